package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.wifianalyzer.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists one row per distinct channel, limited to the connected band, and shows how many access
 * points use each channel.
 */
public class ChannelFilterAdapter extends BaseAdapter {

    public final Context context;
    public ImageView radioImage;
    public final OnFilterSelectedListener listener;
    public final AccessPointsFragment owner;
    public List<AccessPointItem> list2G = new ArrayList<>();
    public List<AccessPointItem> list5G = new ArrayList<>();
    public WifiController connectionInfo;
    public List<AccessPointItem> visibleItems = new ArrayList<>();
    public List<AccessPointItem> allItems = new ArrayList<>();
    public LinearLayout layout;

    public ChannelFilterAdapter(Context context, OnFilterSelectedListener listener, List<AccessPointItem> items, WifiController connectionInfo, List<AccessPointItem> list2G, List<AccessPointItem> list5G, LinearLayout layout) {
        this.context = context;
        this.listener = listener;
        owner = AccessPointsFragment.getInstance();
        this.list2G = list2G;
        this.list5G = list5G;
        this.connectionInfo = connectionInfo;
        // populate reads connectionInfo, so connectionInfo must be assigned first.
        populate(items);
        try {
            if (visibleItems != null) {
                // With five or more distinct channels the list gets a fixed height of 200 or 400
                // px, chosen by activity layout and screen density; fewer rows keep the layout's
                // height. Any failure, such as the activity not being a MainActivity, leaves the
                // height unchanged.
                ViewGroup.LayoutParams param = layout.getLayoutParams();
                int itemCount = visibleItems.size();
                if (itemCount >= 5) {
                    try {
                        if (((MainActivity) (AccessPointsFragment.getInstance().getActivity())).useAlternateLayout) {
                            if (HomeActivity.isDeviceMdpi) {
                                param.height = 200;
                            } else {
                                param.height = 400;
                            }
                        } else {
                            if (HomeActivity.isDeviceHdpi) {
                                param.height = 200;
                            } else {
                                param.height = 400;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Keeps only the channels of the connected band and makes sure the selected channel is listed
    public final void filterChannels() {
        // Channels are parsed as ints, so a non-numeric channel throws NumberFormatException.
        // Above 30 counts as 5 GHz and below 30 as 2.4 GHz; channel 30 itself stays in either
        // band.
        if (!connectionInfo.getBand().isFiveGhz()) {
            if (list2G != null && list2G.size() > 0) {
                boolean founded = false;
                // The selected channel is matched before the removal check; if no visible row
                // matches it, the band list's first item is appended at the end.
                for (int i = 0; i < visibleItems.size(); i++) {
                    if ((visibleItems.get(i).getChannel()).toString().equalsIgnoreCase(
                            AccessPointsFragment.getInstance().twoGhzChannel)) {
                        founded = true;
                    }
                    if (Integer.parseInt(visibleItems.get(i).getChannel()) > 30) {
                        visibleItems.remove(visibleItems.get(i));
                        // Step back after a removal so the element that shifted into slot i is not
                        // skipped.
                        i--;
                    }
                }
                if (!founded) {
                    visibleItems.add(list2G.get(0));
                }
            } else {
                for (int i = 0; i < visibleItems.size(); i++) {
                    if (Integer.parseInt(visibleItems.get(i).getChannel()) > 30) {
                        visibleItems.remove(visibleItems.get(i));
                        i--;
                    }
                }
            }
        } else {

            if (list5G != null && list5G.size() > 0) {
                boolean founded = false;
                for (int i = 0; i < visibleItems.size(); i++) {
                    if ((visibleItems.get(i).getChannel()).toString().equalsIgnoreCase(
                            AccessPointsFragment.getInstance().fiveGhzChannel)) {
                        founded = true;
                    }
                    if (Integer.parseInt(visibleItems.get(i).getChannel()) < 30) {
                        visibleItems.remove(visibleItems.get(i));
                        i--;
                    }
                }
                if (!founded) {
                    visibleItems.add(list5G.get(0));
                }
            } else {
                for (int i = 0; i < visibleItems.size(); i++) {
                    if (Integer.parseInt(visibleItems.get(i).getChannel()) < 30) {
                        visibleItems.remove(visibleItems.get(i));
                        i--;
                    }
                }
            }
        }
    }

    /**
     * Counts over allItems, which keeps duplicates, so channels 1, 6, 1 give 2 for "1". Matching
     * ignores case.
     */
    public int countChannel(String channelNo) {
        int countFreq = 0;
        for (int j = 0; j < allItems.size(); j++) {
            if (allItems.get(j).getChannel().equalsIgnoreCase(channelNo)) {
                countFreq++;
            }
        }
        return countFreq;
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int index) {
        return visibleItems.get(index);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused. radioImage and layout
        // then point at this row, which is why updateRadioState runs only after both are set.
        View filterRow = inflater.inflate(
                R.layout.inflate_filter_list_view, null);
        layout = (LinearLayout) filterRow
                .findViewById(R.id.llFilterListAdapter);
        radioImage = (ImageView) filterRow.findViewById(R.id.ivFilterRadio);
        TextView channelNumber = (TextView) filterRow
                .findViewById(R.id.tvChannelNumber);
        TextView channelFrequency = (TextView) filterRow
                .findViewById(R.id.tvFrequencyValue);
        TextView frequencyCount = (TextView) filterRow
                .findViewById(R.id.tvFrequencyCount);

        updateRadioState(position);
        channelNumber.setText("CH " + visibleItems.get(position).getChannel());
        channelFrequency.setText("FR " + visibleItems.get(position).getFrequency());
        frequencyCount.setText("("
                + countChannel((visibleItems.get(position).getChannel())) + ")");

        if (layout != null) {
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // The item is looked up at click time, so the position refers to whatever
                    // visibleItems holds then.
                    listener.onFilterSelected(visibleItems.get(position));
                }
            });
        }
        return filterRow;
    }

    /**
     * Sets this row's radio and, in some branches, the fragment's filter radio and label. When
     * neither band filter flag is set, nothing changes.
     */
    public final void updateRadioState(int position) {
        if (AccessPointsFragment.getInstance().fiveGhzFiltered) {
            if (connectionInfo.getBand().isFiveGhz()) {
                if (AccessPointsFragment.getInstance().getSelectedNetwork() != null)
                    updateConnectedRadio(position);
                else {
                    // No selected network: this row shows off and the fragment's 5 GHz no-filter
                    // radio shows on.
                    radioImage.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.radio_off));
                    AccessPointsFragment.getInstance().fiveGhzFilterRadio
                            .setImageResource(R.drawable.radio_on);
                    AccessPointsFragment.getInstance().fiveGhzNoFilterLabel.setTextColor(context
                            .getResources().getColor(R.color.connected));
                }
            } else {
                // The band name must equal "2.4 GHz", ignoring case; any other name leaves the row
                // untouched.
                if (connectionInfo.getBand().getLabel().equalsIgnoreCase("2.4 GHz")) {
                    if (AccessPointsFragment.getInstance().getSelectedNetwork() != null)
                        updateSecondRadio(position);
                }
            }
        } else if (AccessPointsFragment.getInstance().twoGhzFiltered) {
            if (connectionInfo.getBand().isFiveGhz()) {
                if (AccessPointsFragment.getInstance().getSelectedNetwork() != null)
                    updateConnectedRadio(position);
            } else {
                if (connectionInfo.getBand().getLabel().equalsIgnoreCase("2.4 GHz")) {
                    if (AccessPointsFragment.getInstance().getSelectedNetwork() != null)
                        updateSecondRadio(position);
                    else {
                        radioImage.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.radio_off));
                        AccessPointsFragment.getInstance().noFilterRadio
                                .setImageResource(R.drawable.radio_on);
                        AccessPointsFragment.getInstance().noFilterLabel.setTextColor(context
                                .getResources().getColor(R.color.connected));
                    }
                }
            }
        }
    }

