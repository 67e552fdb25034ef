package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;

import java.util.List;

/**
 * The row of pictures of the people at one map position (the overlap panel). Tapping a picture
 * marks its frame (FriendsScreenManager.highlightOverlapFrame) and shows that person's name in the
 * panel.
 */
public class OverlappingMarkerAdapter extends RecyclerView.Adapter<OverlappingMarkerAdapter.Holder> {
    public final Context context;
    public final List<Friend> friends;
    public final int layoutId;

    public OverlappingMarkerAdapter(Context context, List<Friend> friends, int layoutId) {
        this.context = context;
        this.friends = friends;
        this.layoutId = layoutId;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final FrameLayout frame;
        public final ImageView picture;
        public final TextView name;

        public Holder(View view) {
            super(view);
            frame = view.findViewById(R.id.fl_overlapping_marker);
            picture = view.findViewById(R.id.iv_overlapping_marker);
            name = view.findViewById(R.id.tv_overlapping_marker_name);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Friend friend = friends.get(position);
        final FriendsActivity activity = (FriendsActivity) context;
        activity.friendFrameSet.add(holder.frame);
        holder.name.setText(friend.getName());
        if (friend.getPicture() != null) {
            holder.picture.setImageBitmap(AppUtils.decodeBase64Bitmap(friend.getPicture()));
        } else {
            holder.picture.setImageResource(R.drawable.default_user);
        }
        holder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendsScreenManager.getInstance(context).highlightOverlapFrame(holder.frame, activity);
                activity.tvMarkerUserName.setText(friend.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return friends == null ? 0 : friends.size();
    }
}
