/*
 * Turns measured download speed, upload speed and latency into a rating of one to five stars. Each
 * value is first scored as 0, 3, 5, 6 or 7, and each score is reduced to a Bad, Avg or Good label.
 * The download label then picks one of three tables that map the upload and latency labels to
 * stars. A lazily created shared instance is kept in a static field, and the rating methods read
 * no instance state.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class NhiUtils {

    public static NhiUtils instance;
    public Context context;

    public NhiUtils(Context context) {
        this.context = context;
    }


    /**
     * The first call creates the instance with its context; later calls return that instance
     * unchanged and ignore the context they pass.
     */
    public static NhiUtils getInstance(Context context) {
        if (instance == null) {
            Log.d("NHIUtils", "NHIUtils getInstance new instance");
            instance = new NhiUtils(context);
        }
        return instance;
    }

    /**
     * Higher download is better: above 8 scores 7, above 4 scores 6, above 2 scores 5, above .512
     * scores 3, and anything lower scores 0; for example 5.0 scores 6. NaN fails every test and
     * reaches the last return 0, and a null argument throws NullPointerException on unboxing.
     */
    public int rateDownload(Double dl) {

        if (dl > 8) {
            return 7;
        } else if (dl <= 8 && dl > 4) {
            return 6;
        } else if (dl <= 4 && dl > 2) {
            return 5;
        } else if (dl <= 2 && dl > .512) {
            return 3;
        } else if (dl <= .512) {
            return 0;
        }
        return 0;
    }

    /**
     * Lower latency is better: under 30 scores 7, the bands 30 to 40, 40 to 50 and 50 to 80 score
     * 6, 5 and 3, and 80 or above scores 0. For example 45 scores 5.
     */
    public int rateLatency(Double l) {

        if (l < 30) {
            return 7;
        } else if (l >= 30 && l < 40) {
            return 6;
        } else if (l >= 40 && l < 50) {
            return 5;
        } else if (l >= 50 && l < 80) {
            return 3;
        } else if (l > .512) {
            return 0;
        }
        return 0;
    }

    /**
     * Upload bands are above 3, 1.5, .768 and .256 for scores 7, 6, 5 and 3, with 0 below that;
     * for example 1.0 scores 5.
     */
    public int rateUpload(Double ul) {
        if (ul > 3) {
            return 7;
        } else if (ul <= 3 && ul > 1.5) {
            return 6;
        } else if (ul <= 1.5 && ul > .768) {
            return 5;
        } else if (ul <= .768 && ul > .256) {
            return 3;
        } else if (ul <= .256) {
            return 0;
        }
        return 0;
    }

    /**
     * For example 5.0 down, 1.0 up and 45 latency score 6, 5 and 5, become Good, Avg and Avg, and
     * the Good table returns 3 stars. ratingToLabel yields only the three labels handled in the
     * switch, so the default case and the starting value of 1 are not reached.
     */
    public Integer calculateStarRating(Double download_speed, Double upload_speed, Double latency) {
        Log.d("NHI", "Inside calculateStarRating");
        Integer dlRating = rateDownload(download_speed);
        Integer ulRating = rateUpload(upload_speed);
        Integer latencyRating = rateLatency(latency);
        String dlSeparate = ratingToLabel(dlRating);
        String ulSeparate = ratingToLabel(ulRating);
        String latencySeparate = ratingToLabel(latencyRating);
        Log.d("NHI", "calculateStarRating dlRating : " + dlSeparate);
        Log.d("NHI", "calculateStarRating ulRating : " + ulSeparate);
        Log.d("NHI", "calculateStarRating latencyRating : " + latencySeparate);

        Integer combinedRating = 1;
        switch (dlSeparate) {
            case "Bad":
                combinedRating = combineRatingsBad(ulSeparate, latencySeparate);
                break;

            case "Avg":
                combinedRating = combineRatingsAvg(ulSeparate, latencySeparate);
                break;

            case "Good":
                combinedRating = combineRatingsGood(ulSeparate, latencySeparate);
                break;

            default:
                break;
        }

        return combinedRating;
    }

    /**
     * Used when download is Avg: the result is 4 when one label is Good and the other is not Bad,
     * 2 when both are Bad, and 3 otherwise. Inputs outside the three labels fall through to 1.
     */
    public final Integer combineRatingsAvg(String ulSeparate, String latencySeparate) {
        // download : Average (avg)
        // upload : Good && latency : Good/Average/Bad
        if (ulSeparate.equalsIgnoreCase("Good") && latencySeparate.equalsIgnoreCase("Good")) {
            return 4;
        } else if (ulSeparate.equalsIgnoreCase("Good") && latencySeparate.equalsIgnoreCase("Avg")) {
            return 4;
        } else if (ulSeparate.equalsIgnoreCase("Good") && latencySeparate.equalsIgnoreCase("Bad")) {
            return 3;
        }

        // upload : Average (avg) && latency : Good/Average/Bad
        else if (ulSeparate.equalsIgnoreCase("Avg") && latencySeparate.equalsIgnoreCase("Good")) {
            return 4;
        }
        else if (ulSeparate.equalsIgnoreCase("Avg") && latencySeparate.equalsIgnoreCase("Avg")) {
            return 3;
        }
        else if (ulSeparate.equalsIgnoreCase("Avg") && latencySeparate.equalsIgnoreCase("Bad")) {
            return 3;
        }
        // upload : Bad && latency : Good/Average/Bad
        else if (ulSeparate.equalsIgnoreCase("Bad") && latencySeparate.equalsIgnoreCase("Good")) {
            return 3;
        }
        else if (ulSeparate.equalsIgnoreCase("Bad") && latencySeparate.equalsIgnoreCase("Avg")) {
            return 3;
        }
        else if (ulSeparate.equalsIgnoreCase("Bad") && latencySeparate.equalsIgnoreCase("Bad")) {
            return 2;
        }
        return 1;
    }

    /**
     * Used when download is Bad: the result is 1 when neither label is Good and at least one is
     * Bad, and 2 otherwise, so this table never gives more than 2.
     */
    public final Integer combineRatingsBad(String ulSeparate, String latencySeparate) {
        // download : Bad
        // upload : Good && latency : Good/Average/Bad
        if (ulSeparate.equalsIgnoreCase("Good") && latencySeparate.equalsIgnoreCase("Good")) {
            return 2;
        }
        else if (ulSeparate.equalsIgnoreCase("Good") && latencySeparate.equalsIgnoreCase("Avg")) {
            return 2;
        }
        else if (ulSeparate.equalsIgnoreCase("Good") && latencySeparate.equalsIgnoreCase("Bad")) {
            return 2;
        }
        // upload : Average && latency : Good/Average/Bad
        else if (ulSeparate.equalsIgnoreCase("Avg") && latencySeparate.equalsIgnoreCase("Good")) {
            return 2;
        }
        else if (ulSeparate.equalsIgnoreCase("Avg") && latencySeparate.equalsIgnoreCase("Avg")) {
            return 2;
        }
        else if (ulSeparate.equalsIgnoreCase("Avg") && latencySeparate.equalsIgnoreCase("Bad")) {
            return 1;
        }
        // upload : Bad && latency : Good/Average/Bad
        else if (ulSeparate.equalsIgnoreCase("Bad") && latencySeparate.equalsIgnoreCase("Good")) {
            return 2;
        }
        else if (ulSeparate.equalsIgnoreCase("Bad") && latencySeparate.equalsIgnoreCase("Avg")) {
            return 1;
        }
        else if (ulSeparate.equalsIgnoreCase("Bad") && latencySeparate.equalsIgnoreCase("Bad")) {
            return 1;
        }
        return 1;
    }

    /**
     * Used when download is Good: upload Good with latency Good or Avg gives 5, upload Avg with
     * latency Good gives 4, both Bad gives 2, and every other pair gives 3.
     */
    public final Integer combineRatingsGood(String ulSeparate, String latencySeparate) {
        // download : Good
        // upload : Good && latency : Good/Average/Bad
        if (ulSeparate.equalsIgnoreCase("Good") && latencySeparate.equalsIgnoreCase("Good")) {
            return 5;
        }
        else if (ulSeparate.equalsIgnoreCase("Good") && latencySeparate.equalsIgnoreCase("Avg")) {
            return 5;
        }
        else if (ulSeparate.equalsIgnoreCase("Good") && latencySeparate.equalsIgnoreCase("Bad")) {
            return 3;
        }
        // upload : Average && latency : Good/Average/Bad
        else if (ulSeparate.equalsIgnoreCase("Avg") && latencySeparate.equalsIgnoreCase("Good")) {
            return 4;
        }
        else if (ulSeparate.equalsIgnoreCase("Avg") && latencySeparate.equalsIgnoreCase("Avg")) {
            return 3;
        }
        else if (ulSeparate.equalsIgnoreCase("Avg") && latencySeparate.equalsIgnoreCase("Bad")) {
            return 3;
        }
        // upload : Bad && latency : Good/Average/Bad
        else if (ulSeparate.equalsIgnoreCase("Bad") && latencySeparate.equalsIgnoreCase("Good")) {
            return 3;
        }
        else if (ulSeparate.equalsIgnoreCase("Bad") && latencySeparate.equalsIgnoreCase("Avg")) {
            return 3;
        }
        else if (ulSeparate.equalsIgnoreCase("Bad") && latencySeparate.equalsIgnoreCase("Bad")) {
            return 2;
        }
        return 1;
    }

    /**
     * Maps a score to a label: 0 is Bad, 3 and 5 are Avg, and 6 and 7 are Good. Any other value
     * ends at Bad, and so does a null, which throws on unboxing and is caught.
     */
    public String ratingToLabel(Integer rating) {
        Log.d("NHI", "Inside manageSeparateRating");
        try {
            if (rating == 0) {
                return "Bad";
            } else if (rating == 3 || rating == 5) {
                return "Avg";
            } else if (rating == 6 || rating == 7) {
                return "Good";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Bad";
    }
}
