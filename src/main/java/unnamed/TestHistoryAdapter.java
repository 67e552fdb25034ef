/*
 * Binds a list of TestHistory records to list rows. Each getView call inflates a row or reuses the
 * given one, then sets paddings and margins from the row's position and from static flags on
 * HomeActivity. It then fills either the quick-test or the full-test section, plus the network,
 * speed, latency, browse-time, location, server, comment and time fields. Most fields are written
 * only when their value is non-null, non-NaN and non-zero, and are otherwise left as inflated.
 * Tapping a row starts HistoryViewTestResult with that record as a Serializable extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HistoryViewTestResult;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.beans.TestHistory;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class TestHistoryAdapter extends ArrayAdapter<TestHistory> {

    public static final String TAG = TestHistoryAdapter.class.getSimpleName();
    public final Context context;
    /**
     * The same list is given to the super constructor, so getCount through super and items.get in
     * getView and the click listener index the same rows.
     */
    public final List<TestHistory> items;
    /**
     * Taken from the context's layout inflater service in the constructor and used only to inflate
     * rows in getView.
     */
    public LayoutInflater inflater;


    public TestHistoryAdapter(Context context, List<TestHistory> items) {
        super(context, R.layout.layout_history_item, items);
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Hides the first two children of the view's parent rather than the view itself; the parent
     * must be a LinearLayout with at least two children, or the cast throws or getChildAt returns
     * null and the call fails.
     */
    public final void hideChildViews(TextView view) {
        LinearLayout linearLayout = (LinearLayout) view.getParent();
        linearLayout.getChildAt(0).setVisibility(View.GONE);
        linearLayout.getChildAt(1).setVisibility(View.GONE);
    }

    @Override
    public int getCount() {
        // Delegates to ArrayAdapter, which counts the list passed to the constructor, the same one
        // items holds.
        return super.getCount();
    }

    /**
     * Rows are not recycled, because getItemViewType returns IGNORE_ITEM_VIEW_TYPE. Every
     * position gets a freshly inflated view, so settings made for one position never carry
     * over to another.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // view is the list's convertView; a fresh row is inflated only when it is null.
        View rowView = view;
        LinearLayout toplayout, throughputLayout, layoutCutomAddress, addressLayout;
        if (rowView == null) {
            // With a null root, the root layout attributes in the row's XML are not turned into
            // layout params at inflation.
            rowView = inflater.inflate(R.layout.layout_history_item, null);
        }
        // The font is read from assets on every getView call and later applied to the address,
        // comment and time text.
        Typeface tf_arial = Typeface.createFromAsset(context.getAssets(), "fonts/arial_narrow.ttf");
        // position must lie within items or get throws; len below selects the per-position layout
        // branch.
        TestHistory testHistory = items.get(position);
        int len = items.size();
        // These four layouts get their padding or margins from the position branches below.
        toplayout = rowView.findViewById(R.id.layout_top_bar);
        throughputLayout = rowView.findViewById(R.id.layout_throughput);
        layoutCutomAddress = rowView.findViewById(R.id.layout_custom_address);
        addressLayout = rowView.findViewById(R.id.layout_address);
        LinearLayout.LayoutParams layoutParamsAddress = null;

        // The top bar params fill the parent's width and wrap their height.
        LinearLayout.LayoutParams layoutParamsTopbar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParamsCustomText = null;
        rowView.findViewById(R.id.view_status_line);

        layoutParamsTopbar.gravity = 1;
        // toppadding comes from AppUtils.dpToPx with 5 and sidePadding with 10. The paddings
        // below are built from them; for example, a top of sidePadding * 2 + 8 with sidePadding at
        // 30 gives 68.
        int toppadding = AppUtils.dpToPx(5, context);
        int sidePadding = AppUtils.dpToPx(10, context);
        // Starts the top bar with a toppadding top margin; the branches below may overwrite all
        // four margins.
        layoutParamsTopbar.setMargins(0, toppadding, 0, 0);
        AppUtils.dpToPx(10, context);

        // Paddings and margins depend on the row's place in the list and on the device flags.
        if (len == 1) {
            // A lone row gets twice sidePadding on top with no extra pixels, whatever the device
            // flags say.
            throughputLayout.setPadding(toppadding, sidePadding * 2, toppadding, 0);
            // A lone row's top bar drops the top margin and gets a 10 px bottom margin.
            layoutParamsTopbar.setMargins(0, 0, 0, 10);

        } else {

            // In a list of two, position 0 takes this branch and position 1 takes the last-row
            // branch, so the middle-row branch runs only when there are at least three rows.
            if (position == 0) {
                // isDeviceXXXHdpi and isCellInfoEnabled add the same 8 px here; airplaneMode is
                // not checked for the first row.
                if (HomeActivity.isDeviceXXXHdpi) {
                    throughputLayout.setPadding(toppadding, sidePadding * 2 + 8, toppadding, 0);
                } else if (HomeActivity.isCellInfoEnabled) {
                    throughputLayout.setPadding(toppadding, sidePadding * 2 + 8, toppadding, 0);
                } else {
                    throughputLayout.setPadding(toppadding, sidePadding * 2, toppadding, 0);
                }
                layoutParamsTopbar.setMargins(0, toppadding, 0, 10);

                // The first row's address gets a 3 dp bottom margin, and its custom text gets a -9
                // dp top margin, which pulls it upward, plus a 36 dp bottom margin.
                layoutParamsAddress = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParamsAddress.setMargins(0, 0, 0, AppUtils.dpToPx(3, context));
                addressLayout.setLayoutParams(layoutParamsAddress);

                layoutParamsCustomText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParamsCustomText.setMargins(0, AppUtils.dpToPx(-9, context), 0, AppUtils.dpToPx(36, context));
                layoutCutomAddress.setLayoutParams(layoutParamsCustomText);
            }
            // Covers only the rows strictly between the first and the last.
            if (position != 0 && position != len - 1) {


                layoutParamsAddress = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParamsCustomText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The flags are checked in order, so isDeviceXXXHdpi wins over isCellInfoEnabled,
                // which wins over airplaneMode; with toppadding at 15 the top padding here is 15 *
                // 2 + 12 = 42 px.
                if (HomeActivity.isDeviceXXXHdpi) {
                    throughputLayout.setPadding(toppadding, (toppadding * 2) + 12, toppadding, 0);
                    parentParams.setMargins(0, 28, 0, 0);
                } else if (HomeActivity.isCellInfoEnabled) {
                    throughputLayout.setPadding(toppadding, (toppadding * 2) + 12, toppadding, 0);
                    parentParams.setMargins(0, 11, 0, 0);
                } else {
                    // airplaneMode adds the 8 px only when neither of the earlier flags is set.
                    if (HomeActivity.airplaneMode) {
                        throughputLayout.setPadding(toppadding, sidePadding * 2 + 8, toppadding, 0);
                        parentParams.setMargins(0, 7, 0, 0);
                    } else {
                        throughputLayout.setPadding(toppadding, sidePadding * 2, toppadding, 0);
                        parentParams.setMargins(0, 7, 0, 0);
                    }


                }

                // These are the same address and custom text margins as the first row's.
                layoutParamsAddress.setMargins(0, 0, 0, AppUtils.dpToPx(3, context));
                addressLayout.setLayoutParams(layoutParamsAddress);
                layoutParamsCustomText.setMargins(0, AppUtils.dpToPx(-9, context), 0, AppUtils.dpToPx(36, context));
                layoutCutomAddress.setLayoutParams(layoutParamsCustomText);
            }
            // The last row chooses its padding exactly as the middle rows do, but its custom
            // text's bottom margin is 24 dp instead of 36 dp.
            if (position == len - 1) {


                LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (HomeActivity.isDeviceXXXHdpi) {
                    throughputLayout.setPadding(toppadding, (toppadding * 2) + 12, toppadding, 0);
                    parentParams.setMargins(0, 28, 0, 0);
                } else if (HomeActivity.isCellInfoEnabled) {
                    throughputLayout.setPadding(toppadding, (toppadding * 2) + 12, toppadding, 0);
                    parentParams.setMargins(0, 11, 0, 0);
                } else {
                    if (HomeActivity.airplaneMode) {
                        throughputLayout.setPadding(toppadding, sidePadding * 2 + 8, toppadding, 0);
                        parentParams.setMargins(0, 7, 0, 0);
                    } else {
                        throughputLayout.setPadding(toppadding, sidePadding * 2, toppadding, 0);
                        parentParams.setMargins(0, 7, 0, 0);
                    }


                }

                layoutParamsAddress = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParamsAddress.setMargins(0, 0, 0, AppUtils.dpToPx(3, context));
                layoutParamsCustomText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParamsCustomText.setMargins(0, AppUtils.dpToPx(-9, context), 0, AppUtils.dpToPx(24, context));
                addressLayout.setLayoutParams(layoutParamsAddress);
                layoutCutomAddress.setLayoutParams(layoutParamsCustomText);
            }

        }
        LinearLayout layout_quick_test, layout_full_test;
        // Views are looked up again on every call because no holder caches them; an id missing
        // from the layout yields null, and using it below fails.
        layout_quick_test = rowView.findViewById(R.id.layout_quick_test);
        layout_full_test = rowView.findViewById(R.id.layout_full_test);
        TextView tvNetworkType = rowView.findViewById(R.id.tv_network_type);
        TextView tvServiceProvider = rowView.findViewById(R.id.tv_service_provider);
        TextView device_name = rowView.findViewById(R.id.tv_device_name);
        TextView avg_uplaod = rowView.findViewById(R.id.tv_avg_upload);
        TextView avg_upload_unit = rowView.findViewById(R.id.tv_avg_upload_unit);
        TextView avg_download = rowView.findViewById(R.id.tv_avg_download);
        TextView avg_download_unit = rowView.findViewById(R.id.tv_avg_download_unit);
        TextView tv_jitter = rowView.findViewById(R.id.tv_jitter);
        TextView tv_history_min_latency_full = rowView.findViewById(R.id.tv_history_min_latency_full);
        TextView tv_history_min_latency = rowView.findViewById(R.id.tv_history_min_latency);
        TextView tv_history_max_latency_full = rowView.findViewById(R.id.tv_history_max_latency_full);
        TextView tv_history_max_latency = rowView.findViewById(R.id.tv_history_max_latency);
        TextView tv_latency_full = rowView.findViewById(R.id.tv_latency_full);
        TextView tv_latency = rowView.findViewById(R.id.tv_latency);
        TextView tv_packet_loss = rowView.findViewById(R.id.tv_packet_loss);
        TextView tv_time_full = rowView.findViewById(R.id.tv_time_full);
        TextView tv_time = rowView.findViewById(R.id.tv_time);
        TextView tv_time_ago_full = rowView.findViewById(R.id.tv_time_ago_full);
        TextView tv_time_ago = rowView.findViewById(R.id.tv_time_ago);
        TextView tv_browse_time_google = rowView.findViewById(R.id.tv_browse_time_google);
        TextView tv_browse_time_fb = rowView.findViewById(R.id.tv_browse_time_facebook);
        TextView tv_browse_time_youtube = rowView.findViewById(R.id.tv_browse_time_youtube);
        ImageButton bt_sync = rowView.findViewById(R.id.btn_sync);
        ImageView img_upload = rowView.findViewById(R.id.img_upload);
        ImageView img_download = rowView.findViewById(R.id.img_download);
        TextView tv_address = rowView.findViewById(R.id.tv_history_address);
        TextView tv_lat = rowView.findViewById(R.id.tv_history_lat);
        TextView tv_lon = rowView.findViewById(R.id.tv_history_lon);
        TextView tv_server = rowView.findViewById(R.id.tv_history_server);
        TextView tv_custom_address = rowView.findViewById(R.id.tv_history_custom_address);

        LinearLayout layout_upload_times_f = rowView.findViewById(R.id.layout_download_times_full_test);
        LinearLayout layout_upload_times_quick_test = rowView.findViewById(R.id.layout_download_times_quick_test);
        FrameLayout frame_layout_jitter = rowView.findViewById(R.id.frame_layout_jitter_history);
        FrameLayout frame_layout_packet_loss = rowView.findViewById(R.id.frame_layout_packet_loss_history);
        TextView tv_jitter_header = rowView.findViewById(R.id.tv_jitter_header);
        TextView tv_packet_loss_header = rowView.findViewById(R.id.tv_packet_loss_header);


        // A null record skips all of the field filling in this block.
        if (testHistory != null) {
            // Matches Quick Test or NotificationTest regardless of case, and a null test type
            // counts as a full test; each branch shows only its own section and leaves the other
            // section's visibility as inflated.
            if (testHistory.getActiveTestType() != null && (testHistory.getActiveTestType().equalsIgnoreCase("Quick Test") || testHistory.getActiveTestType().equalsIgnoreCase("NotificationTest"))) {
                layout_quick_test.setVisibility(View.VISIBLE);
                layout_upload_times_f.setVisibility(View.INVISIBLE);
                layout_upload_times_quick_test.setVisibility(View.VISIBLE);
                // INVISIBLE hides jitter and packet loss but keeps their space in the layout,
                // unlike GONE.
                frame_layout_jitter.setVisibility(View.INVISIBLE);
                frame_layout_packet_loss.setVisibility(View.INVISIBLE);
                tv_jitter_header.setTextColor(Color.parseColor("#595A5C"));
                tv_packet_loss_header.setTextColor(Color.parseColor("#595A5C"));
            } else {
                // Full tests show the full-test section, the full download-times layout, jitter
                // and packet loss.
                layout_full_test.setVisibility(View.VISIBLE);
                layout_upload_times_f.setVisibility(View.VISIBLE);
                layout_upload_times_quick_test.setVisibility(View.INVISIBLE);
                frame_layout_jitter.setVisibility(View.VISIBLE);
                frame_layout_packet_loss.setVisibility(View.VISIBLE);
                tv_jitter_header.setTextColor(Color.parseColor("#8A8CA2"));
                tv_packet_loss_header.setTextColor(Color.parseColor("#8A8CA2"));
            }

            if (testHistory.getType() != null)
                tvNetworkType.setText(testHistory.getType());
            // A null type also falls to the else branch, so it is handled like WiFi.
            if (testHistory.getType() != null && !testHistory.getType().equalsIgnoreCase("WiFi")) {
                if (testHistory.getClientOperatorName() != null) {
                    // Names longer than 10 characters after trimming are cut to their first 10 and
                    // get "...", so " Operator Name X " shows as "Operator N..."; shorter names
                    // are shown as stored, without trimming.
                    if (testHistory.getClientOperatorName().trim().length() > 10) {
                        tvServiceProvider.setText(testHistory.getClientOperatorName().trim().substring(0, 10) + "...");
                    } else {
                        tvServiceProvider.setText(testHistory.getClientOperatorName());
                    }
                }
            } else {
                // On WiFi the operator name wins, even when empty; the SSID is used only when the
                // name is null, with the same 10-character cut.
                if (testHistory.getClientOperatorName() != null) {
                    if (testHistory.getClientOperatorName().trim().length() > 10) {
                        tvServiceProvider.setText(testHistory.getClientOperatorName().trim().substring(0, 10) + "...");
                    } else {
                        tvServiceProvider.setText(testHistory.getClientOperatorName());
                    }
                } else if (testHistory.getSsid() != null) {
                    if (testHistory.getSsid().trim().length() > 10) {
                        tvServiceProvider.setText(testHistory.getSsid().trim().substring(0, 10) + "...");
                    } else {
                        tvServiceProvider.setText(testHistory.getSsid());
                    }
                }
            }

            // Both make and model must be non-null, yet the text comes from
            // HardwareInfo.getInstance(context), not from the record's make or model.
            if (testHistory.getModel() != null && testHistory.getMake() != null) {
                device_name.setText(HardwareInfo.getInstance(context).getDeviceName());
            }
            // NR rows show the maximum uplink rate with two decimals, and other types show the
            // average.
            if (testHistory.getType() != null && "NR".equalsIgnoreCase(testHistory.getType())) {
                // null, NaN and 0.0 leave the field as inflated; the value is a boxed Double, so
                // the comparison with 0.0 unboxes it.
                if (testHistory.getMaxUlRate() != null && !testHistory.getMaxUlRate().isNaN() && testHistory.getMaxUlRate() != 0.0) {
                    avg_uplaod.setText(String.format(Locale.US, "%.2f", testHistory.getMaxUlRate()));
                    AppUtils.setUploadIndicator(testHistory.getType(), avg_uplaod, avg_upload_unit, testHistory.getMaxUlRate(), img_upload, false);
                }
            } else {
                if (testHistory.getAvgUlRate() != null && !testHistory.getAvgUlRate().isNaN() && testHistory.getAvgUlRate() != 0.0) {
                    // Averages above 100 lose their fraction: 123.9 becomes "123" through
                    // intValue, while 45.678 becomes "45.68".
                    if (testHistory.getAvgUlRate() > 100)
                        avg_uplaod.setText(String.valueOf(testHistory.getAvgUlRate().intValue()));
                    else
                        avg_uplaod.setText(String.format(Locale.US, "%.2f", testHistory.getAvgUlRate()));
                    // The last argument is false for upload and true for the download fields
                    // below.
                    AppUtils.setUploadIndicator(testHistory.getType(), avg_uplaod, avg_upload_unit, testHistory.getAvgUlRate(), img_upload, false);
                }
            }
            // Browse times, jitter and packet loss are filled only for records that are not quick
            // or notification tests, including those with a null test type.
            if (testHistory.getActiveTestType() == null || !(testHistory.getActiveTestType().equals("Quick Test") || testHistory.getActiveTestType().equalsIgnoreCase("NotificationTest"))) {
                if (testHistory.getUrl1BrowseTime() != null && !testHistory.getUrl1BrowseTime().isNaN() && testHistory.getUrl1BrowseTime() != 0.0) {
                    // Each browse time is set only when present, non-NaN and non-zero, and is
                    // formatted to one decimal by AppUtils.
                    tv_browse_time_google.setText(AppUtils.formatOneDecimal(testHistory.getUrl1BrowseTime()));
                }
                if (testHistory.getUrl2BrowseTime() != null && !testHistory.getUrl2BrowseTime().isNaN() && testHistory.getUrl2BrowseTime() != 0.0) {
                    tv_browse_time_fb.setText(AppUtils.formatOneDecimal(testHistory.getUrl2BrowseTime()));
                }
                if (testHistory.getUrl3BrowseTime() != null && !testHistory.getUrl3BrowseTime().isNaN() && testHistory.getUrl3BrowseTime() != 0.0) {
                    tv_browse_time_youtube.setText(AppUtils.formatOneDecimal(testHistory.getUrl3BrowseTime()));
                }

                // Jitter appears only when a usable minimum latency also exists and jitter is not
                // -1.0; %.0f rounds, so 12.6 shows as "13".
                if (testHistory.getJitter() != null && !testHistory.getJitter().isNaN() && testHistory.getMinLatency() != null &&
                        testHistory.getMinLatency() != 0.0 && !testHistory.getMinLatency().isNaN() && testHistory.getJitter() != -1.0) {
                    tv_jitter.setText(String.format(Locale.US, "%.0f", testHistory.getJitter()));
                }
                if (testHistory.getPcktLoss() != null && !testHistory.getPcktLoss().isNaN() && testHistory.getMinLatency() != null &&
                        testHistory.getMinLatency() != 0.0 && !testHistory.getMinLatency().isNaN() && testHistory.getPcktLoss() != -1.0) {
                    // Packet loss keeps two decimals, so 0.456 shows as "0.46".
                    tv_packet_loss.setText(String.format(Locale.US, "%.2f", testHistory.getPcktLoss()));
                }
            }
            // Download mirrors upload: NR shows the maximum rate, and other types show the
            // average, truncated to an integer above 100.
            if (testHistory.getType() != null && "NR".equalsIgnoreCase(testHistory.getType())) {
                if (testHistory.getMaxDlRate() != null && !testHistory.getMaxDlRate().isNaN() && testHistory.getMaxDlRate() != 0.0) {
                    avg_download.setText(String.format(Locale.US, "%.2f", testHistory.getMaxDlRate()));
                    AppUtils.setUploadIndicator(testHistory.getType(), avg_download, avg_download_unit, testHistory.getMaxDlRate(), img_download, true);
                }
            } else {
                if (testHistory.getAvgDlRate() != null && !testHistory.getAvgDlRate().isNaN() && testHistory.getAvgDlRate() != 0.0) {
                    if (testHistory.getAvgDlRate() > 100)
                        avg_download.setText(String.valueOf(testHistory.getAvgDlRate().intValue()));
                    else
                        avg_download.setText(String.format(Locale.US, "%.2f", testHistory.getAvgDlRate()));
                    AppUtils.setUploadIndicator(testHistory.getType(), avg_download, avg_download_unit, testHistory.getAvgDlRate(), img_download, true);
                }

            }

            // Each latency goes to the quick-test or the full-test view depending on the test
            // type, rounded to a whole number.
            if (testHistory.getMinLatency() != null && !testHistory.getMinLatency().isNaN() && testHistory.getMinLatency() != 0.0) {

                if (testHistory.getActiveTestType() != null && (testHistory.getActiveTestType().equals("Quick Test") || testHistory.getActiveTestType().equalsIgnoreCase("NotificationTest"))) {
                    tv_history_min_latency.setText(String.format(Locale.US, "%.0f", testHistory.getMinLatency()));
                } else {
                    tv_history_min_latency_full.setText(String.format(Locale.US, "%.0f", testHistory.getMinLatency()));
                }
            }
            if (testHistory.getMaxLatency() != null && !testHistory.getMaxLatency().isNaN() && testHistory.getMaxLatency() != 0.0) {
                if (testHistory.getActiveTestType() != null && (testHistory.getActiveTestType().equals("Quick Test") || testHistory.getActiveTestType().equalsIgnoreCase("NotificationTest"))) {
                    tv_history_max_latency.setText(String.format(Locale.US, "%.0f", testHistory.getMaxLatency()));
                } else {
                    tv_history_max_latency_full.setText(String.format(Locale.US, "%.0f", testHistory.getMaxLatency()));
                }
            }
            // The average stays visible only when the minimum is null, NaN or zero, because
            // otherwise the next block overwrites it.
            if (testHistory.getAvgLatency() != null && !testHistory.getAvgLatency().isNaN() && testHistory.getAvgLatency() != 0.0) {
                if (testHistory.getActiveTestType() != null && (testHistory.getActiveTestType().equals("Quick Test") || testHistory.getActiveTestType().equalsIgnoreCase("NotificationTest"))) {
                    tv_latency.setText(String.format(Locale.US, "%.0f", testHistory.getAvgLatency()));
                } else {
                    tv_latency_full.setText(String.format(Locale.US, "%.0f", testHistory.getAvgLatency()));
                }
            }
            // The headline latency is the minimum, as on the result screens, so a minimum
            // replaces the average set above.
            if (testHistory.getMinLatency() != null && !testHistory.getMinLatency().isNaN() && testHistory.getMinLatency() != 0.0) {
                if (testHistory.getActiveTestType() != null && (testHistory.getActiveTestType().equals("Quick Test") || testHistory.getActiveTestType().equalsIgnoreCase("NotificationTest"))) {
                    tv_latency.setText(String.format(Locale.US, "%.0f", testHistory.getMinLatency()));
                } else {
                    tv_latency_full.setText(String.format(Locale.US, "%.0f", testHistory.getMinLatency()));
                }
            }
            // A null or empty address hides the whole address layout with GONE.
            if (testHistory.getAddress() != null && !testHistory.getAddress().isEmpty()) {
                tv_address.setTypeface(tf_arial);
                tv_address.setText(testHistory.getAddress());
            } else {
                addressLayout.setVisibility(View.GONE);
            }

            // Both coordinates must be present; each is printed with six decimals, so 12.3456789
            // shows as "Lat : 12.345679".
            if (testHistory.getLatitude() != null && testHistory.getLongitude() != null) {
                tv_lat.setVisibility(View.VISIBLE);
                tv_lon.setVisibility(View.VISIBLE);
                tv_lat.setText("Lat : " + String.format(Locale.US, "%.6f", testHistory.getLatitude()));
                tv_lon.setText("Long : " + String.format(Locale.US, "%.6f", testHistory.getLongitude()));
            } else {
                tv_lat.setVisibility(View.GONE);
                tv_lon.setVisibility(View.GONE);
            }
            // A null city leaves the server text as inflated, and an empty one gives the label
            // with a trailing space.
            if (testHistory.getNearestServerCity() != null) {
                if (!testHistory.getNearestServerCity().isEmpty()) {
                    tv_server.setText("Sample Telecom, " + testHistory.getNearestServerCity());
                } else {
                    tv_server.setText("Sample Telecom ");
                }
            }
            // Without a comment, hideChildViews hides the first two children of the comment view's
            // parent, not only the comment view.
            if (testHistory.getUserComment() != null && !testHistory.getUserComment().isEmpty()) {
                tv_custom_address.setVisibility(View.VISIBLE);
                tv_custom_address.setTypeface(tf_arial);
                tv_custom_address.setText(testHistory.getUserComment());
            } else {
                hideChildViews(tv_custom_address);
            }
        }

        // The start time and its relative age go to the quick-test or the full-test views; the
        // empty-string prefix turns the label into a String.
        if (testHistory.getStartedOn() != null) {

            if (testHistory.getActiveTestType() != null && (testHistory.getActiveTestType().equals("Quick Test") || testHistory.getActiveTestType().equalsIgnoreCase("NotificationTest"))) {
                tv_time.setText("" + AppUtils.formatTimeLabel(testHistory.getStartedOn()));
                tv_time.setTypeface(tf_arial);
                tv_time_ago.setText(AppUtils.getTimesAgo(testHistory.getStartedOn()));
            } else {
                tv_time_full.setText("" + AppUtils.formatTimeLabel(testHistory.getStartedOn()));
                tv_time_full.setTypeface(tf_arial);
                tv_time_ago_full.setText(AppUtils.getTimesAgo(testHistory.getStartedOn()));
            }
        }
        // A new listener is set on every call; it reads items.get(position) at click time, so it
        // passes whatever record sits at that index then, and that record must be Serializable for
        // the cast.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HistoryViewTestResult.class);
                intent.putExtra("HistoryBean", (Serializable) items.get(position));
                context.startActivity(intent);

            }
        });
        return rowView;
    }
}
