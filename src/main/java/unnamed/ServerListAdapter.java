package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.welvador.nvengineer.beans.ServerSelectionBean;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the server selection list: each server's location and its distance from the user, with
 * the selected server checked.
 */
public class ServerListAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList<ServerSelectionBean> servers;
    public int selectedPosition = -1;

    public ServerListAdapter(Context context, ArrayList<ServerSelectionBean> servers) {
        this.context = context;
        this.servers = servers;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public ServerSelectionBean getItem(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        ServerSelectionBean server = servers.get(position);
        String text = server.getLocation();
        if (server.getDistance() != null) {
            text += String.format(Locale.US, " (%.0f km)", server.getDistance());
        }
        row.setText(text);
        row.setChecked(position == selectedPosition);
        return row;
    }
}
