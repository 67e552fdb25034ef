/*
 * Loads graph colors once from a string-array resource into colorPool and hands them out through
 * the recentColors stack. findColorById searches the loaded pool, and selectColor pushes a found
 * color unless the stack already holds it. takeNextColor refills the stack with the whole pool
 * whenever it is empty, then pops from the top.
 */
package unnamed;

import com.welvador.nvengineer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class GraphColorPool {
    public final Stack<GraphColor> recentColors = new Stack<>();
    public final List<GraphColor> colorPool = new ArrayList<>();

    public void selectColor(long colorId) {
        GraphColor color = findColorById(colorId);
        if (color != null && !recentColors.contains(color)) {
            recentColors.push(color);
        }
    }

    public final GraphColor findColorById(long colorId) {
        List<GraphColor> colors = loadColors();
        for (GraphColor color : colors) {
            if (colorId == color.getId()) {
                return color;
            }
        }
        return null;
    }

    public final List<GraphColor> loadColors() {
        // the resource array holds pairs of "#"-prefixed hex values
        if (colorPool.isEmpty()) {
            String[] stringArray = AppComponents.INSTANCE.getMainActivity().getResources().getStringArray(R.array.graph_colors);
            for (int i = 0; i < stringArray.length; i += 2) {
                GraphColor color = new GraphColor(
                        Long.parseLong(stringArray[i].substring(1), 16),
                        Long.parseLong(stringArray[i+1].substring(1), 16),
                        stringArray[i+1].substring(1));
                colorPool.add(color);
            }
        }
        return colorPool;
    }

    public GraphColor takeNextColor() {
        // Pool order is pushed as is, so pool [A, B, C] pops C, then B, then A, and the next call
        // refills it.
        if (recentColors.isEmpty()) {
            recentColors.addAll(loadColors());
        }
        return recentColors.pop();
    }
}
