package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.youtubeAnalyzer.youtubeExtractor.YtFile;

import java.util.ArrayList;

/**
 * Rows of the analyzer's resolution popup, one per label such as "720". Tapping a row hands its
 * label to the listener, which restarts the play at that resolution.
 */
public class ResolutionAdapter extends RecyclerView.Adapter<ResolutionAdapter.ViewHolder> {

    /**
     * Told which label was tapped.
     */
    public interface Listener {
        void onResolutionSelected(String resolution);
    }

    public ArrayList<String> resolutions;
    public ArrayList<YtFile> ytFiles;
    public Context context;
    public Listener listener;

    public ResolutionAdapter(ArrayList<String> resolutions, ArrayList<YtFile> ytFiles, Context context, Listener listener) {
        this.resolutions = resolutions;
        this.ytFiles = ytFiles;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String resolution = resolutions.get(position);
        holder.label.setText(resolution + "p");
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResolutionSelected(resolution);
            }
        });
    }

    @Override
    public int getItemCount() {
        return resolutions == null ? 0 : resolutions.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public ViewHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }
}
