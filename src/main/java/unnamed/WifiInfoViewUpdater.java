/*
 * Listener that refreshes the access-points fragment on every scan update. updateView takes the
 * access point from findMatch. If its wifi info reports a connection, it hides the not-connected
 * widgets and fills the connection view through bindWifiInfo and bindLinkInfo. Otherwise it shows
 * the not-connected label, disconnect button and scanning prompts. A running count of
 * not-connected updates decides when the scanning layout gives way to the scanning-enabled one.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.wifianalyzer.activity.MainActivity;

import java.util.Locale;

public class WifiInfoViewUpdater implements WifiListener {
    /**
     * Null until the first update, which looks it up inside the fragment's connection layout.
     */
    public View connectionView = null;
    public final AccessPointsFragment fragment;
    /**
     * Counts not-connected updates. Nothing here resets it on connection, so once it passes 1,
     * every later not-connected update shows the scanning-enabled layout.
     */
    public Integer count = 0;
    public AccessPointItemView viewHolder;
    public KeyboardHelper wifiDetailHolder;

    @Override
    public void onUpdate(SearchResults wifiData) {
        updateView(wifiData);
    }

    public WifiInfoViewUpdater(AccessPointsFragment fragment) {
        this.fragment = fragment;
        setViewHolder(new AccessPointItemView());
        setWifiDetailHolder(new KeyboardHelper());
    }

    public void setViewHolder(AccessPointItemView viewHolder) {
        this.viewHolder = viewHolder;
    }

    public final void updateView(SearchResults wifiData) {
        AccessPointInfo accessPoint = wifiData.findMatch();
        this.connectionView = this.fragment.connectionLayout.findViewById(R.id.connection);
        NetworkKey wifiInfo = accessPoint.getAdditional().getWifiInfo();
        if (wifiInfo.isConnected()) {
            // The holder's connected-state views are hidden only when all three exist.
            if (this.viewHolder.bottomConnectedLayout != null && this.viewHolder.connectedView != null && this.viewHolder.spaceLayout != null) {
                this.viewHolder.bottomConnectedLayout.setVisibility(View.GONE);
                this.viewHolder.connectedView.setVisibility(View.GONE);
                this.viewHolder.spaceLayout.setVisibility(View.GONE);
            }
            // The static MainActivity.hideConnectionView flag overrides visibility even while
            // connected.
            if (MainActivity.hideConnectionView) {
                this.connectionView.setVisibility(View.GONE);
            } else {
                this.connectionView.setVisibility(View.VISIBLE);
            }
            this.fragment.noConnectionLabel.setVisibility(View.GONE);
            this.fragment.disconnectButton.setVisibility(View.GONE);
            this.fragment.scanningLayout.setVisibility(View.GONE);
            this.fragment.scanningEnabledLayout.setVisibility(View.GONE);
            if (this.viewHolder.ssidConnectedView != null) {
                this.viewHolder.ssidConnectedView.setVisibility(View.VISIBLE);
            }
            if (this.viewHolder.connectionCapabilitiesView != null) {
                this.viewHolder.connectionCapabilitiesView.setVisibility(View.VISIBLE);
                // capabilitiesListView is hidden only when connectionCapabilitiesView is non-null.
                this.viewHolder.capabilitiesListView.setVisibility(View.GONE);
            }
            bindWifiInfo(this.connectionView, wifiData, wifiInfo);
            return;
        }
        // The first not-connected update sets count to 1 and shows the scanning layout; the second
        // sets it to 2, so the scanning-enabled layout replaces it.
        Integer attempts = Integer.valueOf(this.count.intValue() + 1);
        this.count = attempts;
        this.fragment.noConnectionLabel.setVisibility(View.VISIBLE);
        this.fragment.disconnectButton.setVisibility(View.VISIBLE);
        this.fragment.scanningLayout.setVisibility(View.VISIBLE);
        this.connectionView.setVisibility(View.GONE);
        Log.e("Attempts", attempts + "");
        if (this.count.intValue() > 1) {
            this.fragment.scanningEnabledLayout.setVisibility(View.VISIBLE);
            this.fragment.scanningLayout.setVisibility(View.GONE);
            Log.e("Wifi enable", "Wifi eabled");
        }
    }

    public final void bindLinkInfo(View view, NetworkKey wifiInfo) {
        String ipAddress = wifiInfo.getIpAddress();
        ((TextView) view.findViewById(R.id.ipAddress)).setText(ipAddress);
        TextView linkSpeedTextView = (TextView) view.findViewById(R.id.linkSpeed);
        int linkSpeed = wifiInfo.getLinkSpeed();
        // A value of -1 hides the speed; 72 shows as "72Mbps" with no space, unlike the
        // frequency's "2437 MHz".
        if (linkSpeed == -1) {
            linkSpeedTextView.setVisibility(View.GONE);
        } else {
            linkSpeedTextView.setVisibility(View.VISIBLE);
            linkSpeedTextView.setText(String.format(Locale.ENGLISH, "%d%s", Integer.valueOf(linkSpeed), "Mbps"));
        }
    }

    /**
     * Fills the connection view from the matched access point's BSSID, SSID, security icon,
     * signal, channel and frequency.
     */
    public final void bindWifiInfo(View view, SearchResults wifiData, NetworkKey wifiInfo) {
        ((TextView) view.findViewById(R.id.bssid)).setText(wifiData.findMatch().getBssid());
        ((TextView) view.findViewById(R.id.ssid)).setText(wifiData.findMatch().getSsid());
        ((TextView) view.findViewById(R.id.ssidConnected)).setVisibility(View.VISIBLE);
        SecurityInfo security = wifiData.findMatch().getSecurity();
        ((ImageView) view.findViewById(R.id.securityImage)).setImageResource(security.getImageRes());
        FabLevel level = wifiData.findMatch().getSignal().getStrength();
        TextView levelText = (TextView) view.findViewById(R.id.level);
        TextView barValueText = (TextView) view.findViewById(R.id.barValue);
        ProgressBar levelBar = (ProgressBar) view.findViewById(R.id.progressbar);
        int dbm = wifiData.findMatch().getSignal().getLevel();
        // The signal level shows as, for example, "-67dBm", coloured from the strength level's
        // colour resource through the fragment singleton's activity.
        levelText.setText(String.format(Locale.ENGLISH, "%ddBm", Integer.valueOf(dbm)));
        levelText.setTextColor(AccessPointsFragment.getInstance().getActivity().getResources().getColor(level.getColorRes()));
        ((TextView) view.findViewById(R.id.channel)).setText(wifiData.findMatch().getSignal().getChannel());
        int frequency = wifiData.findMatch().getSignal().getFrequency();
        ((TextView) view.findViewById(R.id.primaryFrequency)).setText(String.format(Locale.ENGLISH, "%d %s", Integer.valueOf(frequency), "MHz"));
        // The signal bar updates only if the bound layout contains a progressbar view.
        if (levelBar != null) {
            this.viewHolder.updateSignalBar(AccessPointsFragment.getInstance().getActivity(), wifiData.findMatch().getSignal(), barValueText, levelBar, wifiData.findMatch().getSignal().getLevel());
        }
        // Link, channel and vendor details are bound last, into the same view.
        bindLinkInfo(view, wifiInfo);
        this.viewHolder.bindChannelInfo(AccessPointsFragment.getInstance().getActivity(), view, wifiData.findMatch());
        this.viewHolder.bindVendor(view, wifiData.findMatch().getAdditional());
    }

    public void setWifiDetailHolder(KeyboardHelper wifiDetailHolder) {
        this.wifiDetailHolder = wifiDetailHolder;
    }
}
