package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;

import java.util.List;

/**
 * The list of the people at one map position, each with picture and name (the contacts popup).
 */
public class MarkerItemsAdapter extends RecyclerView.Adapter<OverlappingMarkerAdapter.Holder> {
    public final Context context;
    public final List<Friend> friends;

    public MarkerItemsAdapter(Context context, List<Friend> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public OverlappingMarkerAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OverlappingMarkerAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.layout_overlapping_marker, parent, false));
    }

    @Override
    public void onBindViewHolder(OverlappingMarkerAdapter.Holder holder, int position) {
        Friend friend = friends.get(position);
        holder.name.setText(friend.getName());
        if (friend.getPicture() != null) {
            holder.picture.setImageBitmap(AppUtils.decodeBase64Bitmap(friend.getPicture()));
        } else {
            holder.picture.setImageResource(R.drawable.default_user);
        }
    }

    @Override
    public int getItemCount() {
        return friends == null ? 0 : friends.size();
    }
}
