/*
 * Contract for a named reporter that is given a Listener, builds report strings from a timeline
 * and period id, and is told of start, stop, pause and numbered events. The Listener receives
 * request, response, failure and status callbacks.
 */
package unnamed;

public interface ReportingCallback {
    void setListener(Listener listener);

    String createReport(MediaTimeline request, MediaSources.PeriodId options);

    void onStart(PlaybackAnalytics.EventTime streamInfo);

    void onStop(PlaybackAnalytics.EventTime streamInfo);

    void onPause(PlaybackAnalytics.EventTime streamInfo);

    void onEvent(PlaybackAnalytics.EventTime streamInfo, int event);

    String getName();

    public interface Listener {
        void onRequest(PlaybackAnalytics.EventTime streamInfo, String report);

        void onResponse(PlaybackAnalytics.EventTime streamInfo, String request, String response);

        void onFailure(PlaybackAnalytics.EventTime streamInfo, String request);

        void onStatusChanged(PlaybackAnalytics.EventTime streamInfo, String message, boolean success);
    }
}
