/*
 * Receives onResult calls carrying a ResultItem, ExtractorOutput and ResultCallback2, plus
 * onStatus calls.
 */
package unnamed;

public interface FeedbackListener {

    public void onResult(ResultItem iResultItem, ExtractorOutput extractorOutput,
                         ResultSource.ResultCallback2 iCallback);

    public void onStatus(ExtractorInput iMessage);
}
