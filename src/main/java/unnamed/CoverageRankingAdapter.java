/*
 * Binds a ranked list of providers into rows showing rank, name, download, upload, latency,
 * network type and a signal readout. getView copies each row's signal and network type into
 * adapter fields, then updateGauge reads them to pick a color band and compute an ASU value and
 * gauge percentage, leaving the ASU in a field that getView then displays. The showDbm flag fixed
 * at construction decides whether rows show raw dBm text or the gauge with ASU. Rows alternate
 * between transparent and the stripe color by position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.TopProvidersWrapper;
import com.welvador.nvengineer.customgauge.CustomGauge;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class CoverageRankingAdapter extends ArrayAdapter<TopProvidersWrapper> {
    public boolean showDbm;
    public List<TopProvidersWrapper> providers;
    public Context context;
    public LayoutInflater inflater;
    public ViewHolder holder;
    public String countryCode;
    public int position = 0;
    public TopProvidersWrapper rowProvider = null;
    public double signal, percantage, asuValue;
    public String networkType;
    public LinearLayout signalLayout, progressLayout;

    public CoverageRankingAdapter(Context context, List<TopProvidersWrapper> providers, boolean showDbm) {
        super(context, R.layout.layout_coverage_ranking_item, providers);
        this.providers = providers;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the first entry of the stored country codes is kept.
        countryCode = AppPreferences.getInstance(context).getCountryCodes()[0];
        this.showDbm = showDbm;
    }

    /**
     * Formats to at most two decimals and parses the text back; US symbols keep the decimal
     * separator a '.', which Double.valueOf needs, since a comma would not parse. For example
     * 3.14159 becomes "3.14" and then 3.14.
     */
    public double roundToTwoDecimals(double value) {
        DecimalFormat twoDForm = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(twoDForm.format(value));
    }

    /**
     * Reads the signal and networkType fields that getView sets just before the call, and writes
     * asuValue back for getView to show. Matching ignores case; only 2G, 3G and LTE change
     * anything.
     */
    public void updateGauge(CustomGauge gauge) {
            if (networkType.equalsIgnoreCase("2G")) {
                // The boundary values -79 and -94 both fall in the medium band.
                if (signal > (-79.0)) {
                    gauge.setPointStartColor(AppColors.goodColor);
                    gauge.setPointEndColor(AppColors.goodColor);
                }
                if (signal <= (-79.0) && signal >= (-94.0)) {
                    gauge.setPointStartColor(AppColors.mediumColor);
                    gauge.setPointEndColor(AppColors.mediumColor);
                }
                if (signal < (-94.0)) {
                    gauge.setPointStartColor(AppColors.poorColor);
                    gauge.setPointEndColor(AppColors.poorColor);
                }
                // Example: -79 dBm gives (-79 + 113) / 2 = 17 ASU, then 17 / 31 × 100 ≈ 54.8,
                // shown on the gauge as 54 because the int cast truncates. Below -113 dBm both
                // values go negative.
                asuValue = ((signal + 113) / 2);
                percantage = (asuValue / 31) * 100;
                gauge.setValue((int) percantage);
                Log.d("CoverageRankingItemAdapter", "2G : "+percantage);

            }

            if (networkType.equalsIgnoreCase("3G")) {
                if (signal > -92) {
                    gauge.setPointStartColor(AppColors.goodColor);
                    gauge.setPointEndColor(AppColors.goodColor);
                }
                if (signal <= -92 && signal >= -107) {
                    gauge.setPointStartColor(AppColors.mediumColor);
                    gauge.setPointEndColor(AppColors.mediumColor);
                }
                if (signal < -107) {
                    gauge.setPointStartColor(AppColors.poorColor);
                    gauge.setPointEndColor(AppColors.poorColor);
                }

                // Example: -92 dBm gives 24, then 24 / 97 × 100 ≈ 24.7, so the gauge shows 24.
                asuValue = ((signal+116));
                percantage =  (asuValue / 97) * 100;
                gauge.setValue((int) percantage);
                Log.d("CoverageRankingItemAdapter", "3G : "+percantage);

            }

            if (networkType.equalsIgnoreCase("LTE")) {
                if (signal > -95) {
                    gauge.setPointStartColor(AppColors.goodColor);
                    gauge.setPointEndColor(AppColors.goodColor);
                }
                if (signal <= -95 && signal >= -110) {
                    gauge.setPointStartColor(AppColors.mediumColor);
                    gauge.setPointEndColor(AppColors.mediumColor);
                }
                if (signal < -110) {
                    gauge.setPointStartColor(AppColors.poorColor);
                    gauge.setPointEndColor(AppColors.poorColor);
                }

                // Example: -95 dBm gives 45, then 45 / 98 × 100 ≈ 45.9, so the gauge shows 45.
                asuValue = ((signal + 140));
                percantage =  (asuValue / 98) * 100;
                gauge.setValue((int) percantage);
                Log.d("CoverageRankingItemAdapterqqq", "LTE : "+percantage);

            }

    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // A new holder is filled on every call and never attached to the view, so each recycled
        // row repeats all its findViewById lookups.
        holder = new ViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.layout_coverage_ranking_item, null);
        }
        Log.d("null", view.toString());
        // Even positions are transparent and odd ones striped; both branches fetch the same row.
        if (pos % 2 == 0) {
            view.setBackgroundColor(Color.TRANSPARENT);
            rowProvider = providers.get(pos);
        } else {
            view.setBackgroundColor(AppColors.stripeColor);
            rowProvider = providers.get(pos);
        }

        holder.providerName = view.findViewById(R.id.tv_provider_name1);
        holder.downloadText = view.findViewById(R.id.tv_download1);
        holder.uploadText = view.findViewById(R.id.tv_upload1);
        holder.latencyText = view.findViewById(R.id.tv_latency1);
        holder.rankText = view.findViewById(R.id.tv_rank);
        holder.dbmText = view.findViewById(R.id.signal_in_dbm);
        holder.networkTypeText = view.findViewById(R.id.tv_network_type);
        signalLayout = view.findViewById(R.id.layout_signal_in_dbm);
        progressLayout = view.findViewById(R.id.layout_progressWheel);
        holder.asuText = view.findViewById(R.id.tv_asu);
        holder.gauge = view.findViewById(R.id.coverage_progress_gauge);

        signal = rowProvider.getSignal();
        networkType = rowProvider.getNetworkType();

        // Resetting first keeps a previous row's ASU and gauge value from showing when the network
        // type is not recognised.
        asuValue = 0;
        holder.gauge.setValue(0);
        updateGauge(holder.gauge);

        // The ASU value shown comes from updateGauge. For an unrecognised network type it stays
        // at 0.
        if (showDbm) {
            signalLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            // The "##" pattern drops decimals with half-even rounding, so -85.6 shows as "-86".
            String signalVal = "" + new DecimalFormat("##", DecimalFormatSymbols.getInstance(Locale.US)).format(rowProvider.getSignal());
            holder.dbmText.setText(signalVal);
        } else {
            signalLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            // The same rounding applies to ASU: -80 dBm on 2G gives 16.5, shown as "16".
            String asuVal = "" + new DecimalFormat("##", DecimalFormatSymbols.getInstance(Locale.US)).format(asuValue);
            holder.asuText.setText(asuVal);
        }

        // Rank is the 1-based list position, so the list order must already be the ranking.
        holder.rankText.setText("" + (pos + 1));
        holder.providerName.setText("" + rowProvider.getProviderName().toUpperCase());
        holder.downloadText.setText(String.valueOf(roundToTwoDecimals(rowProvider.getDownload().doubleValue())));
        holder.uploadText.setText(String.valueOf(roundToTwoDecimals(rowProvider.getUpload().doubleValue())));
        // Latency is truncated to a whole number, while download and upload keep up to two
        // decimals.
        holder.latencyText.setText(String.valueOf(rowProvider.getLatency().intValue()));
        holder.networkTypeText.setText(rowProvider.getNetworkType());

        return view;
    }

    public class ViewHolder {
        public TextView providerName, downloadText, uploadText, latencyText, rankText, dbmText, asuText, networkTypeText;
        public CustomGauge gauge;
    }
}
