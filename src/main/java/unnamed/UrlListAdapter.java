/*
 * RecyclerView adapter that shows stored URLs with a serial number and supports prefix search,
 * swipe-to-delete and drag reordering. It keeps two lists: allItems holds every URL, and items
 * holds the rows on screen, which filter rebuilds from allItems. A swipe marks a row so its delete
 * layout shows and sets dragging, which blocks moves and saving. Moves are applied to both lists
 * only while nothing is filtered out, and when a drag stops, SaveOrderTask stores the order,
 * reloads it and renumbers it. Edit and delete clicks are reported to the optional listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.recipes.beans.DefaultUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for showing list of URLs in AdHoc screen
 */
public class UrlListAdapter extends RecyclerView.Adapter<UrlListAdapter.UrlViewHolder> implements ItemTouchAdapter {

    public Context context;
    public ArrayList<DefaultUrls> items;
    public List<DefaultUrls> allItems;
    /**
     * Index of the row currently swiped open, or -1 when none is.
     */
    public int selectedPosition = -1;
    public UrlViewHolder holder;
    /**
     * True while a row is swiped open; onItemMove and onItemDragStop do nothing then.
     */
    public boolean dragging = false;
    public UrlItemListener listener = null;

    /**
     * Initialize
     *
     * @param context  -- Activity context
     * @param urlList -- URL list
     */
    public UrlListAdapter(@NonNull Context context, @NonNull ArrayList<DefaultUrls> urlList) {
        items = new ArrayList<>();
        allItems = new ArrayList<>();
        this.context = context;
        //copy url list to the local lists
        items.addAll(urlList);
        allItems.addAll(urlList);
    }

    /**
     * Filter the url items based on searched text
     * @param text -- url name
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        items.clear();
        // An empty search leaves items empty, so no rows are shown. Otherwise every item in
        // allItems gets its matched flag set, which onBindViewHolder uses to colour it. Example:
        // "HT" becomes "ht" and matches a URL starting with "https".
        if (text.length() != 0) {
            for (DefaultUrls postDetail : allItems) {
                if (postDetail.getUrl().toLowerCase().startsWith(text)) {
                    postDetail.setMatched(true);
                    items.add(postDetail);
                } else {
                    postDetail.setMatched(false);
                }

            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull UrlViewHolder myViewHolder, int position) {
        holder = myViewHolder;
        Typeface robotoReg = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf");
        holder.urlText.setText(items.get(position).getUrl());
        holder.urlDeleteText.setText(items.get(position).getUrl());
        // Appending "" passes a String, since setText with an int would be read as a string
        // resource id.
        holder.serialText.setText(items.get(position).getSerialNumber() + "");

        holder.urlText.setTypeface(robotoReg);
        holder.urlDeleteText.setTypeface(robotoReg);
        holder.serialText.setTypeface(robotoReg);

        if (items.get(position).isMatched()) {
            holder.urlText.setTextColor(context.getResources().getColor(R.color.blue));
            holder.serialText.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            holder.urlText.setTextColor(context.getResources().getColor(R.color.text_colour));
            holder.serialText.setTextColor(context.getResources().getColor(R.color.text_colour));
        }

        // A swiped row shows its delete layout in place of the normal row.
        if (items.get(position).isSwiped()) {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.customUrlLayout.setVisibility(View.GONE);
        } else {
            holder.deleteLayout.setVisibility(View.GONE);
            holder.customUrlLayout.setVisibility(View.VISIBLE);
        }
        // The listener receives the position captured at bind time and the current items list.
        holder.customUrlLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemAction("edit_click", position, items);
            }
        });
        holder.deleteButtonLayout.setOnClickListener(v -> {
            // Deletion removes the entry from the stored settings by id first, then removes the
            // same index from both lists.
            UrlSettings.getInstance(context).deleteUrl(items.get(position).getId());
            items.remove(position);
            allItems.remove(position);
            notifyItemRemoved(position);
            // rebind the following rows so their click listeners get the shifted positions
            notifyItemRangeChanged(position, items.size());
            // Clearing the swipe state lets moves and order saving run again.
            selectedPosition = -1;
            dragging = false;
            if (listener != null) {
                listener.onItemAction("delete_click", position, items);
            }
        });

    }

    @NonNull
    @Override
    public UrlViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ad_hoc_custom_item, parent, false);
        return new UrlViewHolder(view);
    }

    /*to receice the callback of edit/delete click here*/
    public void setListener(UrlItemListener listener) {
        this.listener = listener;
    }

