package unnamed;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.common.detector.WhiteRectangleDetector;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

/**
 * Locates a symbol by its center rings and reads its layer and data block counts from the mode bits.
 */
public final class QrDetector {

    /**
     * Each entry is a 12-bit value matched by findMaskPattern; the index of the matching entry, 0
     * to 3, becomes maskPattern.
     */
    public static final int[] FORMAT_INFOS = { 3808, 476, 2107, 1799 };

    public final BitMatrix image;

    public boolean compact;

    /**
     * Set by extractFormatInfo; getDimension reads nbLayers, so extractFormatInfo must run before
     * it.
     */
    public int nbLayers;
    public int nbDataBlocks;
    /**
     * Set by findSquareCorners and left at 5 or 7 when detection goes on.
     */
    public int nbCenterLayers;
    /**
     * Rotation of the corner array, 0 to 3, used both to read the mode bits and to sample the
     * grid.
     */
    public int maskPattern;

    public QrDetector(BitMatrix image) {
        this.image = image;
    }


    public static float pointDistance(Point2 qrPoint1, Point2 qrPoint2) {
        return MathUtils.distance(qrPoint1.getX(),qrPoint1.getY(),qrPoint2.getX(),qrPoint2.getY());
    }

    public static float distance(ResultPoint qrVector1, ResultPoint qrVector2) {
        return MathUtils.distance(qrVector1.getX(), qrVector1.getY(), qrVector2.getX(), qrVector2.getY());
    }

    /**
     * Expands the square given by its four corners by the ratio of dimension to twice nbModules.
     */
    public static ResultPoint[] extractCorners(ResultPoint[] outline, float nbModules, float dimension) {
        // Each new corner is center ± module × full diagonal, which scales each half-diagonal by
        // dimension / nbModules; e.g. nbModules 7 and dimension 10 give module 0.714 and a scale
        // of 10/7.
        float module = dimension / (2.0f * nbModules);
        float dx = outline[0].getX() - outline[2].getX();
        float dy = outline[0].getY() - outline[2].getY();
        float ox = (outline[0].getX() + outline[2].getX()) / 2.0f;
        float oy = (outline[0].getY() + outline[2].getY()) / 2.0f;
        ResultPoint ax = new ResultPoint(ox + module * dx, oy + module * dy);
        ResultPoint dz = new ResultPoint(ox - module * dx, oy - module * dy);

        dx = outline[1].getX() - outline[3].getX();
        dy = outline[1].getY() - outline[3].getY();
        ox = (outline[1].getX() + outline[3].getX()) / 2.0f;
        oy = (outline[1].getY() + outline[3].getY()) / 2.0f;
        ResultPoint bx = new ResultPoint(ox + module * dx, oy + module * dy);
        ResultPoint cz = new ResultPoint(ox - module * dx, oy - module * dy);

        // Result i lies on the same side of the center as outline[i], so the input order is kept.
        return new ResultPoint[] { ax, bx, dz, cz };
    }


    /**
     * Corrects the mode message with Reed-Solomon and returns its data words joined together.
     *
     * @param data - The mode message, 4 bits per word
     * @param compact True for the compact form.
     */
    public static int decodeRsData(long data, boolean compact) throws NotFoundException {
        // Compact: 7 words of 4 bits (28 bits), 2 of them data. Full: 10 words (40 bits), 4 of
        // them data. The rest are check words.
        int codewordSize;
        int numDataCodewords;
        if (compact) {
            codewordSize = 7;
            numDataCodewords = 2;
        } else {
            codewordSize = 10;
            numDataCodewords = 4;
        }

        int numECCodewords = codewordSize - numDataCodewords;
        int[] dataWords = new int[codewordSize];
        // Fills from the end, so dataWords[0] holds the most significant nibble.
        for (int i = codewordSize - 1; i >= 0; --i) {
            dataWords[i] = (int) data & 0xf;
            data >>= 4;
        }

        try {
            ReedSolomonDecoder rsDecoder = new ReedSolomonDecoder(GenericGF.AZTEC_PARAM);
            // Corrects dataWords in place; a message that cannot be corrected counts as no symbol
            // found.
            rsDecoder.decode(dataWords, numECCodewords);
        } catch (ReedSolomonException ex) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Join the 4-bit data words

        int result = 0;
        // Gives 8 bits for compact and 16 bits for full.
        for (int i = 0; i < numDataCodewords; i++) {
            result = (result << 4) + dataWords[i];
        }
        return result;
    }

