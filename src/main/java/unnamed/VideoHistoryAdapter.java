/*
 * Adapter that shows one list row per stored video test result. getView reuses or inflates the row
 * layout and fills its text views from the result at that position. It hands buffering-time
 * formatting, location display, the playback ratio and the detail intent to the shared analyzer
 * manager singleton, and tapping a row opens that result's detail screen.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.youtubeAnalyzer.beans.VideoResultHolder;

import java.text.DecimalFormat;
import java.util.List;

public class VideoHistoryAdapter extends BaseAdapter {

    public Context context;
    /**
     * getCount, getItem and getView read this list directly, so they see any later change the
     * caller makes to it.
     */
    public List<VideoResultHolder> videoResults;

    public VideoHistoryAdapter(Context context, List<VideoResultHolder> videoResults) {
        this.context = context;
        this.videoResults = videoResults;
    }

    @Override
    public int getCount() {
        return videoResults.size();
    }

    @Override
    public Object getItem(int position) {
        return videoResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a row is inflated only when none is passed in.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.layout_history_video_item, null);
        }
        LinearLayout baseLayout = (LinearLayout) convertView.findViewById(R.id.ll_video_history_base);
        LinearLayout address = (LinearLayout) convertView.findViewById(R.id.ll_video_history_address);
        TextView networkType = (TextView) convertView.findViewById(R.id.tv_video_history_network_type);
        TextView operator = (TextView) convertView.findViewById(R.id.tv_video_history_operator);
        TextView model = (TextView) convertView.findViewById(R.id.tv_video_history_device_model);
        TextView dl = (TextView) convertView.findViewById(R.id.tv_video_history_dl_speed);
        TextView buffering = (TextView) convertView.findViewById(R.id.tv_video_history_buffring);
        TextView stalling = (TextView) convertView.findViewById(R.id.tv_video_history_stalling);
        TextView location = (TextView) convertView.findViewById(R.id.tv_video_history_location);
        TextView latitude = (TextView) convertView.findViewById(R.id.tv_video_history_lat);
        TextView longitude = (TextView) convertView.findViewById(R.id.tv_video_history_long);

        // Any exception while filling the row is printed, and the row is returned with whatever
        // had already been set.
        try {
            if (videoResults.size() > 0) {
                final VideoResultHolder videoResult = videoResults.get(position);
                if (videoResult != null) {
                    networkType.setText(videoResult.getNetworkType());
                    // Rows whose network type is "wifi", in any letter case, show the SSID in the
                    // operator field; all others show the operator name.
                    if("wifi".equalsIgnoreCase(videoResult.getNetworkType())) {
                        operator.setText(videoResult.getSSID());
                    }else{
                        operator.setText(videoResult.getOperatorName());
                    }
                    model.setText(videoResult.getDeviceModel());
                    // Two decimals in the default locale, so 3.456 is shown as "3.46".
                    dl.setText(String.format("%.2f", videoResult.getAvgDlSpeed()));
                    buffering.setText(YoutubeAnalyzerManager.getInstance(context).formatDuration(videoResult.getTotalBufferingTime()));
                    // A null stalling count is shown as empty text rather than "null".
                    stalling.setText(videoResult.getVideoStallingCount() == null ? "" : videoResult.getVideoStallingCount().toString());
                    YoutubeAnalyzerManager.getInstance(context).updateLocationViews(address, null, location, latitude, longitude, videoResult.getLatitude(), videoResult.getLongitude(), videoResult.getAddress());
                    // The duration is divided by 1000 before it is passed along with the load
                    // time.
                    Double playRatio = YoutubeAnalyzerManager.getInstance(context).computeSpeed(videoResult.getVideoDuration() / 1000L, videoResult.getVideoLoadTime());
                    // The ratio becomes a percentage with up to two decimals, so 0.8523 gives
                    // "85.23". It is stored on the result itself, so the detail screen opened
                    // below receives it.
                    videoResult.setPlayBackStr(""+new DecimalFormat("##.##").format(playRatio*100));
                    // The listener is set on every bind, so a recycled row opens the result it now
                    // shows and not its previous one.
                    baseLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(YoutubeAnalyzerManager.getInstance(context).buildResultIntent(context, videoResult, "Video Test History"));
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

}
