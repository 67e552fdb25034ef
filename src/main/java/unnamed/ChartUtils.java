/*
 * Checks a multi-category chart dataset and wraps it, with its renderer, in a view.
 * createChartView runs validateSeries first, which throws IllegalArgumentException on a null
 * argument or on a category whose values and titles differ in length. A view is therefore built
 * only from a dataset that passed both checks.
 */
package unnamed;

import android.content.Context;

import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public abstract class ChartUtils {
  // Checks that every category has as many values as titles.
  public static boolean isSeriesConsistent(MultipleCategorySeries multipleCategorySeries, int i) {
    int categoriesCount = multipleCategorySeries.getCategoriesCount();
    boolean consistent = true;
    // The loop stops at the first mismatch; with zero categories it never runs and the result is
    // true.
    for (int i3 = 0; i3 < categoriesCount && consistent; i3++) {
      if (multipleCategorySeries.getValues(i3).length == multipleCategorySeries.getTitles(i3).length) {
        consistent = true;
      } else {
        consistent = false;
      }
    }
    return consistent;
  }

  public static void validateSeries(MultipleCategorySeries multipleCategorySeries, DefaultRenderer defaultRenderer) {
    // The null checks come first, so isSeriesConsistent is never handed a null series.
    if (multipleCategorySeries == null || defaultRenderer == null || !isSeriesConsistent(multipleCategorySeries, defaultRenderer.getSeriesRendererCount())) {
      throw new IllegalArgumentException("Titles and values should be not null and the dataset number of items should be equal to the number of series renderers");
    }
  }

  public static final GraphicalView createChartView(Context context, MultipleCategorySeries multipleCategorySeries, DefaultRenderer defaultRenderer) {
    validateSeries(multipleCategorySeries, defaultRenderer);
    return new GraphicalView(context, new MultiCategoryChartData(multipleCategorySeries, defaultRenderer));
  }
}
