/*
 * Shows URL categories as expandable groups, each row with a name, a checkbox and an arrow icon,
 * and each category's URLs as child rows with a serial number. Group rows report checkbox changes
 * to a GroupCheckListener along with the group position. Clicking a collapsed group collapses the
 * group recorded in selectedGroup before expanding the new one. Expansion is also stored in each
 * category's expanded flag, which picks the arrow icon on the next bind after
 * notifyDataSetChanged. One ViewHolder class serves both row kinds through the view tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.recipes.beans.DefaultUrlCategories;
import com.welvador.nvengineer.recipes.beans.DefaultUrls;

import java.util.ArrayList;

/**
 * Adapter class for display expandable list view in Ad-Hoc defaults Urls.
 *
 */
public class UrlCategoryAdapter extends BaseExpandableListAdapter {

    public Context context;
    public ArrayList<DefaultUrlCategories> groups;
    public final GroupCheckListener listener;
    public String logTag = UrlCategoryAdapter.class.getSimpleName();
    /**
     * Position of the group opened by the last click, or -1 when none is open through a click.
     */
    public int selectedGroup = -1;
    /**
     * Set from the parent only in getChildView, so it stays null until a child row has been bound.
     * The click handler checks for that null.
     */
    public ExpandableListView listView;

    public UrlCategoryAdapter(final Context context, final ArrayList<DefaultUrlCategories> groups,
                              final GroupCheckListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Positions are not range-checked, so an index outside groups or outside the category's
        // URL list throws.
        return groups.get(groupPosition).getUrls().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are their positions within the group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Each child bind also expands its group, so a group whose children are drawn is held
        // expanded in the list view.
        listView = (ExpandableListView) parent;
        listView.expandGroup(groupPosition);
        // A recycled row already holds its views in the tag, so inflation and view lookups happen
        // only for new rows.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.layout_ad_hoc_default_item, null);
            holder.setSerialNo((TextView) convertView.findViewById(R.id.tv_sno));
            holder.setUrl((TextView) convertView.findViewById(R.id.tv_url));
            holder.setEditButton((ImageView) convertView.findViewById(R.id.img_edit));
            // The edit icon is hidden once, when the row is created, and recycled rows keep it
            // hidden.
            holder.getEditButton().setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DefaultUrls defaultUrls = (DefaultUrls) getChild(groupPosition, childPosition);
        // Concatenating an empty string turns the serial number into text, so the CharSequence
        // overload of setText is used.
        holder.getSerialNo().setText(defaultUrls.getSerialNumber() + "");
        holder.getUrl().setText(defaultUrls.getUrl());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getUrls().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_default_expandable_parent, null);
            holder = new ViewHolder();
            holder.setCategoryName((TextView) convertView.findViewById(R.id.text_name_category));
            holder.setExpandIcon((ImageView) convertView.findViewById(R.id.btn_expand));
            holder.setCheckBox((CheckBox) convertView.findViewById(R.id.checkbox));
            holder.setParentLayout((RelativeLayout) convertView.findViewById(R.id.layoutParentDefault));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DefaultUrlCategories category = (DefaultUrlCategories) getGroup(groupPosition);
        holder.getCategoryName().setText(category.getCategoryName());

        // A new listener replaces the one from any earlier bind of a recycled row. It is attached
        // before setChecked below, so a state change there reports the category's stored value to
        // the listener for this group.
        holder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (null != listener) {
                    listener.onGroupCheckChanged(groupPosition, isChecked);
                }
            }
        });
        // The arrow follows the category's own flag, not isExpanded from the list view.
        if (category.isExpanded()) {
            holder.getExpandIcon().setImageResource(R.drawable.up_arrow);
        } else {
            holder.getExpandIcon().setImageResource(R.drawable.down_arrow);
        }
        if (category.isChecked()) {
            holder.getCheckBox().setChecked(true);
        } else {
            holder.getCheckBox().setChecked(false);
        }
        // isExpanded and category are captured at bind time. notifyDataSetChanged at the end
        // rebinds the rows, so the next click sees fresh values.
        holder.getParentLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing clears selectedGroup and the category flag together.
                if (isExpanded) {
                    selectedGroup = -1;
                    category.setExpanded(false);
                    ((ExpandableListView) parent).collapseGroup(groupPosition);
                } else {
                    // The previously opened group is collapsed in both the model and the list
                    // view. If no child has been bound yet, only its flag changes.
                    if (selectedGroup != -1) {
                        ((DefaultUrlCategories) getGroup(selectedGroup)).setExpanded(false);
                        if (listView != null) {
                            listView.collapseGroup(selectedGroup);
                        }
                    }
                    ((ExpandableListView) parent).expandGroup(groupPosition, true);
                    category.setExpanded(true);
                    selectedGroup = groupPosition;
                }
                notifyDataSetChanged();

            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Inner class for holding views.
     */
    public class ViewHolder {

        /**
         * Group rows fill categoryName, expandIcon, checkBox and parentLayout; child rows fill
         * serialNo, url and editButton. The fields of the other row kind stay null.
         */
        public TextView categoryName;
        public TextView serialNo;
        public TextView url;
        public ImageView expandIcon;
        public ImageView editButton;
        public CheckBox checkBox;
        public RelativeLayout parentLayout;

        public ImageView getEditButton() {
            return editButton;
        }

        public void setEditButton(ImageView editButton) {
            this.editButton = editButton;
        }

        /**
         * Private, yet the outer adapter calls it, which Java allows for members of an inner
         * class.
         */
        private ImageView getExpandIcon() {
            return expandIcon;
        }

        public void setExpandIcon(ImageView expandIcon) {
            this.expandIcon = expandIcon;
        }

        private CheckBox getCheckBox() {
            return checkBox;
        }

        public void setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        private RelativeLayout getParentLayout() {
            return parentLayout;
        }

        public void setParentLayout(RelativeLayout parentLayout) {
            this.parentLayout = parentLayout;
        }

        private TextView getCategoryName() {
            return categoryName;
        }

        /**
         * @param categoryName category Name parameter.
         */
        public void setCategoryName(final TextView categoryName) {
            this.categoryName = categoryName;
        }

        private TextView getSerialNo() {
            return serialNo;
        }

        /**
         * @param serialNo {@link TextView}.
         */
        public void setSerialNo(final TextView serialNo) {
            this.serialNo = serialNo;
        }

        private TextView getUrl() {
            return url;
        }

        /**
         * @param url {@link TextView}.
         */
        public void setUrl(final TextView url) {
            this.url = url;
        }

    }
}
