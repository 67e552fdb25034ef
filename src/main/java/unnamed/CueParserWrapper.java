/*
 * Adapts a Decoder for one-call decoding: decodeSpec turns a DataSpec into a ParsableInput and
 * hands it to decodeInput, which runs the decoder, while cues given to addCue collect in points.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CueParserWrapper implements CueOutput {

    public List<Cue> points;
    public Decoder decoder;

    public CueParserWrapper(Decoder decoder) {
        this.decoder = decoder;
        points = new ArrayList<>();
    }

    @Override
    public void addCue(Cue cue) {
        points.add(cue);
    }

    /**
     * Decodes the wrapped input
     */
    public Result2 decodeInput(ParsableInput input) {
        // Cues from an earlier decode are dropped first; failures are swallowed, so a null result
        // means decoding threw, and the finally block resets the decoder either way.
        points.clear();
        Result2 res = null;
        try {
            if (decoder instanceof HintsBuilder)
                res = ((HintsBuilder) decoder).decodeHinted(input);
            else
                res = decoder.decode(input);
        } catch (Exception e) {
            // ignore
        } finally {
            decoder.reset();
        }
        return res;
    }

    /**
     * Decodes the given data spec
     */
    public Result2 decodeSpec(DataSpec spec) {
        return decodeInput(toInput(spec));
    }

    public List<Cue> getPoints() {
        return new ArrayList<>(points);
    }

    public ParsableInput toInput(DataSpec spec) {
        return new ParsableInput(new DataSpecSource(spec));
    }

}
