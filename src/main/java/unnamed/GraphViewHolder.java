/*
 * Exposes a GraphView and fills it from SearchResults through bindData.
 */
package unnamed;

import com.jjoe64.graphview.GraphView;

public interface GraphViewHolder {
    GraphView getGraphView();

    void bindData(SearchResults searchResults);
}
