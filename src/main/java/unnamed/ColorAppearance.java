/*
 * Describes a color by appearance attributes (hue, chroma, lightness J, brightness, colorfulness,
 * saturation, and J*, a*, b*) and converts between them and ARGB integers under a
 * ViewingConditions. fromArgbWithConditions runs the forward transform from ARGB through XYZ, and
 * toArgb runs the inverse back to XYZ and then to ARGB via XyzConverter. argbFromHueChromaTone
 * finds a displayable color with two nested searches: an outer bisection on chroma calls
 * findByChroma, which bisects J until the L* of the resulting ARGB lies near the requested tone.
 * distanceTo measures how far two colors are apart and decides whether a candidate is accepted.
 */
package unnamed;

public class ColorAppearance {
    /**
     * All fields are final and set once by the constructor; jStar, aStar and bStar are the
     * coordinates that distanceTo compares.
     */
    public final float hue, chroma, lightness, brightness, colorfulness, saturation, jStar, aStar, bStar;

    public ColorAppearance(float hue, float chroma, float lightness, float brightness,
           float colorfulness, float saturation, float jStar, float aStar, float bStar) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.brightness = brightness;
        this.colorfulness = colorfulness;
        this.saturation = saturation;
        this.jStar = jStar;
        this.aStar = aStar;
        this.bStar = bStar;
    }

    // Binary search over lightness for a color with the given hue and chroma whose L* is close to the tone.
    public static ColorAppearance findByChroma(float targetHue, float chromaGuess, float tone) {
        // Stays null unless some midpoint's L* lands within 0.2 of the tone and passes the
        // distance check, and a null result tells the caller that this chroma cannot be reached.
        ColorAppearance answer = null;
        // The 1000 starting values are larger than any real difference, so the early exit below
        // cannot fire before a candidate has been accepted.
        float bestTone = 1000.0F;
        float upperTone = 100.0F;
        float bestChromaDiff = 1000.0F;
        float lowerTone = 0.0F;
        // Bisects J over [0, 100] until the interval is narrower than 0.01, which takes 14
        // halvings (100 / 2^14 ≈ 0.006) unless the loop exits early.
        while (Math.abs(lowerTone - upperTone) > 0.01F) {
            float midTone = lowerTone + (upperTone - lowerTone) / 2.0F;
            // Builds the color at the midpoint J with the requested chroma and hue, and converts
            // it to ARGB under default conditions so that L* is measured on the actual integer
            // color.
            int argb = fromJchDefault(midTone, chromaGuess, targetHue).toArgbDefault();
            float midLstar = ColorMath.lstarFromInt(argb);
            float toneDiff = Math.abs(tone - midLstar);
            if (toneDiff < 0.2F) {
                // Converts the ARGB back and compares it with the ideal color at the candidate's
                // own J and chroma but the target hue, so the distance reflects what the ARGB
                // round trip changed.
                ColorAppearance candidate = fromArgb(argb);
                float chromaDiff = candidate.distanceTo(
                        fromJchDefault(candidate.getLightness(),
                                candidate.getChroma(), targetHue));
                // A later accepted midpoint replaces an earlier one without comparing tone
                // differences, so the last accepted candidate is returned.
                if( chromaDiff <= 1.0F ){
                    answer = candidate;
                    bestTone = toneDiff;
                    bestChromaDiff = chromaDiff;
                }
            }
            // Exits early only when both differences are exactly zero.
            if( bestTone == 0.0F && bestChromaDiff == 0.0F ){
                break;
            }
            // A measured L* below the target moves the search toward higher J, and any other
            // result moves it lower.
            if( midLstar < tone ){
                lowerTone = midTone;
            }else{
                upperTone = midTone;
            }
        }
        return answer;
    }

    public static ColorAppearance fromArgb(int argb) {
        return fromArgbWithConditions(argb, ViewingConditions.DEFAULT);
    }

    public static ColorAppearance fromArgbWithConditions(int argb, ViewingConditions viewingConditions) {
        float[] xyz = ColorMath.xyzFromInt(argb);
        float[][] matrix = ColorMath.XYZ_TO_CAM16RGB;
        float x = xyz[0];
        float y = xyz[1];
        float z = xyz[2];
        float m00 = matrix[0][0];
        float[] row0 = matrix[0];
        float m01 = row0[1];
        float m02 = row0[2];
        float[] row1 = matrix[1];
        float m10 = row1[0];
        float m11 = row1[1];
        float m12 = row1[2];
        float[] row2 = matrix[2];
        float m20 = row2[0];
        float m21 = row2[1];
        float m22 = row2[2];
        // Each channel is the dot product of one matrix row with (x, y, z).
        float rT = (m00 * x) + (y * m01) + (z * m02);
        float gT = (x * m10) + (y * m11) + (z * m12);
        float bT = (x * m20) + (y * m21) + (z * m22);
        // Scales each channel by the per-channel adaptation factor from the viewing conditions;
        // toArgb divides by the same factors.
        float rD = viewingConditions.getRgbD()[0] * rT;
        float gD = viewingConditions.getRgbD()[1] * gT;
        float bD = viewingConditions.getRgbD()[2] * bT;
        // Takes the absolute value before Math.pow, because a fractional power of a negative base
        // gives NaN; the next lines restore the sign with signum.
        float rAF = (float) Math.pow((Math.abs(rD) * viewingConditions.getFl()) / 100.0d, 0.42d);
        float gAF = (float) Math.pow((Math.abs(gD) * viewingConditions.getFl()) / 100.0d, 0.42d);
        float bAF = (float) Math.pow((Math.abs(bD) * viewingConditions.getFl()) / 100.0d, 0.42d);
        float rA = (Math.signum(rD) * 400.0f * rAF) / (rAF + 27.13f);
        float gA = (Math.signum(gD) * 400.0f * gAF) / (gAF + 27.13f);
        float bA = (Math.signum(bD) * 400.0f * bAF) / (bAF + 27.13f);
        double rAd = (double) rA;
        double gAd = (double) gA;
        double bAd = (double) bA;
        // redGreen and yellowBlue are the two opponent components, and their angle gives the hue
        // and their length feeds chroma.
        float redGreen = (float) (((rAd * 11.0d) + (gAd * -12.0d)) + bAd) / 11.0f;
        float yellowBlue = (float) ((rA + gA) - (bAd * 2.0d)) / 9.0f;
        float gA20 = gA * 20.0f;
        // u appears in the chroma denominator, and p2 is the achromatic response from which J is
        // derived.
        float uSum = (rA * 20.0f) + gA20 + (bA * 21.0f);
        float p2 = ((40.0f * rA) + gA20 + bA) / 20.0f;
        float u = uSum / 20.0f;
        // atan2 returns radians in [-π, π], so the degrees lie in [-180, 180]; for example, -90
        // becomes 270 in the branch below.
        float atanDegrees = ((float) Math.atan2(yellowBlue, redGreen)) * 180.0f;
        float rawHue = atanDegrees / 3.1415927f;
        float hue = rawHue;
        if (rawHue < 0.0f) {
            hue = rawHue + 360.0f;
        } else if (rawHue >= 360.0f) {
            hue = rawHue - 360.0f;
        }
        float hueRadians = (hue * 3.1415927f) / 180.0f;
        // J = 100 · (p2 · Nbb / Aw)^(c · z), so J is 100 exactly when p2 · Nbb equals Aw.
        float j = ((float) Math.pow((p2 * viewingConditions.getNbb()) / viewingConditions.getAw(), viewingConditions.getC() * viewingConditions.getZ())) * 100.0f;
        float qBase = (4.0f / viewingConditions.getC()) * ((float) Math.sqrt((double) (j / 100.0f))) * (viewingConditions.getAw() + 4.0f);
        float q = qBase * viewingConditions.getFlRoot();
        float huePrime;
        // Hues below 20.14 are shifted by 360, so huePrime lies in [20.14, 380.14).
        if (hue < 20.14d) {
            huePrime = 360.0f + hue;
        } else {
            huePrime = hue;
        }
        // alpha combines a hue-dependent term, the surround factors Nc and Ncb, and the length of
        // (redGreen, yellowBlue) divided by u + 0.305, raised to 0.9 and scaled by a factor that
        // depends on n; chroma is then alpha · sqrt(J / 100).
        float alpha = (float) Math.pow((float) (Math.cos(((huePrime * 3.141592653589793d) / 180.0d) + 2.0d) + 3.8d) * 0.25f * 3846.1538f * viewingConditions.getNc() * viewingConditions.getNcb() * ((float) Math.sqrt((double) ((redGreen * redGreen) + (yellowBlue * yellowBlue)))) / (u + 0.305f), 0.9d) * ((float) Math.pow(1.64d - Math.pow(0.29d, viewingConditions.getN()), 0.73d));
        float chroma = alpha * ((float) Math.sqrt(j / 100.0d));
        float colorfulness = chroma * viewingConditions.getFlRoot();
        float saturation = 50.0f * ((float) Math.sqrt((double) ((viewingConditions.getC() * alpha) / (viewingConditions.getAw() + 4.0f))));
        float mStar = (43.85965f * ((float) Math.log((double) (1.0f + (0.0228f * colorfulness)))));
        // J* = 1.7J / (1 + 0.007J); for example, J = 50 gives 85 / 1.35 ≈ 62.96, and a* and b* are
        // M* projected onto the hue angle.
        return new ColorAppearance(hue, chroma, j, q, colorfulness, saturation, (1.7f * j) / ((0.007f * j) + 1.0f), mStar * ((float) Math.cos((double) hueRadians)), mStar * ((float) Math.sin((double) hueRadians)));
    }

    public static ColorAppearance fromJchDefault(float j, float c, float h) {
        return fromJch(j, c, h, ViewingConditions.DEFAULT);
    }

    /**
     * The first argument is used as J, the same quantity fromArgb stores as lightness. The hue is
     * stored as given without wrapping, and no ARGB is computed. With J = 0 the saturation divides
     * by zero, giving infinity for c > 0 and NaN for c = 0.
     */
    public static ColorAppearance fromJch(float lstar, float c, float h, ViewingConditions viewingConditions) {
        float brightness = (4.0f / viewingConditions.getC()) * ((float) Math.sqrt(lstar / 100.0d))
                * (viewingConditions.getAw() + 4.0f) * viewingConditions.getFlRoot();
        float colorfulness = c * viewingConditions.getFlRoot();
        float saturation = 50.0f * ((float) Math.sqrt((double) ((viewingConditions.getC() * (c / ((float) Math.sqrt(lstar / 100.0d))))
                / (viewingConditions.getAw() + 4.0f))));
        float mStar = (43.85965f * ((float) Math.log(1.0d + (0.0228d * colorfulness))));
        return new ColorAppearance(h, c, lstar, brightness, colorfulness, saturation, (1.7f * lstar) / ((0.007f * lstar) + 1.0f), mStar * ((float) Math.cos((double) ((h * 3.1415927f) / 180.0f))),
                mStar * ((float) Math.sin((double) ((h * 3.1415927f) / 180.0f))));
    }

    public static int argbFromHueChromaTone(float hue, float chroma, float tone) {
        return argbFromHueChromaToneWithConditions(hue, chroma, tone, ViewingConditions.DEFAULT);
    }

    public static int argbFromHueChromaToneWithConditions(float hue, float chroma, float tone, ViewingConditions viewingConditions) {
        // Low chroma, or a tone that rounds to 0 or 100, returns a gray of that L* directly; for
        // example, tone 99.6 rounds to 100.
        if (chroma < 1.0 || Math.round(tone) <= 0.0 || Math.round(tone) >= 100.0) {
            return ColorMath.intFromLstar(tone);
        }
        // Clamps the hue to [0, 360] instead of wrapping it, so -30 becomes 0.
        float h = hue < 0.0F? 0.0F: Math.min(360.0f, hue);
        ColorAppearance answer = null;
        float lowerChroma = 0.0f;
        float upperChroma = chroma;
        float chromaGuess = chroma;
        // The first pass tries the full requested chroma and returns at once if it succeeds.
        boolean isFirstLoop = true;
        // Binary search for the highest chroma that still yields a matching color
        while (Math.abs(lowerChroma - upperChroma) >= 0.4F) {
            // findByChroma works under the default conditions in every case; the passed
            // viewingConditions affect only the final toArgb.
            ColorAppearance isInGamut = findByChroma(h, chromaGuess, tone);
            if (isFirstLoop) {
                if (isInGamut != null) {
                    return isInGamut.toArgb(viewingConditions);
                }
                isFirstLoop = false;
            } else if (isInGamut == null) {
                // A failed chroma lowers the upper bound.
                upperChroma = chromaGuess;
            } else {
                // A successful chroma is kept and raises the lower bound, so answer holds the
                // highest chroma that succeeded.
                answer = isInGamut;
                lowerChroma = chromaGuess;
            }
            chromaGuess = lowerChroma + (upperChroma - lowerChroma) / 2.0f;
        }
        // When no chroma level produced a match, the result falls back to the gray of the
        // requested tone.
        if (answer == null) {
            return ColorMath.intFromLstar(tone);
        }
        return answer.toArgb(viewingConditions);
    }

    public float getAStar() {
        return this.aStar;
    }

    public float getBStar() {
        return this.bStar;
    }

    public float getChroma() {
        return this.chroma;
    }

    public float getHue() {
        return this.hue;
    }

    public float getLightness() {
        return this.lightness;
    }

    public float getJStar() {
        return this.jStar;
    }

    /**
     * Takes the Euclidean distance in J*, a*, b* and compresses it as 1.41 · d^0.63. A raw
     * distance of 1 gives 1.41, so findByChroma's limit of 1.0 accepts raw distances up to about
     * 0.58.
     */
    public float distanceTo(ColorAppearance other) {
        float dJ = this.getJStar() - other.getJStar();
        float dA = this.getAStar() - other.getAStar();
        float dB = this.getBStar() - other.getBStar();
        double dEPrime = Math.sqrt(dJ * dJ + dA * dA + dB * dB);
        double dE = 1.41 * Math.pow(dEPrime, 0.63);
        return (float) dE;
    }

    public int toArgbDefault() {
        return this.toArgb(ViewingConditions.DEFAULT);
    }

    public int toArgb(ViewingConditions viewingConditions) {
        // alpha = C / sqrt(J / 100); zero chroma or zero J gives 0 instead of dividing by zero.
        float alpha = this.getChroma() == 0.0f || this.getLightness() == 0.0f ? 0.0f : this.getChroma() / (float) Math.sqrt(this.getLightness() / 100.0d);
        // Inverts the forward relation in which alpha equals t^0.9 times the n-dependent factor.
        float t = (float) Math.pow((double) alpha / Math.pow(1.64d - Math.pow(0.29d, viewingConditions.getN()), 0.73d), 1.0d / 0.9d);
        float h = (this.getHue() * 3.1415927f) / 180.0f;
        float ac = ((float) (Math.cos((double) h + 2.0d) + 3.8d)) * 0.25f;
        float p1 = ac * 3846.1538f * viewingConditions.getNc() * viewingConditions.getNcb();
        // Inverts the J formula: A = Aw · (J / 100)^(1 / (c · z)), and dividing by Nbb recovers
        // p2.
        float achromatic = viewingConditions.getAw() * ((float) Math.pow(this.getLightness() / 100.0d, (1.0d / viewingConditions.getC()) / viewingConditions.getZ()));
        float p2 = achromatic / viewingConditions.getNbb();
        float hsin = (float) Math.sin((double) h);
        float hcos = (float) Math.cos((double) h);
        // gamma is the length of (a, b) that fits t, p2 and the hue, and a and b are then its
        // projections onto the hue angle.
        float gamma = ((23.0f * (p2 + 0.305f)) * t) / (((23.0f * p1) + ((11.0f * t) * hcos)) + ((108.0f * t) * hsin));
        float a = gamma * hcos;
        float b = gamma * hsin;
        // Recovers the compressed channel responses from p2, a and b through fixed linear
        // combinations.
        float rA = ((451.0f * a) + (460.0f * p2) + (288.0f * b)) / 1403.0f;
        float gA = (((460.0f * p2) - (891.0f * a)) - (261.0f * b)) / 1403.0f;
        float bA = (((460.0f * p2) - (220.0f * a)) - (6300.0f * b)) / 1403.0f;
        // Undoes the compression; when |rA| exceeds 400 the fraction turns negative and max clamps
        // it to 0, and signum on the next line restores the sign.
        float rCScaled = (float) Math.max(0.0d, ((27.13d * Math.abs(rA)) / (400.0d - ((double) Math.abs(rA)))));
        float rC = Math.signum(rA) * (100.0f / viewingConditions.getFl()) * ((float) Math.pow(rCScaled, 1.0d / 0.42d));
        float gCScaled = (float) Math.max(0.0d, ((27.13d * Math.abs(gA)) / (400.0d - ((double) Math.abs(gA)))));
        float gC = Math.signum(gA) * (100.0f / viewingConditions.getFl()) * ((float) Math.pow(gCScaled, 1.0d / 0.42d));
        float bCScaled = (float) Math.max(0.0d, ((27.13d * Math.abs(bA)) / (400.0d - ((double) Math.abs(bA)))));
        float bC = Math.signum(bA) * (100.0f / viewingConditions.getFl()) * ((float) Math.pow(bCScaled, 1.0d / 0.42d));
        // Divides by the adaptation factors that fromArgbWithConditions multiplied by.
        float rF = rC / viewingConditions.getRgbD()[0];
        float gF = gC / viewingConditions.getRgbD()[1];
        float bF = bC / viewingConditions.getRgbD()[2];
        float[][] matrix = ColorMath.CAM16RGB_TO_XYZ;
        float m00 = matrix[0][0];
        float[] row0 = matrix[0];
        float m01 = row0[1];
        float m02 = row0[2];
        float[] row1 = matrix[1];
        float m10 = row1[0];
        float m11 = row1[1];
        float m12 = row1[2];
        float[] row2 = matrix[2];
        float m20 = row2[0];
        float m21 = row2[1];
        float m22 = row2[2];
        // Maps the channels back to XYZ with the inverse matrix before XyzConverter builds the
        // ARGB integer.
        float x = (m00 * rF) + (m01 * gF) + (m02 * bF);
        float y = (m10 * rF) + (m11 * gF) + (m12 * bF);
        float z = (m20 * rF) + (m21 * gF) + (bF * m22);
        return XyzConverter.argbFromXyz(x, y, z);
    }

}