    /**
     * Finds the orientation of the symbol from the corner bits of the four sides.
     *
     * @param dimension Number of bits sampled along each side
     */
    public static int findMaskPattern(int[] codes, int dimension) throws NotFoundException {
        // Each side gives 3 bits: its first two sampled bits and its last. E.g. dimension 10 takes
        // bits 9, 8 and 0. Four sides make 12 bits.
        int mask = 0;
        for (int code : codes) {
            int m = (code >> (dimension - 2) << 1) + (code & 0x01);
            mask = (mask << 3) + m;
        }
        // Rotates the 12 bits right by one, moving bit 0 to bit 11.
        mask = ((mask & 0x01) << 11) + (mask >> 1);

        // The first entry within 2 differing bits wins; with none, the symbol is rejected.
        for (int i = 0; i < 4; i++) {
            // Allow up to 2 wrong bits
            if (Integer.bitCount(FORMAT_INFOS[i] ^ mask) <= 2) {
                return i;
            }
        }

        throw NotFoundException.getNotFoundInstance();
    }


    /**
     * Order matters. findSquareCorners sets nbCenterLayers and compact. extractFormatInfo needs
     * them and sets maskPattern and nbLayers. sampleGrid and transformToDimension need nbLayers
     * through getDimension.
     */
    public AztecDetectorResult detect(boolean isMirror) throws NotFoundException {
        Point2 center = findFinderCenter();
        ResultPoint[] outline = findSquareCorners(center);

        // Reverses the winding of the corners, so the sides are read in the opposite direction.
        if (isMirror) { // Swap the first and third corners.
            ResultPoint tmp = outline[0];
            outline[0] = outline[2];
            outline[2] = tmp;
        }

        extractFormatInfo(outline);
        // Samples from the center ring corners, rotated so the side picked by maskPattern comes
        // first; only afterwards are the corners widened to the whole symbol.
        BitMatrix bits = sampleGrid(image,
                outline[maskPattern % 4],
                outline[(maskPattern + 1) % 4],
                outline[(maskPattern + 2) % 4],
                outline[(maskPattern + 3) % 4]);
        outline = transformToDimension(outline);

        return new AztecDetectorResult(bits, outline, compact, nbDataBlocks, nbLayers);
    }

    public final void extractFormatInfo(ResultPoint[] outline) throws NotFoundException {
        if (!isValidPoint(outline[0]) || !isValidPoint(outline[1])
                || !isValidPoint(outline[2]) || !isValidPoint(outline[3])) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Samples each side at twice the center layers: 10 bits for compact, 14 for full.
        int l2 = 2 * nbCenterLayers;
        int[] codes = {
                sampleLineBits(outline[0], outline[1], l2),
                sampleLineBits(outline[1], outline[2], l2),
                sampleLineBits(outline[2], outline[3], l2),
                sampleLineBits(outline[3], outline[0], l2)
        };

        maskPattern = findMaskPattern(codes, l2);

        long data = 0;
        for (int i = 0; i < 4; i++) {
            // Starts from the side picked by the orientation so the message bits come out in
            // order.
            int fi = codes[(maskPattern + i) % 4];
            if (compact) {
                // Compact keeps bits 1 to 7 of the 10; 4 × 7 = 28 bits.
                fi >>= 1;
                data = (data << 7) + (fi & 0x7F);
            } else {
                // Full keeps bits 1 to 5 and 7 to 11 of the 14, skipping bit 6; 4 × 10 = 40 bits.
                fi = ((fi >> 1) & 0x1F) + ((fi >> 2)  & (0x1F << 5));
                data = (data << 10) + fi;
            }
        }

        int rsData = decodeRsData(data, compact);
        if (compact) {
            // Compact splits 8 bits as 2 and 6, giving 1 to 4 layers and 1 to 64 blocks.
            nbLayers = (rsData >> 6) + 1;
            nbDataBlocks = (rsData & 0x3F) + 1;
        } else {
            // Full splits 16 bits as 5 and 11, giving 1 to 32 layers and 1 to 2048 blocks.
            nbLayers = (rsData >> 11) + 1;
            nbDataBlocks = (rsData & 0x7FF) + 1;
        }
    }

