/*
 * Lists access points by SSID for filter selection, marking each one checked when it appears in
 * the active filter list. getView inflates a fresh row for every position and stores its checkbox
 * and name view in shared fields. It then hooks a row click that hands the item to the
 * SelectionListener and calls updateCheckState to style that row. updateCheckState reads
 * SsidFilters.primaryList or secondaryList, depending on the session's filter mode.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvador.nvengineer.R;

import java.util.List;

public class FilterListAdapter extends BaseAdapter {

    public Context context;
    public List<AccessPointInfo> items;
    public CheckBox checkBox;
    public SessionInfo settings;
    public RelativeLayout rowLayout;
    public TextView nameView;
    public SelectionListener listener;

    public FilterListAdapter(Context context, SelectionListener listener, List<AccessPointInfo> items, SessionInfo settings) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.settings = settings;
    }

    /**
     * Works on whichever row getView last stored in checkBox and nameView, so it must run right
     * after those fields are set for the same position. Membership uses List.contains, so it
     * relies on AccessPointInfo equality. If the chosen list is null, the check state and text
     * color stay as inflated, but the button drawable is still picked from the current check
     * state.
     */
    public final void updateCheckState(int position) {
        if (settings.getFilterMode().isPrimary()) {
            List<AccessPointInfo> filteredList = SsidFilters.primaryList;
            if (filteredList != null) {
                if (filteredList.contains(items.get(position))) {
                    checkBox.setChecked(true);
                    nameView.setTextColor(context.getResources().getColor(R.color.connected));
                } else {
                    checkBox.setChecked(false);
                    nameView.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        } else {
            List<AccessPointInfo> filteredList = SsidFilters.secondaryList;
            if (filteredList != null) {
                if (filteredList.contains(items.get(position))) {
                    checkBox.setChecked(true);
                    nameView.setTextColor(context.getResources().getColor(R.color.connected));
                } else {
                    checkBox.setChecked(false);
                    nameView.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        }
        // Runs after the checked state is decided, so the button drawable always matches
        // isChecked().
        if (checkBox.isChecked()) {
            checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.check_on));
        } else {
            checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.check_off));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so each call inflates a new row and overwrites the shared view
        // fields.
        View itemView = mInflater.inflate(R.layout.inflate_time_ssid_filter_listview, null);
        rowLayout = (RelativeLayout) itemView.findViewById(R.id.llFilterListAdapter);

        checkBox = (CheckBox) itemView.findViewById(R.id.ivFilterCheck);
        nameView = (TextView) itemView.findViewById(R.id.tvSsidName);
        nameView.setText(items.get(position).getSsid());
        // The checkbox takes no clicks, which leaves the row layout's listener as the only way to
        // select an item. If the layout has no llFilterListAdapter view, the row cannot be
        // selected.
        checkBox.setClickable(false);
        if (rowLayout != null) {
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(items.get(position));
                }
            });
        }
        updateCheckState(position);
        return itemView;
    }

    public interface SelectionListener {
        void onItemSelected(AccessPointInfo bssidInfo);
    }
}
