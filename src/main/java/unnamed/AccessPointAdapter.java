package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The access point list of AccessPointsFragment: each scan update goes through the NetworkFilter
 * (band, sort, channel filter and search) and its rows are drawn by AccessPointItemView, the
 * connected access point's with its tab shown. connectDialog holds the connect dialog's views.
 */
public class AccessPointAdapter extends BaseExpandableListAdapter implements WifiListener {
    public final Context context;
    public final NetworkFilter filter = new NetworkFilter();
    public final AccessPointItemView itemView = new AccessPointItemView();
    public List<AccessPointInfo> accessPoints = new ArrayList<>();
    public KeyboardHelper connectDialog = new KeyboardHelper();

    public AccessPointAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onUpdate(SearchResults searchResults) {
        filter.refresh(searchResults);
        accessPoints = filter.items;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return filter.getCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return filter.getChildCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return filter.getItem(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return filter.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        AccessPointInfo accessPoint = filter.getItem(groupPosition);
        return itemView.getView(convertView, parent, accessPoint, accessPoint.isConnected());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        AccessPointInfo accessPoint = filter.getChild(groupPosition, childPosition);
        return itemView.getView(convertView, parent, accessPoint, accessPoint.isConnected());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