    public final ResultPoint[] findSquareCorners(Point2 pCenter)
            throws NotFoundException {
        Point2 pInner = pCenter;
        Point2 pOuter = pInner;
        Point2 nInner = pInner;
        Point2 nOuter = pInner;

        // Walk outward ring by ring, the colour alternating each time
        boolean imageSectorFlipped = true;
        // Each pass follows the four diagonals to the next ring; the loop makes at most 8 passes.
        nbCenterLayers = 1;
        while (nbCenterLayers < 9) {
            Point2 pInner2 = scanForEdge(pInner, imageSectorFlipped, 1, -1);
            Point2 pOuter2 = scanForEdge(pOuter, imageSectorFlipped, 1, 1);
            Point2 nInner2 = scanForEdge(nInner, imageSectorFlipped, -1, 1);
            Point2 nOuter2 = scanForEdge(nOuter, imageSectorFlipped, -1, -1);
            if (nbCenterLayers > 2) { // Stop once a ring no longer grows as expected or is not square
                // Compares the growth of the diagonal with (n + 2) / n; e.g. n 3, old 30 and new
                // 50 give 50·3 / (30·5) = 1.0.
                double pd = pointDistance(nOuter2, pInner2) * nbCenterLayers / (pointDistance(nOuter, pInner) * (nbCenterLayers + 2));
                if (pd < 0.75 || pd > 1.25 || !isValidCornerSet(pInner2, pOuter2, nInner2, nOuter2)) {
                    break;
                }
            }
            pInner = pInner2;
            pOuter = pOuter2;
            nInner = nInner2;
            nOuter = nOuter2;
            imageSectorFlipped = !imageSectorFlipped;
            nbCenterLayers++;
        }
        // Only 5 or 7 is accepted; a loop that reaches 9 without stopping fails too.
        if (nbCenterLayers != 5 && nbCenterLayers != 7) {
            throw NotFoundException.getNotFoundInstance();
        }
        compact = nbCenterLayers == 5;
        // Each point moves half a pixel further along its scan direction.
        ResultPoint[] outline = {
                new ResultPoint(pInner.getX() + 0.5f, pInner.getY() - 0.5f),
                new ResultPoint(pOuter.getX() + 0.5f, pOuter.getY() + 0.5f),
                new ResultPoint(nInner.getX() - 0.5f, nInner.getY() + 0.5f),
                new ResultPoint(nOuter.getX() - 0.5f, nOuter.getY() - 0.5f),
        };

        // Scales about the center by 2n / (2n − 3), e.g. 10/7 for n 5 and 14/11 for n 7.
        return extractCorners(outline, nbCenterLayers * 2 - 3, nbCenterLayers * 2);
    }

    /**
     * Checks whether the line between two points keeps the colour of the first point.
     *
     * @param first the first point
     * @param second the second point
     * @return 1 or -1 when the line is mostly of one colour, 0 when the colours are mixed
     */
    public final int scoreTimingPattern(Point2 first, Point2 second) {
        // Takes ceil(d) unit steps, so the last sample may pass second by under a pixel.
        float d = pointDistance(first, second);
        float dx = (second.getX() - first.getX()) / d;
        float dy = (second.getY() - first.getY()) / d;

        int count = 0;

        float px = first.getX();
        float py = first.getY();

        boolean startColor = image.get(first.getX(), first.getY());

        int iters = (int) Math.ceil(d);
        for (int i = 0; i < iters; i++) {
            px += dx;
            py += dy;
            if (image.get(MathUtils.round(px), MathUtils.round(py)) != startColor) {
                count++;
            }
        }
        float score = count / d;
        if (score > 0.1f && score < 0.9f) {
            return 0; // colours are mixed along the line
        }

        // Gives 1 when the line is mostly set pixels and -1 when mostly unset, whatever colour
        // first has.
        return (score <= 0.1f == startColor) ? 1 : -1;
    }

