/*
 * Declares a single callback that receives the view that was clicked.
 */
package unnamed;

import android.view.View;

public interface ItemClickListener
{
    void onItemClick(View view);

}
