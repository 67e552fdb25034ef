package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvador.nvengineer.quickdrive.holders.QuickDriveHistoryHolder;

/**
 * The recent saved drives listed on the signal test screen (start time and network type), over
 * the controller's historyHolders, which the screen's item clicks index.
 */
public class HistoryAdapter extends ArrayAdapter<QuickDriveHistoryHolder> {

    public HistoryAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, QuickDriveController.getInstance(context).historyHolders);
        QuickDriveController.getInstance(context).historyHolders.clear();
        addAll(QuickDriveDatabase.getInstance(context).getRecentHistory());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        QuickDriveHistoryHolder holder = getItem(position);
        row.setText(ReportHelper.getInstance(getContext()).formatTime(holder.getStartedOn()) + "  " + holder.getNetworkType());
        return row;
    }
}
