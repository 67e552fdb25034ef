package unnamed;

import com.google.android.gms.location.DetectedActivity;

import java.util.Comparator;

/**
 * A comparator to sort the list of DetectedActivities by highest confidence, then by type.
 */
public final class ActivityComparator implements Comparator {
  @Override
  public final int compare(Object object1, Object object2) {
    DetectedActivity activity1 = (DetectedActivity) object1;
    DetectedActivity activity2 = (DetectedActivity) object2;

    // Arguments are swapped so higher confidence sorts first, e.g. 80 before 60.
    int result = Integer.valueOf(activity2.getConfidence()).compareTo(activity1.getConfidence());

    // Equal confidences fall back to ascending activity type, giving a stable total order.
    if (result == 0) {
      Integer type1 = Integer.valueOf(activity1.getType());
      Integer type2 = Integer.valueOf(activity2.getType());
      result = type1.compareTo(type2);
    }

    return result;
  }
}
