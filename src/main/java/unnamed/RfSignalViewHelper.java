package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welvador.nvengineer.R;

/**
 * The RF information page with the serving cell's CGI and PCI (PSC, BCCH), its two main signal
 * readings, the Wi-Fi link and SNR labels and the neighbour list. The screen writes into the views
 * (null until the page is shown) and hands in its neighbour adapter once it has one; refresh puts
 * that adapter on the list.
 */
public class RfSignalViewHelper extends Fragment {
    public static RfSignalViewHelper instance;
    public Context context;
    public NeighbourCellAdapter adapter;
    public TextView cgiValue, pciLabel, pciValue, primaryLabel, primaryValue, secondaryLabel, secondaryValue;
    public View wifiLinkLabel, wifiSnrLabel, wifiCircles;
    public ListView neighbourList;

    public static synchronized RfSignalViewHelper getInstance(Context context, NeighbourCellAdapter adapter) {
        if (instance == null) {
            instance = new RfSignalViewHelper();
        }
        instance.context = context;
        if (adapter != null) {
            instance.adapter = adapter;
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.layout_rf_information_signal_page, container, false);
        cgiValue = page.findViewById(R.id.tv_rf_cgi_value);
        pciLabel = page.findViewById(R.id.tv_rf_pci_label);
        pciValue = page.findViewById(R.id.tv_rf_pci_value);
        primaryLabel = page.findViewById(R.id.tv_rf_primary_label);
        primaryValue = page.findViewById(R.id.tv_rf_primary_value);
        secondaryLabel = page.findViewById(R.id.tv_rf_secondary_label);
        secondaryValue = page.findViewById(R.id.tv_rf_secondary_value);
        wifiLinkLabel = page.findViewById(R.id.tv_rf_wifi_link_label);
        wifiSnrLabel = page.findViewById(R.id.tv_rf_wifi_snr_label);
        wifiCircles = page.findViewById(R.id.layout_rf_wifi_circles);
        neighbourList = page.findViewById(R.id.list_rf_neighbours);
        refresh();
        return page;
    }

    public void refresh() {
        if (neighbourList != null && neighbourList.getAdapter() != adapter) {
            neighbourList.setAdapter(adapter);
        }
    }
}
