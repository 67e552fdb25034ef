/*
 * Decodes a symbol from the image's black matrix. Detection runs once with a false flag and, only
 * if that fails to produce a decoded result, once more with true. The corners from the successful
 * attempt go to the decoder and to an optional point callback taken from the hints. They are then
 * packed with the decoded text, raw bytes and bit count into a result stamped with the current
 * time. Byte segments and the error-correction level are attached as metadata only when the
 * decoder supplies them.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class AztecReader implements Decoder {

	@Override
	public Result2 decodeWithHints(ParsableInput image, Map<DecodeHintType,?> hints)
			throws NotFoundException, FormatException {
		Result2 result;
		List<byte[]> byteSegments;
		String ecLevel;

		ao decoderResult;
		Cue[] points;
		// One detector, built once from the black matrix, serves both attempts.
		QrDetector detector = new QrDetector(image.getBlackMatrix());

		// At most one of these is set after the first attempt; a null decoder result is what
		// triggers the second attempt.
		FormatException format = null;
		NotFoundException notFound = null;
		try {
			AztecCodeReader corrected = detector.detect(false);
			points = corrected.getPoints();
			decoderResult = new AztecDecoder().decode(corrected);
		}
		catch (NotFoundException e) {
			notFound = e;
			decoderResult = null;
			points = null;
		}
		catch (FormatException e) {
			format = e;
			decoderResult = null;
			points = null;
		}

		// Retry detection in mirrored mode; the first failure is reported if both attempts fail
		if (decoderResult == null) {
			try {
				AztecCodeReader corrected = detector.detect(true);
				points = corrected.getPoints();
				decoderResult = new AztecDecoder().decode(corrected);
			}
			catch (NotFoundException | FormatException e) {
				if (notFound != null) {
					throw notFound;
				}
				if (format != null) {
					throw format;
				}
				throw e;
			}
		}

		if (hints != null) {
			CueOutput rpcb = (CueOutput) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
			if (rpcb != null) {
				// Points here always come from the attempt that produced the decoder result, since
				// a failed decode resets them to null.
				for (Cue point : points) {
					rpcb.foundPossibleResultPoint(point);
				}
			}
		}

		result = new Result2(decoderResult.getText(),decoderResult.getRawBytes(),
				decoderResult.getNumBits(),points, BarcodeFormat.AZTEC,System.currentTimeMillis());

		byteSegments = decoderResult.getByteSegments();
		if (byteSegments != null) {
			result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
		}
		ecLevel = decoderResult.getErrorCorrectionLevel();
		if (ecLevel != null) {
			result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
		}

		return result;
	}

	@Override
	public Result2 decode(ParsableInput image) throws NotFoundException, FormatException {
		// With null hints no point callback is looked up.
		return decodeWithHints(image, null);
	}

	@Override
	public void reset() {
		
	}

}