    /**
     * Returns the side length of the symbol in modules.
     */
    public final int getDimension() {
        // E.g. 15 modules for 1 layer and 27 for 4.
        if (compact) {
            return 4 * nbLayers + 11;
        }

        if (nbLayers <= 4) {
            // E.g. 19 for 1 layer and 31 for 4.
            return 4 * nbLayers + 15;
        } else {
            // Adds 2 modules from layer 5 and 2 more every 8 layers; e.g. 5 layers give 37, 12
            // give 67, 32 give 151.
            return 4 * nbLayers + 2 * ((nbLayers - 4) / 8 + 1) + 15;
        }
    }


    /**
     * Moves diagonally from the start point while the pixels keep the given colour, then along each axis,
     * and returns the last point found with that colour.
     * @param origin start at this point
     * @param color the colour to follow
     * @param dx step along x
     * @param dy step along y
     * @return the last point with the given colour
     */
    public final Point2 scanForEdge(Point2 origin, boolean color, int dx, int dy) {
        // Each loop stops one step past the colour and is stepped back; the x and y stages then
        // slide along the edge where the diagonal stopped.
        int x = origin.getX() + dx;
        int y = origin.getY() + dy;
        while (isInside(x, y) && image.get(x, y) == color) {
            x += dx;
            y += dy;
        }
        x -= dx;
        y -= dy;
        while (isInside(x, y) && image.get(x, y) == color) {
            x += dx;
        }
        x -= dx;
        while (isInside(x, y) && image.get(x, y) == color) {
            y += dy;
        }
        y -= dy;
        return new Point2(x, y);
    }

    /**
     * Locates the center of the symbol.
     */
    public final Point2 findFinderCenter() {
        ResultPoint p0, p1, p2, p3;
        try {
            // First estimate from the corner detector over the whole image
            WhiteRectangleDetector finder = new WhiteRectangleDetector(image);
            ResultPoint[] outline = finder.detect();
            p0 = outline[0];
            p1 = outline[1];
            p2 = outline[2];
            p3 = outline[3];
        } catch (NotFoundException e) {
            // Otherwise scan diagonally outward from points around the image center
            int cx = image.getWidth() / 2;
            int cy = image.getHeight() / 2;
            // Each scan starts 7 pixels diagonally off the image center and follows unset pixels
            // outward.
            p0 = scanForEdge(new Point2(cx + 7, cy - 7), false, 1, -1).toVector();
            p1 = scanForEdge(new Point2(cx + 7, cy + 7), false, 1, 1).toVector();
            p2 = scanForEdge(new Point2(cx - 7, cy + 7), false, -1, 1).toVector();
            p3 = scanForEdge(new Point2(cx - 7, cy - 7), false, -1, -1).toVector();
        }
        //Compute a center "x" and "y" of the square.
        int cx = MathUtils.round((p0.getX() + p3.getX() + p1.getX() + p2.getX()) / 4.0f);
        int cy = MathUtils.round((p0.getY() + p3.getY() + p1.getY() + p2.getY()) / 4.0f);
        try {
            // Refine the center around the first estimate.
            WhiteRectangleDetector finder = new WhiteRectangleDetector(image, 15, cx, cy);
            ResultPoint[] corners = finder.detect();
            p0 = corners[0];
            p1 = corners[1];
            p2 = corners[2];
            p3 = corners[3];
        } catch (NotFoundException e) {
            p0 = scanForEdge(new Point2(cx + 7, cy - 7), false, 1, -1).toVector();
            p1 = scanForEdge(new Point2(cx + 7, cy + 7), false, 1, 1).toVector();
            p2 = scanForEdge(new Point2(cx - 7, cy + 7), false, -1, 1).toVector();
            p3 = scanForEdge(new Point2(cx - 7, cy - 7), false, -1, -1).toVector();
        }
        cx = MathUtils.round((p0.getX() + p3.getX() + p1.getX() + p2.getX()) / 4.0f);
        cy = MathUtils.round((p0.getY() + p3.getY() + p1.getY() + p2.getY()) / 4.0f);
        return new Point2(cx, cy);
    }