    /**
     * Callers check that a network is selected first; a match turns this row on and the fragment's
     * 5 GHz filter radio off.
     */
    public final void updateConnectedRadio(int position) {
        if (AccessPointsFragment.getInstance().getSelectedNetwork().equalsIgnoreCase(
                visibleItems.get(position).getChannel())) {
            radioImage.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.radio_on));
            AccessPointsFragment.getInstance().fiveGhzFilterRadio.setImageResource(R.drawable.radio_off);
            AccessPointsFragment.getInstance().fiveGhzNoFilterLabel.setTextColor(Color.WHITE);
        }
    }

    public final void updateSecondRadio(int position) {
        if (AccessPointsFragment.getInstance().getSelectedNetwork().equalsIgnoreCase(
                visibleItems.get(position).getChannel())) {
            radioImage.setImageDrawable(context.getResources().getDrawable(
                    (R.drawable.radio_on)));
            AccessPointsFragment.getInstance().noFilterRadio.setImageResource(R.drawable.radio_off);
            AccessPointsFragment.getInstance().noFilterLabel.setTextColor(Color.WHITE);
        }
    }

    /**
     * Both lists are cleared first, so a later call replaces rather than adds. allItems keeps
     * every item for counting; visibleItems gets one new item per distinct channel, ignoring case,
     * with the first occurrence's frequency: channels 1, 6, 1, 36 give rows 1, 6, 36. Band
     * filtering is skipped while the fragment's changed flag for the connected band is set.
     */
    public final void populate(List<AccessPointItem> item) {

        allItems.clear();
        allItems.addAll(item);
        visibleItems.clear();
        for (int i = 0; i < item.size(); i++) {
            if (visibleItems.size() > 0) {
                boolean isDuplicate = false;
                for (int j = 0; j < visibleItems.size(); j++) {
                    if (visibleItems.get(j).getChannel().equalsIgnoreCase(
                            item.get(i).getChannel())) {
                        isDuplicate = true;
                    }
                }
                if (!isDuplicate) {
                    visibleItems.add(new AccessPointItem(item.get(i).getChannel(), item
                            .get(i).getFrequency()));
                }

            } else {
                visibleItems.add(new AccessPointItem(item.get(i).getChannel(), item.get(
                        i).getFrequency()));
            }

        }
        if (connectionInfo.getBand().isFiveGhz()) {
            if (!AccessPointsFragment.getInstance().fiveGhzChannelChanged)
                filterChannels();
        } else {
            if (!AccessPointsFragment.getInstance().twoGhzChannelChanged)
                filterChannels();
        }
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(AccessPointItem item);
    }
}
