package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.recipes.beans.DefaultUrls;

import java.util.ArrayList;

/**
 * The custom test type: the user's own URLs (UrlSettings). The add button saves the URL typed, or
 * changes the URL tapped in the list; a row swiped to the start shows its delete button; rows are
 * dragged into a new order.
 */
public class CustomTestFragment extends Fragment implements UrlItemListener {

    public Context context;
    public EditText urlEdit;
    public TextView countText;
    public UrlListAdapter adapter;
    /** Id of the URL being changed, null while a new one is typed. */
    public Integer editedId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_custom_test, container, false);
        urlEdit = rootView.findViewById(R.id.et_custom_url);
        countText = rootView.findViewById(R.id.tv_url_count);
        RecyclerView list = rootView.findViewById(R.id.rv_custom_urls);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new UrlListAdapter(context, UrlSettings.getInstance(context).getUrls());
        adapter.setListener(this);
        list.setAdapter(adapter);
        new ItemTouchHelper(new TouchCallback(adapter)).attachToRecyclerView(list);
        rootView.findViewById(R.id.btn_add_url).setOnClickListener(v -> saveUrl());
        showCount();
        return rootView;
    }

    public void saveUrl() {
        String url = urlEdit.getText().toString().trim();
        if (url.isEmpty()) {
            Toast.makeText(context, "Please enter URL", Toast.LENGTH_SHORT).show();
            return;
        }
        if (editedId != null) {
            UrlSettings.getInstance(context).updateUrl(editedId, url);
        } else {
            UrlSettings.getInstance(context).addUrl(url);
        }
        editedId = null;
        urlEdit.setText("");
        adapter.setItems(UrlSettings.getInstance(context).getUrls());
        showCount();
    }

    public void showCount() {
        countText.setText(getString(R.string.text_url) + "(" + UrlSettings.getInstance(context).getUrlCount() + ")");
    }

    @Override
    public void onItemAction(String action, int position, ArrayList<DefaultUrls> items) {
        if ("edit_click".equals(action)) {
            editedId = items.get(position).getId();
            urlEdit.setText(items.get(position).getUrl());
        } else if ("delete_click".equals(action)) {
            showCount();
        }
    }

    /** Hands the list's drags and swipes to the adapter. */
    public static class TouchCallback extends ItemTouchHelper.Callback {
        public final ItemTouchAdapter adapter;

        public TouchCallback(ItemTouchAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            adapter.onItemDismiss(viewHolder.getAdapterPosition(), direction);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (viewHolder instanceof ItemTouchViewHolder && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                ((ItemTouchViewHolder) viewHolder).onItemSelected();
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (viewHolder instanceof ItemTouchViewHolder) {
                ((ItemTouchViewHolder) viewHolder).onItemClear();
            }
            adapter.onItemDragStop();
        }
    }
}
