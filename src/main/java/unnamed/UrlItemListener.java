package unnamed;

import com.welvador.nvengineer.recipes.beans.DefaultUrls;

import java.util.ArrayList;

/**
 * Told by UrlListAdapter when a custom URL row is tapped ("edit_click") or deleted
 * ("delete_click"); items is the list shown after the action.
 */
public interface UrlItemListener {
    void onItemAction(String action, int position, ArrayList<DefaultUrls> items);
}
