package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.wpt.beans.AdHocTestHistory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the ad hoc test history: when the test started, its network type (that of its first
 * URL) and how many of its URLs passed.
 */
public class AdHocHistoryAdapter extends BaseAdapter {

    public final Context context;
    public final List<AdHocTestHistory> historyList;

    public AdHocHistoryAdapter(Context context, List<AdHocTestHistory> historyList) {
        this.context = context;
        this.historyList = historyList;
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public AdHocTestHistory getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_ad_hoc_history_item, parent, false);
        }
        AdHocTestHistory history = historyList.get(position);
        String date = history.getStartedOn() == null ? "-"
                : new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US).format(new Date(history.getStartedOn()));
        String networkType = history.getWebTestResultList() == null || history.getWebTestResultList().isEmpty() ? "-"
                : history.getWebTestResultList().get(0).getNetworkType();
        ((TextView) convertView.findViewById(R.id.tv_history_date)).setText(date);
        ((TextView) convertView.findViewById(R.id.tv_history_network)).setText(networkType);
        ((TextView) convertView.findViewById(R.id.tv_history_status)).setText(history.getPassedUrlCount() + "/" + history.getTotalUrlCount());
        return convertView;
    }
}