    /*to upadte tlist of urls to the list*/
    public void setItems( ArrayList<DefaultUrls> up) {
        // Both lists receive the new URLs, and any swipe state is cleared before a full refresh.
        items.clear();
        allItems.clear();
        items.addAll(up);
        allItems.addAll(up);
        dragging = false;
        selectedPosition = -1;
        notifyDataSetChanged();

    }

    /**
     * To set urls as edit options (on UI)
     */

    @Override
    public void onItemDismiss(int fromPosition, int toPosition) {
        AppLogger.log("onItemDismiss ", "onItemDismiss");
        // A toPosition of 16 opens a row and 32 closes it. Example: with row 2 open, a 16 for row
        // 5 closes row 2, opens row 5 and sets selectedPosition to 5, while a 32 for row 5 only
        // closes that row.
        if (selectedPosition == fromPosition) {
            selectedPosition = fromPosition;
            if (toPosition == 16) {
                items.get(fromPosition).setSwiped(true);
                dragging = true;

            } else if (toPosition == 32) {
                dragging = false;
                items.get(fromPosition).setSwiped(false);
            }
        } else {

            if (selectedPosition != -1 && toPosition == 16) {

                // The size check guards against a selectedPosition left over from a longer list.
                if (items.size() > selectedPosition) {
                    items.get(selectedPosition).setSwiped(false);
                }
            }
            if (toPosition == 16) {
                items.get(fromPosition).setSwiped(true);
                selectedPosition = fromPosition;
                dragging = true;
            } else if (toPosition == 32) {
                items.get(fromPosition).setSwiped(false);
            }

        }
        AppLogger.log("recycler", "onSwiped :- " + selectedPosition);
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragStop() {
        AppLogger.log("onItemDragStop ", "onItemDragStop :- " + dragging);
        if (!dragging) {
            // Equal sizes mean items holds every URL in allItems order, so the saved order covers
            // the whole list.
            if (items.size() == allItems.size()) {
                AppLogger.log("onItemDragStop ", "onItemDragStop");
                new SaveOrderTask().execute();

            }
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        if (!dragging) {
            if (items.size() == allItems.size()) {
                // Swapping in both lists keeps them in the same order; false is returned when the
                // move is refused.
                Collections.swap(items, fromPosition, toPosition);
                Collections.swap(allItems, fromPosition, toPosition);
                notifyItemMoved(fromPosition, toPosition);
                return true;
            }

        }
        return false;
    }
    /*class to store the view elements*/
    public static class UrlViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        public final TextView urlText;
        public final TextView serialText;
        public final TextView urlDeleteText;
        public final ImageView editButton;
        public final LinearLayout deleteLayout;
        public final LinearLayout deleteButtonLayout;
        public RelativeLayout customUrlLayout;


        public UrlViewHolder(View itemView) {
            super(itemView);
            urlText = itemView.findViewById(R.id.tv_url);

            serialText = itemView.findViewById(R.id.tv_sno);
            urlDeleteText = itemView.findViewById(R.id.tvUrlDelete);

            editButton = itemView.findViewById(R.id.img_edit);

            deleteButtonLayout = itemView.findViewById(R.id.btnDeleteLayout);

            deleteLayout = itemView.findViewById(R.id.layoutDelete);

            customUrlLayout = itemView.findViewById(R.id.layoutCustomUrl);
        }


        @Override
        public void onItemSelected() {
            // Colour 0 is fully transparent, so selection and release leave no background tint.
            itemView.setBackgroundColor(0);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }

    public class SaveOrderTask extends AsyncTask<String, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * doInBackground runs off the main thread. After reloading, items is replaced by the
         * stored list, renumbering gives, for example, 1, 2, 3 for three URLs, and allItems is
         * refilled to match.
         */
        @Override
        public Void doInBackground(String... strings) {
            //save the reordered urls, then reload them and renumber
            UrlSettings.getInstance(context).saveUrls(items);
            items = UrlSettings.getInstance(context).getUrls();

            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSerialNumber(i + 1);
            }
            allItems.clear();
            allItems.addAll(items);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Runs on the main thread after saving, clearing the swipe state and redrawing all
            // rows with the new numbers.
            dragging = false;
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the visible, possibly filtered, rows.
        return items.size();
    }
}
