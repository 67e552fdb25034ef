package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.recipes.beans.DefaultUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * List adapter for URL test rows: the URL plus first-byte, total and DNS times, coloured by
 * status.
 */
public class UrlTestAdapter extends BaseAdapter {

    /**
     * A single holder field is shared by all getView calls. It always refers to the row bound most
     * recently.
     */
    public ViewHolder holder = null;
    public List<DefaultUrls> urlList = new ArrayList<>();
    public String tag = UrlTestAdapter.class.getSimpleName();
    public Context context;

    /**
     * The list is kept by reference, so later changes show after notifyDataSetChanged. A null list
     * throws from getCount.
     */
    public UrlTestAdapter(Context context, List<DefaultUrls> urlList) {
        this.context = context;
        this.urlList = urlList;
    }

    @Override
    public int getCount() {
        return urlList.size();
    }

    @Override
    public Object getItem(int position) {
        return urlList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Child views are looked up once per new row view. Recycled views reuse the holder stored
        // in their tag.
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_ad_hoc_test_running_item, parent, false);

            holder = new ViewHolder();
            holder.setUrlView((TextView) convertView.findViewById(R.id.tvUrl));
            holder.setFirstByteView((TextView) convertView.findViewById(R.id.tvFirstByteTime));
            holder.setTotalByteView((TextView) convertView.findViewById(R.id.tvTotalByteTime));
            holder.setSecondsTtlView((TextView) convertView.findViewById(R.id.tvSecondsTtl));
            holder.setSecondsView((TextView) convertView.findViewById(R.id.tvSeconds));
            holder.setSecondsDnsView((TextView) convertView.findViewById(R.id.tvSecondsDns));
            holder.setDnsTimeView((TextView) convertView.findViewById(R.id.tvDnsTime));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DefaultUrls engineerClientBeen = urlList.get(position);
        String url = engineerClientBeen.getUrl();
        Double firstByteTime = engineerClientBeen.getFirstByteTime();
        Double totalByteTime = engineerClientBeen.getTotalByteTime();
        Long dnsTime = engineerClientBeen.getDnsTime();
        String status = engineerClientBeen.getStatus();

        AppLogger.log(tag, "WorkOrderTask: " + engineerClientBeen);
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf");


        holder.getUrlView().setText(url);

        // A status other than Running, Fail or Pass (case ignored), including null, leaves colour
        // 0. That is fully transparent ARGB, so the row's text does not show.
        int textColor = 0;
        if (status != null && status.equalsIgnoreCase("Running")) {
            textColor = context.getResources().getColor(R.color.blue);

        } else if (status != null && status.equalsIgnoreCase("Fail")) {
            textColor = context.getResources().getColor(R.color.failed_url);

        } else if (status != null && status.equalsIgnoreCase("Pass")) {
            textColor = context.getResources().getColor(R.color.white);

        }

        // A null time means not measured yet: show "..." and hide the unit label.
        if (firstByteTime == null) {
            holder.getFirstByteView().setText("...");
            holder.getSecondsView().setVisibility(View.INVISIBLE);
        } else {
            // Locale.US keeps the decimal separator a dot, e.g. 1.5 shows as "1.50".
            holder.getFirstByteView().setText(String.format(Locale.US, "%.2f", firstByteTime));
            holder.getSecondsView().setVisibility(View.VISIBLE);
        }
        if (totalByteTime == null) {
            holder.getTotalByteView().setText("...");
            holder.getSecondsTtlView().setVisibility(View.INVISIBLE);
        } else {
            holder.getTotalByteView().setText(String.format(Locale.US, "%.2f", totalByteTime));
            holder.getSecondsTtlView().setVisibility(View.VISIBLE);
        }
        if (dnsTime == null) {
            holder.getDnsTimeView().setText("...");
            holder.getSecondsDnsView().setVisibility(View.INVISIBLE);
        } else {
            // The DNS time is printed as a plain whole number.
            holder.getDnsTimeView().setText(dnsTime + "");
            holder.getSecondsDnsView().setVisibility(View.VISIBLE);
        }

        holder.getUrlView().setTextColor(textColor);
        holder.getFirstByteView().setTextColor(textColor);
        holder.getTotalByteView().setTextColor(textColor);
        holder.getSecondsTtlView().setTextColor(textColor);
        holder.getSecondsView().setTextColor(textColor);
        holder.getSecondsDnsView().setTextColor(textColor);
        holder.getDnsTimeView().setTextColor(textColor);

        holder.getUrlView().setTypeface(custom_font);
        holder.getFirstByteView().setTypeface(custom_font);
        holder.getTotalByteView().setTypeface(custom_font);
        holder.getSecondsTtlView().setTypeface(custom_font);
        holder.getSecondsView().setTypeface(custom_font);
        holder.getSecondsDnsView().setTypeface(custom_font);
        holder.getDnsTimeView().setTypeface(custom_font);
        return convertView;
    }

    /**
     * All positions share view type 0, so any row view may be recycled for any position; getView
     * rebinds every field. Type 0 stays below this count however the list grows. An empty list falls
     * back to the base count.
     */
    @Override
    public int getViewTypeCount() {
        if (urlList.size() > 0) {
            return getCount();
        } else {
            return super.getViewTypeCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Caches the seven text views of one row.
     */
    public class ViewHolder {

        private TextView urlView;
        private TextView firstByteView;
        private TextView totalByteView;
        private TextView secondsTtlView;
        private TextView secondsView;
        private TextView secondsDnsView;
        private TextView dnsTimeView;

        public TextView getUrlView() {
            return urlView;
        }

        public TextView getDnsTimeView() {
            return dnsTimeView;
        }

        public TextView getFirstByteView() {
            return firstByteView;
        }

        public TextView getSecondsView() {
            return secondsView;
        }

        public TextView getSecondsDnsView() {
            return secondsDnsView;
        }

        public TextView getSecondsTtlView() {
            return secondsTtlView;
        }

        public TextView getTotalByteView() {
            return totalByteView;
        }

        public void setUrlView(TextView urlView) {
            this.urlView = urlView;
        }

        public void setDnsTimeView(TextView dnsTimeView) {
            this.dnsTimeView = dnsTimeView;
        }

        public void setFirstByteView(TextView firstByteView) {
            this.firstByteView = firstByteView;
        }

        public void setSecondsView(TextView secondsView) {
            this.secondsView = secondsView;
        }

        public void setSecondsDnsView(TextView secondsDnsView) {
            this.secondsDnsView = secondsDnsView;
        }

        public void setSecondsTtlView(TextView secondsTtlView) {
            this.secondsTtlView = secondsTtlView;
        }

        public void setTotalByteView(TextView totalByteView) {
            this.totalByteView = totalByteView;
        }

    }

}
