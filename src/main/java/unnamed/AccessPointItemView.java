/*
 * Binds one Wi-Fi access point's data into a list row. getView reuses or inflates the row, then
 * bindDetails fills the SSID (highlighted by highlightSsid), BSSID, connection status, security
 * icon, level in dBm, channel and frequency, and drives the signal bar through updateSignalBar. If
 * the row layout contains a connectionCapabilities view, getView also runs bindChannelInfo and
 * bindVendor for the extended fields. Scan state and the activity come from the
 * AppComponents.INSTANCE singletons. bindDetails stores the child views it looks up in public
 * fields, so those fields always hold the views of the row bound most recently.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.wifianalyzer.activity.MainActivity;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class AccessPointItemView {
    /**
     * These fields are reassigned on every bindDetails call and point into whichever row was bound
     * last.
     */
    public TextView ssidConnectedView;
    public LinearLayout bottomConnectedLayout;
    public LinearLayout spaceLayout;
    public TextView connectedStatusView;
    public TextView connectionCapabilitiesView;
    public TextView capabilitiesListView;
    public LinearLayout accessPointDetailLayout;
    public LinearLayout wifiDetailsLayout;
    public View connectedView;

    /**
     * Picks a coloured drawable by signal band, using the tablet variant when R.bool.isTablet is
     * true. The bands are -30 dBm or stronger (full bar), -75 to -30 (green, scaled), -90 to -75
     * (yellow, scaled), and below -90 (red, scaled). Then it writes the numeric level into
     * barValue.
     */
    public void updateSignalBar(final Context context, final RecipeBundle channelInfo, final TextView barValue, ProgressBar progressbar, final int level) {
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            if (level >= -30) {
                progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.custom_progressbar_green_tab));
                // Any level of -30 dBm or above pins the bar at 100 without scaling.
                progressbar.setProgress(100);
            } else if (level < -30 && level > -75) {
                progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.custom_progressbar_green_tab));
                setGreenProgress(level, progressbar);
            } else if (level <= -75 && level >= -90) {
                progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.custom_progressbar_yellow_tab));
                setYellowProgress(level, progressbar);
            } else if ((level < -90 && level >= -120) || level < -120) {
                // Reached for every level below -90. The first clause adds nothing to the second,
                // and setRedProgress handles the values under -120.
                progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.custom_progressbar_red_tab));
                setRedProgress(level, progressbar);
            }
        } else {
            if (level >= -30) {
                progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.custom_progressbar_green));
                progressbar.setProgress(100);
            } else if (level < -30 && level > -75) {
                progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.custom_progressbar_green));
                setGreenProgress(level, progressbar);
            } else if (level <= -75 && level >= -90) {
                progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.custom_progressbar_yellow));
                setYellowProgress(level, progressbar);
            } else if ((level < -90 && level >= -120) || level < -120) {
                progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.custom_progressbar_red));
                setRedProgress(level, progressbar);
            }
        }
        // The text comes from channelInfo rather than the level parameter. bindDetails passes
        // channelInfo.getLevel() as level, so the two agree. The integer's string holds no % sign,
        // so String.format returns it unchanged.
        barValue.setText(String.format(String.valueOf(channelInfo.getLevel())));
    }


    /**
     * Maps the green band (-75 to -30) onto roughly 75 to 99 using integer division. For example,
     * -50 gives 25*10/18 = 13, plus 75, which is 88; -31 gives 440/18 = 24, plus 75, which is 99.
     */
    public final void setGreenProgress(int level, ProgressBar progressbar) {
        int percentage = (level + 75) * 10 / 18 + 75;
        progressbar.setProgress(Math.abs(percentage));
    }

    /**
     * Maps the yellow band (-90 to -75) onto 25 to 75. For example, -80 gives 10*10/3 = 33, plus
     * 25, which is 58; -75 gives 50 + 25 = 75.
     */
    public final void setYellowProgress(int level, ProgressBar progressbar) {
        int percentage = (level + 90) * 10 / 3 + 25;
        progressbar.setProgress(Math.abs(percentage));
    }

    /**
     * Levels under -120 get a fixed 2. Otherwise the distance above -120 is scaled by 10/13. For
     * example, -100 gives 200/13 = 15, -91 gives 290/13 = 22, and -120 gives 0.
     */
    public final void setRedProgress(int level, ProgressBar progressbar) {
        if (level < -120) {
            progressbar.setProgress(2);
        } else {
            int percentage = (level + 120) * 10;
            progressbar.setProgress(Math.abs(percentage) / 13);
        }
    }

    /**
     * Reuses the recycled view when the list passes one in, otherwise inflates the activity's
     * current access point layout. attachToRoot is false, so the caller's parent adds the view
     * itself. connectedDeviceCheck only decides whether the tab view is shown.
     */
    public View getView(View view, ViewGroup parent, AccessPointInfo accessPointInfo, boolean connectedDeviceCheck) {
        final MainActivity mainActivity = AppComponents.INSTANCE.getMainActivity();
        if (view == null) {
            view = mainActivity.getLayoutInflater().inflate(mainActivity.getAccessPointView().getLayout(), parent, false);
        }
        bindDetails(mainActivity, view, accessPointInfo, connectedDeviceCheck);

        // Only layouts that include connectionCapabilities get the channel and vendor fields.
        // Compact layouts skip both bindings.
        if (view.findViewById(R.id.connectionCapabilities) != null) {
            bindChannelInfo(mainActivity, view, accessPointInfo);
            bindVendor(view, accessPointInfo.getAdditional());
        }
        return view;
    }

    /**
     * Runs highlightSsid first, then the connection check, then the signal fields. It assumes the
     * layout has bssid, securityImage, level, channel, primaryFrequency and tab views, because
     * those are used without null checks.
     */
    public final void bindDetails(Context context, View view, AccessPointInfo accessPointInfo, boolean connectedIp) {

        highlightSsid(view, accessPointInfo);

        final TextView bssidText = (TextView) view.findViewById(R.id.bssid);
        bssidText.setText(accessPointInfo.getBssid());
        ssidConnectedView = (TextView) view.findViewById(R.id.ssidConnected);
        bottomConnectedLayout = (LinearLayout) view.findViewById(R.id.llBottomConnected);
        spaceLayout = (LinearLayout) view.findViewById(R.id.llSpace);
        connectedView = view.findViewById(R.id.connectedView);
        connectedStatusView = (TextView) view.findViewById(R.id.tvConnected);

        // The status text is only decided when the scanner has Wi-Fi info at all. Without it, the
        // view keeps whatever text the recycled row had.
        if (AppComponents.INSTANCE.getWifiScanner().getWifiInfo() != null) {
            try {
                // The row counts as connected only if the current BSSID is non-null, the scan
                // results report a connected match, and that BSSID equals this access point's
                // BSSID ignoring case.
                if (AppComponents.INSTANCE.getWifiScanner().getWifiInfo().getBSSID() != null && AppComponents.INSTANCE.getWifiScanner().getSearchResults().findMatch().isConnected() && AppComponents.INSTANCE.getWifiScanner().getWifiInfo().getBSSID().equalsIgnoreCase(accessPointInfo.getBssid())) {
                    connectedStatusView.setText("CONNECTED");
                } else {
                    connectedStatusView.setText("CONNECT");
                }
                // The status view is hidden whichever text was just set.
                connectedStatusView.setVisibility(View.GONE);

            } catch (Exception e) {
                // Any exception from the scanner chain is printed and swallowed, so the rest of
                // the row still binds.
                e.printStackTrace();
            }
        }

        connectionCapabilitiesView = (TextView) view.findViewById(R.id.connectionCapabilities);
        capabilitiesListView = (TextView) view.findViewById(R.id.capabilitiesList);
        accessPointDetailLayout = (LinearLayout) view.findViewById(R.id.llAccessPointDetail);
        wifiDetailsLayout = (LinearLayout) view.findViewById(R.id.llWifiDetails);

        final RecipeBundle channelInfo = accessPointInfo.getSignal();
        FabLevel level = channelInfo.getStrength();
        SecurityInfo securityInfo = accessPointInfo.getSecurity();
        ImageView securityImage = (ImageView) view.findViewById(R.id.securityImage);
        securityImage.setImageResource(securityInfo.getImageRes());

        final TextView levelText = (TextView) view.findViewById(R.id.level);
        TextView barValue = (TextView) view.findViewById(R.id.barValue);
        // Locale.ENGLISH keeps ASCII digits and the minus sign on every device locale. For
        // example, -67 is shown as "-67dBm".
        levelText.setText(String.format(Locale.ENGLISH, "%ddBm", channelInfo.getLevel()));
        // The level text is tinted with the colour resource of the strength bucket, so it matches
        // the icon tint set in bindChannelInfo.
        levelText.setTextColor(context.getResources().getColor(level.getColorRes()));

        final TextView channelText = (TextView) view.findViewById(R.id.channel);
        channelText.setText(channelInfo.getChannel());

        final TextView freqText = (TextView) view.findViewById(R.id.primaryFrequency);
        // For example, a frequency of 2437 is shown as "2437 MHz".
        freqText.setText(String.format(Locale.ENGLISH, "%d %s", channelInfo.getFrequency(), "MHz"));
        ProgressBar progressbar;

        if (connectedIp) {
            view.findViewById(R.id.tab).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.tab).setVisibility(View.GONE);
        }

        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        // The progress bar is optional in the layout. A layout that has one must also contain
        // barValue, because updateSignalBar sets its text without a null check.
        if (progressbar != null) {
            updateSignalBar(context, channelInfo, barValue, progressbar, channelInfo.getLevel());
        }
    }


    /**
     * With a non-empty search text, colours the first case-insensitive occurrence of that text in
     * the SSID with a yellow span. For example, SSID "HomeNet" with search "net" gives start 4 and
     * end 7, so "Net" is coloured. With no match (start -1), the SSID is shown without a span.
     */
    public final void highlightSsid(View view, AccessPointInfo accessPointInfo) {

        if (!AppComponents.INSTANCE.getMainActivity().searchText.equalsIgnoreCase("")) {
            // An SSID shorter than the search text cannot contain it, so the search is skipped and
            // the plain SSID is shown.
            if (accessPointInfo.getSsid().length() >= AppComponents.INSTANCE.getMainActivity().searchText.toString().length()) {
                SpannableStringBuilder selectable = new SpannableStringBuilder(accessPointInfo.getSsid());
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(227, 227, 52));
                int start = accessPointInfo.getSsid().toLowerCase().toString().indexOf(AppComponents.INSTANCE.getMainActivity().searchText.toLowerCase().toString());
                int end = start + AppComponents.INSTANCE.getMainActivity().searchText.toString().length();
                // indexOf returns -1 when there is no match, and setSpan would reject that range.
                if (start >= 0)
                    selectable.setSpan(fcs, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                ((TextView) view.findViewById(R.id.ssid)).setText(selectable);
            } else {
                ((TextView) view.findViewById(R.id.ssid)).setText(accessPointInfo.getSsid());
            }
        } else {
            ((TextView) view.findViewById(R.id.ssid)).setText(accessPointInfo.getSsid());
        }
    }


    /**
     * Shows and tints the configured icon only for configured networks. It then sets the level
     * icon and its tint, the frequency range as "start - end", and the channel width in brackets,
     * for example "(40MHz)". It assumes every view it looks up exists, which holds for layouts
     * that pass the connectionCapabilities check in getView.
     */
    public void bindChannelInfo(Context context, View view, AccessPointInfo accessPointInfo) {
        ImageView configuredImageView = (ImageView) view.findViewById(R.id.configuredImage);
        if (accessPointInfo.getAdditional().isConfigured()) {
            configuredImageView.setVisibility(View.VISIBLE);
            configuredImageView.setColorFilter(context.getResources().getColor(R.color.connected));
        } else {
            configuredImageView.setVisibility(View.GONE);
        }

        final RecipeBundle channelInfo = accessPointInfo.getSignal();

        FabLevel level = channelInfo.getStrength();
        ImageView levelImage = (ImageView) view.findViewById(R.id.levelImage);
        levelImage.setImageResource(level.getImageRes());
        levelImage.setColorFilter(context.getResources().getColor(level.getColorRes()));
        final TextView channelFrequencyRangeText = (TextView) view.findViewById(R.id.channel_frequency_range);
        channelFrequencyRangeText.setText(channelInfo.getFrequencyStart() + " - " + channelInfo.getFrequencyEnd());

        final TextView widthText = (TextView) view.findViewById(R.id.width);
        widthText.setText("(" + channelInfo.getWidth().getBandwidthMhz() + "MHz)");
        // The same capabilities string goes into both capabilitiesList and connectionCapabilities.
        // Which one is visible is left to the layout.
        final TextView availableText = (TextView) view.findViewById(R.id.capabilitiesList);
        availableText.setText(accessPointInfo.getCapabilities());

        final TextView capabilitiesNotAvailableText = (TextView) view.findViewById(R.id.connectionCapabilities);
        capabilitiesNotAvailableText.setText(accessPointInfo.getCapabilities());
    }


    /**
     * StringUtils.isBlank treats null, empty and whitespace-only names alike and hides the label
     * for all of them. Otherwise at most the first 12 characters are shown.
     */
    public void bindVendor(View view, VendorInfo vendorInfo) {
        TextView vendorShort = (TextView) view.findViewById(R.id.vendorShort);
        String vendor = vendorInfo.getVendorName();
        if (StringUtils.isBlank(vendor)) {
            vendorShort.setVisibility(View.GONE);
        } else {
            vendorShort.setVisibility(View.VISIBLE);
            // Math.min keeps substring in range for short names. A 20-character name shows its
            // first 12 characters, and a 5-character name shows whole.
            vendorShort.setText(vendor.substring(0, Math.min(12, vendor.length())));
        }
    }

}
