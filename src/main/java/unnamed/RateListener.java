/*
 * Contract of five methods whose behaviour is left entirely to implementers.
 */
package unnamed;

public interface RateListener {
    float computeRate(long rateInKbps, long last);

    void reset();

    void setListener(PlaybackEvents.Listener listener);

    long now();

    void seek(long rateInKbps);
}