    /**
     * Expands the corners of the center rings to the corners of the whole symbol.
     */
    public final ResultPoint[] transformToDimension(ResultPoint[] outline) {
        // E.g. compact with 1 layer scales by 15 / 10 = 1.5.
        return extractCorners(outline, 2 * nbCenterLayers, getDimension());
    }

    /**
     * Returns whether the point lies inside the image; y must be greater than 0.
     *
     * @return true if the point lies inside the image
     */
    public final boolean isInside(int x, int y) {
        return x >= 0 && x < image.getWidth() && y > 0 && y < image.getHeight();
    }

    public final boolean isValidPoint(ResultPoint point) {
        // Judged at the rounded pixel, so a point within half a pixel of the edge counts by where
        // it rounds.
        int x = MathUtils.round(point.getX());
        int y = MathUtils.round(point.getY());
        return isInside(x, y);
    }

    /**
     * Moves the four points 3 pixels outward and checks that the four lines between them are all of
     * one and the same colour.
     */
    public final boolean isValidCornerSet(Point2 inner, Point2 outer, Point2 nInner, Point2 nOuter) {
        // Each offset is opposite to the direction its point was scanned in findSquareCorners, so
        // the points move 3 pixels toward the center.
        Point2 pInner = new Point2(inner.getX() - 3, inner.getY() + 3);
        Point2 pOuter = new Point2(outer.getX() - 3, outer.getY() - 3);
        Point2 nInner2 = new Point2(nInner.getX() + 3, nInner.getY() - 3);
        Point2 nOuter2 = new Point2(nOuter.getX() + 3, nOuter.getY() + 3);
        // The first side must be one colour, and the other three must share it.
        int pv = scoreTimingPattern(nOuter2, pInner);
        if (pv == 0 || scoreTimingPattern(pInner, pOuter) != pv
                || scoreTimingPattern(pOuter, nInner2) != pv
                || scoreTimingPattern(nInner2, nOuter2) != pv) {
            return false;
        }
        return true;
    }

    public final BitMatrix sampleGrid(BitMatrix image,
                                 ResultPoint topLeft,
                                 ResultPoint topRight,
                                 ResultPoint bottomRight,
                                 ResultPoint bottomLeft) throws NotFoundException {
        GridSampler transform = GridSampler.getInstance();
        int dimension = getDimension();
        // E.g. dimension 15 with 5 center layers places the ring corners at 2.5 and 12.5.
        float low = dimension / 2.0f - nbCenterLayers;
        float high = dimension / 2.0f + nbCenterLayers;
        return transform.sampleGrid(image,
                dimension, dimension, low, low, high, low, high, high, low, high,
                topLeft.getX(), topLeft.getY(), topRight.getX(), topRight.getY(), bottomRight.getX(), bottomRight.getY(), bottomLeft.getX(), bottomLeft.getY());
    }

    /**
     * Samples size bits along the line between 2 points.
     */
    public final int sampleLineBits(ResultPoint p1, ResultPoint p2, int size) {
        int result = 0;

        float d = distance(p1, p2);
        // Samples start at p1 and step d / size, so p2 itself is never sampled. E.g. size 10 over
        // 50 pixels samples at 0, 5, ..., 45, the first going into the highest bit.
        float moduleSize = d / size;
        float px = p1.getX();
        float py = p1.getY();
        float dx = moduleSize * (p2.getX() - p1.getX()) / d;
        float dy = moduleSize * (p2.getY() - p1.getY()) / d;
        for (int i = 0; i < size; i++) {
            if (image.get(MathUtils.round(px + i * dx), MathUtils.round(py + i * dy))) {
                result |= 1 << (size - i - 1);
            }
        }
        return result;
    }

    /**
     * A pixel position in the image.
     */
    public static final class Point2 {
        /**
         * Immutable whole-pixel coordinates.
         */
        public final int x;
        public final int y;

        public Point2(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public ResultPoint toVector() {
            return new ResultPoint(getX(), getY());
        }

        @Override
        public String toString() {
            return "<" + x + ' ' + y + '>';
        }
    }

}
