package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvador.nvengineer.youtubeAnalyzer.beans.VideoItem;

import java.util.ArrayList;

/**
 * Lists found videos by title, one row each. The list is held as passed in.
 */
public class VideoItemAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<VideoItem> videoItems;

    public VideoItemAdapter(Context context, ArrayList<VideoItem> videoItems) {
        this.context = context;
        this.videoItems = videoItems;
    }

    @Override
    public int getCount() {
        return videoItems == null ? 0 : videoItems.size();
    }

    @Override
    public Object getItem(int position) {
        return videoItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        title.setText(videoItems.get(position).getTitle());
        return title;
    }
}
