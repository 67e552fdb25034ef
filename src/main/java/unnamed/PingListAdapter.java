/*
 * Adapts a list of PingResult objects to rows of an AdapterView, inflating the given layout once
 * per recycled row and caching its three TextViews in a ViewHolder tag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvador.nvengineer.R;

import java.util.List;

public class PingListAdapter extends BaseAdapter {

    public List<PingResult> items = null;

    public Context context;
    public int layoutResId;

    public PingListAdapter(Context context, int layoutResourceId,
                           List<PingResult> items) {
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    public static class ViewHolder {
        public TextView pingHeader;
        public TextView pingValue;
        public TextView pingTime;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // When items is null or the position is past its end, the recycled view is returned
        // unchanged, and it can be null.
        if (items == null || items.size() <= position) {
            return convertView;
        }

        View row = convertView;
        ViewHolder holder = null;
        if (row == null) {

            // The cast requires the Context passed to the constructor to be an Activity; any other
            // Context throws ClassCastException when a row is first inflated.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();
            holder.pingHeader = (TextView) row.findViewById(R.id.ping_header);
            holder.pingValue = (TextView) row.findViewById(R.id.ping_value);
            holder.pingTime = (TextView) row.findViewById(R.id.ping_time);

            // The holder is stored as the tag so that reused rows skip the findViewById lookups.
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        PingResult ping = items.get(position);

        holder.pingHeader.setText(ping.a);
        // Only the middle field is parsed as HTML, so markup in it is rendered; the other two are
        // shown as plain text.
        holder.pingValue.setText(Html.fromHtml(ping.b));
        holder.pingTime.setText(ping.c);
        return row;

    }

    @Override
    public PingResult getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so IDs cannot tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

}
