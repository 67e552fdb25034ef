/*
 * Declares the callbacks for the visual side of touch handling on a RecyclerView item. They mark a
 * view selected or cleared, and draw it beneath or above the list given its dX/dY offset, action
 * state and active flag.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchUi {

    void onSelected(View view);

    void onClear(View view);

    void onDraw(Canvas canvas, RecyclerView recyclerView, View view,
                float dX, float dY, int actionState, boolean isCurrentlyActive);

    void onDrawOver(Canvas canvas, RecyclerView recyclerView,
                    View view, float dX, float dY, int actionState, boolean isCurrentlyActive);

}
