/*
 * Builds a reader from one merged hint map. Caller hints go in first, then this object's hints,
 * formats and character set, which override matching keys. The inverted flag picks an
 * InvertedReader over a plain CueParserWrapper.
 */
package unnamed;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Creates decoders from the configured formats, hints and character set.
 * When {@link #inverted} is set, an {@link InvertedReader} is returned.
 */
public class DecoderConfig implements ReaderFactory {

    public Collection<BarcodeFormat> possibleFormats;
    public Map<DecodeHintType, ?> hints;
    public String characterSet;
    public boolean inverted;

    public DecoderConfig() {
    }

    public DecoderConfig(Collection<BarcodeFormat> possibleFormats,
                         Map<DecodeHintType, ?> hints,
                         String characterSet,
                         boolean inverted) {
        this.possibleFormats = possibleFormats;
        this.hints = hints;
        this.characterSet = characterSet;
        this.inverted = inverted;
    }

    @Override
    public CueParserWrapper createReader(Map<DecodeHintType, ?> hints) {
        // Compile the hints
        Map<DecodeHintType, Object> compiledHints = new EnumMap<>(DecodeHintType.class);
        // EnumMap.putAll needs non-null caller hints. Later puts win, so a set characterSet beats
        // a CHARACTER_SET entry in either map.
        compiledHints.putAll(hints);
        if (this.hints != null) {
            compiledHints.putAll(this.hints);
        }
        if (possibleFormats != null) {
            compiledHints.put(DecodeHintType.POSSIBLE_FORMATS, possibleFormats);
        }
        if (characterSet != null) {
            compiledHints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }

        // A new HintsBuilder is made on each call, so readers from separate calls share no
        // builder.
        HintsBuilder builder = new HintsBuilder();
        builder.setHints(compiledHints);
        return inverted ? new InvertedReader(builder) : new CueParserWrapper(builder);
    }


}
