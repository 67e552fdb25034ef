/*
 * Decoder failure that keeps the failing decoder's info and, from API 21, the diagnostic text of a
 * MediaCodec.CodecException cause; any other cause leaves that text null.
 */
package unnamed;

import android.media.MediaCodec;

public class MediaDecoderException
extends DecoderFailureException {
    public final String diagnosticInfo;
    public final DecoderInfo format;

    public MediaDecoderException(Throwable cause, DecoderInfo decoderInfo) {
        super("Decoder failed: " + (decoderInfo == null ? null : decoderInfo.name), cause);
        this.format = decoderInfo;
        // CodecException exists only from API 21, hence the version check before touching it.
        this.diagnosticInfo = PlatformUtil.SDK_INT >= 21 ? MediaDecoderException.extractDiagnosticInfo(cause) : null;
    }

    public static String extractDiagnosticInfo(Throwable throwable) {
        if (throwable instanceof MediaCodec.CodecException) {
            return ((MediaCodec.CodecException)throwable).getDiagnosticInfo();
        }
        return null;
    }
}
