/*
 * Binds a list of Friend items to rows inflated from the layout id given at construction, and
 * gives each bound row a ripple on its item layout. The constructor also loads the user's profile
 * and picks a ripple opacity. That opacity is 100 when the cell-info flag is set, otherwise 160
 * when the xxxhdpi flag is set, otherwise the default 85.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.utils.MaterialRippleEffect;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<FriendViewHolder> {
	public final List<Friend> items;
	public final Context context;
	public LayoutInflater inflater;
	public SocialUser preferences;
	public long delayMs=1000;
	public int layoutId=0;
	public Integer rippleOpacity=85;
	public String TAG = TaskAdapter.class.getSimpleName();


	public TaskAdapter(Context context, List<Friend> items,int layoutId) {
		this.context = context;
		this.items = items;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		preferences = DbController.getInstance(context).getMyProfile();
		this.layoutId=layoutId;
		// Cell-info is checked first, so when both flags are set the value is 100.
		if(HomeActivity.isCellInfoEnabled) {
			rippleOpacity = 100;
		}else  if(HomeActivity.isDeviceXXXHdpi){
			rippleOpacity=160;
		}
	}

	@Override
	public void onBindViewHolder(FriendViewHolder holder, int position) {
		try {
			// A null list or an out-of-range position is skipped, leaving the holder unbound and
			// without a ripple.
			if(items!=null && (position >-1 && position < items.size())) {
				holder.bind(items.get(position));
				MaterialRippleEffect.of(holder.itemLayout)
						.enabled(true)
						.alpha(0.2f)
						.color(0xFF585858)
						.clickable(true)
						.apply();
			}
		}catch (Exception e){
			// Any binding failure is only printed, so one bad row does not stop the list from
			// rendering.
			e.printStackTrace();
		}
	}

	public long lastClickTime = 0;


	@Override
	public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View inflate =  LayoutInflater.from(context).inflate(layoutId, parent, false);
		FriendViewHolder holder = new FriendViewHolder(context,inflate,this);
		return holder;
	}

	@Override
	public int getItemCount() {
		try{
			// A null list reports zero rows, matching the guard in onBindViewHolder.
			return (items != null) ? items.size() : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

}
