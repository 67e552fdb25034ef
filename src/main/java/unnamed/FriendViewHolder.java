/*
 * Binds one friend row in a RecyclerView and wires its picture, swipe, toggle, name and delete
 * controls. The constructor looks up the child views once, and bind then restyles the row for the
 * friend's RelationshipType and replaces the listeners, because holders are recycled. Clicks land
 * in onClick, which can open the delete confirmation or hideDetails. The family toggle opens
 * confirmMoveGroup, and both dialogs start ServerClient tasks. The picture handler and the toggle
 * share lastClickTime as a one-second debounce. Swipe callbacks and the delete button set
 * deleteInProgress, which onClick reads. The context is cast to FriendsActivity throughout, so it
 * must be one.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.slidingPanel.SlidingUpPanelLayout;
import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;
import com.welvador.nvengineer.socialnetworks.swipeItem.SwipeLayout;

public class FriendViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener{
    public Context context;
    public LinearLayout nameLayout;
    public ImageView picture;
    public TextView nameText;
    public TextView awaitingText;
    public ToggleButton familyToggle;
    public ImageButton deleteButton;
    public SwipeLayout swipeLayout;
    public Friend friend;
    public TaskAdapter adapter;
    public SocialUser session;
    public LinearLayout itemLayout;
    /**
     * Log tag for the picture handler's debug message; onClick passes it to AppLogger.
     */
    public String tag = FriendViewHolder.class.getSimpleName();
    public CompoundButton.OnCheckedChangeListener checkedListener;
    public SwipeLayout.SwipeListener swipeListener;
    public RelationshipType group;

    // Minimum time between two handled clicks, in milliseconds
    public long clickDelay = 1000;
    /**
     * Shared by the picture click handler and the toggle listener, so a toggle change within
     * clickDelay of an accepted picture tap is reverted, and the reverse.
     */
    public long lastClickTime = 0;

    public Integer quality = 85;
    /**
     * Passed to each DeleteFriendTask that confirmDelete starts.
     */
    public String adapterTag = TaskAdapter.class.getSimpleName();
    /**
     * Set true when the row is swiped open or the delete button is tapped, and false again only in
     * the swipe onClose callback; while true, onClick skips removeSwipedFriend.
     */
    public boolean deleteInProgress = false;
    /**
     * Holo-dialog themed context, used to build both confirmation dialogs and handed to the server
     * tasks they start.
     */
    public ContextThemeWrapper dialog;
    /**
     * The layout's own delete icon, kept so a recycled row that last showed a PENDING friend can
     * switch back to it.
     */
    private Drawable defaultDeleteIcon;

    public FriendViewHolder(Context _context, View itemView, TaskAdapter _adapter) {
        super(itemView);
        // Any exception here is printed and swallowed, so the fields assigned after the failing
        // lookup stay null.
        try {
            context = _context;
            adapter = _adapter;
            nameLayout = itemView.findViewById(R.id.ll_friend_name);
            picture = itemView.findViewById(R.id.img_friend_pic);
            nameText = itemView.findViewById(R.id.tv_friend_name);
            awaitingText = itemView.findViewById(R.id.tv_awating);
            deleteButton = itemView.findViewById(R.id.btn_delete_friend);
            // Read before any bind call, so it holds the icon from the layout rather than the
            // pending one.
            defaultDeleteIcon = deleteButton.getDrawable();
            familyToggle = itemView.findViewById(R.id.toggle_friend_family);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            // Profile read once per holder; its user id is appended to the delete and group-change
            // URLs.
            session = DbController.getInstance(_context).getMyProfile();
            itemLayout = itemView.findViewById(R.id.ll_friends_item);
            itemView.setOnClickListener(this);
            // Both confirmation dialogs are themed through this wrapper instead of the raw
            // context.
            dialog = new ContextThemeWrapper(_context, android.R.style.Theme_Holo_Dialog);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for each (re)use of the holder, so every visual property and listener is reset here
     * rather than in the constructor.
     */
    public void bind(final Friend _friend) {
        try {
            // Detaches the previous friend's listener first, so the setChecked calls below don't
            // reach confirmMoveGroup for a recycled row.
            familyToggle.setOnCheckedChangeListener(null);
            ((FriendsActivity)context).friendsSyncHelper.add(swipeLayout);
            // AWAITING rows get a grey name, a placeholder picture even when an image exists, and
            // an INVISIBLE toggle that still keeps its layout space.
            if (_friend.getGroup().equals(RelationshipType.AWAITING)) {
                awaitingText.setVisibility(View.VISIBLE);
                nameText.setTextColor(Color.parseColor("#cccccc"));
                familyToggle.setVisibility(View.INVISIBLE);
                picture.setImageResource(R.drawable.friends_user_black);
            } else {
                awaitingText.setVisibility(View.GONE);
                familyToggle.setVisibility(View.VISIBLE);
                // The image is a Base64 string; it is decoded and cropped to a circle sized like
                // the placeholder drawable, so real and placeholder avatars match.
                if (_friend.getImage() != null && !_friend.getImage().isEmpty()) {
                    picture.destroyDrawingCache();
                    // Looks up the picture view again from itemView before setting the bitmap.
                    picture = (ImageView) itemView.findViewById(R.id.img_friend_pic);
                    Bitmap marker = BitmapFactory.decodeResource(context.getResources(), R.drawable.friends_user_black);
                    picture.setImageBitmap(AppUtils.createCircularBitmap(marker.getWidth(), marker.getHeight(), AppUtils.decodeBase64Bitmap(_friend.getImage())));
                } else {
                    picture.setImageResource(R.drawable.friends_user_black);
                }
                // PENDING rows hide and uncheck the toggle, swap the delete icon and default group
                // to FRIENDS; the toggle listener later changes only this local field for such
                // rows.
                if (_friend.getGroup() == RelationshipType.PENDING) {
                    nameText.setTextColor(Color.WHITE);
                    familyToggle.setChecked(false);
                    familyToggle.setVisibility(View.GONE);
                    deleteButton.setImageResource(R.drawable.friend_delete_pending);
                    group = RelationshipType.FRIENDS;
                } else {
                    nameText.setTextColor(Color.WHITE);
                    // Restores the default icon, since this holder may last have shown the pending
                    // icon.
                    deleteButton.setImageDrawable(defaultDeleteIcon);
                    // A group other than FRIENDS or FAMILY leaves the toggle in whatever state the
                    // recycled holder had.
                    if (_friend.getGroup() == RelationshipType.FRIENDS) {
                        familyToggle.setChecked(false);
                    } else if (_friend.getGroup() == RelationshipType.FAMILY) {
                        familyToggle.setChecked(true);
                    }
                }
            }
        }catch (Exception e){
            // A failure while styling is only printed; the listeners and name below are still set
            // up.
            e.printStackTrace();
        }

        // A tap while the activity's overlapPopup is open only dismisses that popup; otherwise it
        // is debounced and may zoom the picture.
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    if (((FriendsActivity)context).overlapPopup == null) {
                        long currentTime = SystemClock.elapsedRealtime();
                        // Strictly greater than clickDelay: taps at 5000 ms and 5800 ms accept
                        // only the first, a tap at 6000 ms is still ignored, and one at 6001 ms is
                        // accepted.
                        if (currentTime - lastClickTime > clickDelay) {
                            lastClickTime = currentTime;
                            FriendsScreenManager.getInstance(context).closeOtherSwipeLayouts(swipeLayout, (FriendsActivity) context);

                            if (_friend != null) {
                                if (_friend.getImage() == null) {
                                    Log.d(tag, " Image is not exist");
                                } else {
                                    String nameToZoom;
                                    if (_friend.getLastName() != null) {
                                        nameToZoom = _friend.getFirstName() + " " + _friend.getLastName();
                                    } else
                                        nameToZoom = _friend.getFirstName();
                                    if (_friend.getGroup() != RelationshipType.AWAITING && (FriendsActivity) context != null)

                                    {

                                        // Zoom needs a non-empty image and non-empty extra info; a
                                        // friend without extra info gets no zoom, even with a
                                        // picture.
                                        if (_friend != null && _friend.getImage() != null && !_friend.getImage().isEmpty()) {
                                            if (_friend.getExtraInfo() != null && !_friend.getExtraInfo().isEmpty()) {
                                                FriendsManager.getInstance(context).zoomImageFromThumb(context, new View[]{picture, nameText, ((FriendsActivity) context).markerInfoView}, AppUtils.decodeBase64Bitmap(_friend.getImage()), nameToZoom, _friend);
                                            }

                                        }

                                    }


                                }
                            }
                        }

                    }

                    else if (((FriendsActivity)context).overlapPopup != null)
                    {
                        ((FriendsActivity)context).overlapPopup.dismiss();
                        ((FriendsActivity)context).overlapPopup = null;
                    }


                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Removes the listener added by the previous bind, so a recycled row's SwipeLayout doesn't
        // keep firing callbacks bound to an earlier friend.
        swipeLayout.removeSwipeListener(swipeListener);
        swipeListener = new SwipeLayout.SwipeListener() {

            // Starting to open this row closes the other open rows, so that one row at most stays
            // swiped open.
            @Override
            public void onStartOpen(SwipeLayout layout) {
                try {
                    FriendsScreenManager.getInstance(context).closeOtherSwipeLayouts(layout, (FriendsActivity) context);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Undoes onOpen: clears deleteInProgress, restores the name colour for the friend's
            // group and makes picture, toggle and name clickable again.
            @Override
            public void onClose(SwipeLayout layout) {
                try {
                    deleteInProgress = false;
                    if (_friend != null && _friend.getGroup().equals(RelationshipType.AWAITING)) {
                        nameText.setTextColor(Color.parseColor("#cccccc"));
                    } else {
                        nameText.setTextColor(Color.WHITE);
                    }
                    picture.setClickable(true);
                    familyToggle.setClickable(true);
                    nameLayout.setClickable(true);

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float leftOffset, float topOffset) {

            }

            // Passes the holder's own swipeLayout rather than the callback's layout argument.
            @Override
            public void onStartClose(SwipeLayout layout) {
                FriendsScreenManager.getInstance(context).closeOtherSwipeLayouts(swipeLayout, (FriendsActivity) context);
            }

            // While the row is open, the name is dimmed and picture, toggle and name stop taking
            // clicks; deleteInProgress keeps onClick from calling removeSwipedFriend.
            @Override
            public void onOpen(SwipeLayout layout) {

                try {
                    deleteInProgress = true;
                    FriendsScreenManager.getInstance(context).closeOtherSwipeLayouts(layout, (FriendsActivity) context);
                    nameText.setTextColor(Color.parseColor("#8C8E94"));
                    picture.setClickable(false);
                    familyToggle.setClickable(false);
                    nameLayout.setClickable(false);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onUpdate(SwipeLayout layout, int dx, int dy) {

            }
        };
        swipeLayout.addSwipeListener(swipeListener);

        // Starts as one space, so a friend with no first or last name still gets non-empty text;
        // first "Ann" with last "Lee" gives "Ann Lee".
        String _name = " ";

        if (_friend.getFirstName() != null) {
            _name = _friend.getFirstName();
        }

        if (_friend.getLastName() != null) {
            _name += " " + _friend.getLastName();
        }

        // The name is parsed as HTML, so entities and tags are rendered rather than shown
        // literally: "Tom &amp; Ann" displays as "Tom & Ann".
        nameText.setText(Html.fromHtml(_name));

        nameLayout.setOnClickListener(this);
        // Stored for onClick and hideDetails, which run later and read this field rather than the
        // bind argument.
        friend = _friend;
        deleteButton.setOnClickListener(this);
        itemLayout.setOnClickListener(this);
        // For PENDING friends a toggle change only sets group locally; other friends need the
        // network and must pass the shared debounce before confirmMoveGroup runs.
        checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // Taken before the other rows close, and compared with lastClickTime only in
                    // the debounce branch below.
                    long currentTime = SystemClock.elapsedRealtime();
                        FriendsScreenManager.getInstance(context).closeOtherSwipeLayouts(swipeLayout, (FriendsActivity) context);

                    if (_friend.getGroup() == RelationshipType.PENDING) {
                        if (isChecked) {
                            group = RelationshipType.FAMILY;
                        } else {
                            group = RelationshipType.FRIENDS;
                        }
                    }
                         else if(!NetworkUtils.getInstance(context).isNetworkAvailable())
                        {
                            Log.d("NetworkCheck", " networkCategory : "+HomeActivity.networkType);
                            // Offline, the toast is shown and the toggle is set back to the
                            // opposite of its current state.
                            Toast.makeText(context, "Network Not Available", Toast.LENGTH_SHORT).show();

                            if (familyToggle.isChecked())
                            {
                                Log.d("NetworkCheck", " isChecked : "+isChecked);
                                familyToggle.setChecked(false);
                            }
                            else {
                                Log.d("NetworkCheck", " isChecked : "+isChecked);

                                familyToggle.setChecked(true);
                            }

                        }


                     else if (currentTime - lastClickTime > clickDelay) {
                        // Updating lastClickTime here also blocks picture taps for the next
                        // clickDelay.
                        lastClickTime = currentTime;
                        confirmMoveGroup(familyToggle, session, _friend, isChecked);
                    } else {
                        // The listener is detached while the toggle is reverted, so the revert
                        // doesn't re-enter this method; it is then reattached as this.
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        buttonView.setOnCheckedChangeListener(this);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        };
        // Attached last, after every setChecked call in bind, so only user changes reach it.
        familyToggle.setOnCheckedChangeListener(checkedListener);

    }

    /**
     * Only acts while the activity's friendsPopup is showing, for a friend that is not AWAITING
     * and has both latitude and longitude.
     */
    public final void hideDetails() {
        try {
            FriendsScreenManager.getInstance(context).closeOtherSwipeLayouts(swipeLayout, (FriendsActivity) context);
            if (context != null && (FriendsActivity) context != null && friend != null && ((FriendsActivity)context).friendsPopup != null && ((FriendsActivity)context).friendsPopup.isShowing() && friend.getGroup() != RelationshipType.AWAITING && friend.getLocation() != null && friend.getLocation().getLatitude() != null && friend.getLocation().getLongitude() != null) {
                // Stays 0 unless the sliding panel was EXPANDED just before it is collapsed below;
                // then moveToFriendMarker runs 1000 ms later.
                int delayInMillis = 0;
                try {
                    if (((FriendsActivity) context) != null && ((FriendsActivity) context).slidingLayout != null && ((FriendsActivity) context).slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        delayInMillis = 1000;
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                ((FriendsActivity) context).friendsPopup.dismiss();
                ((FriendsActivity) context).slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                // Handler is created on the calling thread; from a click this is the main thread,
                // where the delayed marker move then runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FriendsScreenManager.getInstance(context).moveToFriendMarker(friend, (FriendsActivity)context);
                    }
                }, delayInMillis);
                ((FriendsActivity) context).friendsPopup = null;
            }
        }catch (Exception er){
            er.printStackTrace();
        }
    }

    /**
     * Delete and name taps are handled by id; item-layout taps match no case. Any tap then calls
     * removeSwipedFriend unless deleteInProgress is set.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_delete_friend: {

                AppLogger.log(tag, "friends_delete friend button clicked...");
                // Set before the network check, so even when offline the removeSwipedFriend call
                // below is skipped until the swipe closes.
                deleteInProgress = true;
                try {
                    if (context != null && !NetworkUtils.getInstance(context).isNetworkAvailable()) {
                        Toast.makeText(context,"Network Not Available", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // JSON array with one id: friend 42 gives "[42]".
                        String payload = "[" + friend.getId() + "]";
                        String PrimaryUrl;
                        // The endpoint path depends on the group; confirmDelete appends the user
                        // id to it.
                        if (friend.getGroup() == RelationshipType.PENDING) {
                            PrimaryUrl = ServerConfig.primaryHost + ServerConfig.deletePendingPath;
                        } else if (friend.getGroup() == RelationshipType.AWAITING) {
                            PrimaryUrl = ServerConfig.primaryHost + ServerConfig.deleteAwaitingPath;
                        } else {
                            PrimaryUrl = ServerConfig.primaryHost + ServerConfig.deleteFriendPath;
                        }
                        confirmDelete(session, payload, friend, PrimaryUrl);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            break;
            // A name tap runs hideDetails and then still reaches removeSwipedFriend when no delete
            // is in progress.
            case R.id.ll_friend_name : {
                hideDetails();
            }
            break;
        }

        // Keeps a row that is open or deleting from being removed as a swiped friend.
        if (!deleteInProgress) {
            FriendsManager.getInstance(context).removeSwipedFriend(friend, context, swipeLayout);
        }
    }

    /**
     * Shows a non-cancelable Yes/No dialog; only Yes, with a profile that has a user id, starts
     * the delete request.
     */
    public final void confirmDelete(final SocialUser _session, final String _payload, final Friend _friend, final String _PrimaryUrl) {

        AlertDialog.Builder builder = new AlertDialog.Builder(dialog);
        builder.setMessage("Are you sure, do you want to delete?")
                .setCancelable(false)
                .setTitle(" ")
                .setIcon(R.drawable.header_logo_green)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        try {
                            // Without a session user id, Yes just closes the dialog and sends
                            // nothing.
                            if (_session != null && _session.getUserId() != null) {
                                ServerClient client = new ServerClient(context);
                                ServerClient.DeleteFriendTask task = client.new DeleteFriendTask(_friend, adapterTag, FriendViewHolder.this.dialog);
                                // Task arguments are the URL with the user id appended (base URL
                                // plus "17" for user 17) and the payload.
                                String[] temp = {_PrimaryUrl + _session.getUserId(), _payload};
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, temp);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (dialog != null)
                            dialog.cancel();
                    }

                });
        AlertDialog alert11 = builder.create();
        alert11.show();

    }

    /**
     * Synchronized on the holder; the message and target group both follow isChecked, true meaning
     * family and false meaning friends.
     */
    public final synchronized void confirmMoveGroup(final ToggleButton toggle, final SocialUser _session, final Friend _friend, final boolean isChecked) {
        String message;
        if (isChecked) {
            message = "Move " + _friend.getFirstName() + " into family group?";
        } else {
            message = "Move " + _friend.getFirstName() + " into friend group?";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(dialog);
        builder.setMessage(message)
                .setTitle(" ")
                .setIcon(R.drawable.header_logo_green)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            RelationshipType type;
                            if (isChecked) {
                                type = RelationshipType.FAMILY;
                            } else {
                                type = RelationshipType.FRIENDS;
                            }
                            // JSON array with one object: friend 42 moving to a type that prints
                            // as FAMILY gives [{"id":42,"group":"FAMILY"}].
                            String payload = "[{" + "\"id\"" + ":" + _friend.getId() + "," + "\"group\"" + ":" + "\"" + type + "\"" + "}]";
                            ServerClient client = new ServerClient(context);
                            // The task gets the toggle, the listener and the requested state along
                            // with the friend and swipe layout.
                            ServerClient.SwitchGroupTask task = client.new SwitchGroupTask(_friend, toggle, checkedListener, isChecked, swipeLayout, FriendViewHolder.this.dialog);
                            // execute runs on AsyncTask's default serial executor, unlike the
                            // delete task, which uses THREAD_POOL_EXECUTOR.
                            task.execute(ServerConfig.primaryHost + ServerConfig.changeGroupPath + _session.getUserId(), payload);
                            swipeLayout.close();
                            FriendsScreenManager.getInstance(context).closeOtherSwipeLayouts(swipeLayout, (FriendsActivity) context);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    // The toggle has already flipped, so instead of reverting it directly, the
                    // recycler view is rebuilt from the list that matches the friend's stored
                    // group.
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dialog.cancel();
                        // Stays null for a group other than FRIENDS or FAMILY; then only
                        // initRecyclerView runs and no adapter is set.
                        TaskAdapter tempAdapter = null;
                        if (_friend.getGroup() == RelationshipType.FRIENDS) {
                            tempAdapter = new TaskAdapter(context, FriendsScreenManager.getInstance(context).listFriends, R.layout.layout_friends_item);
                        } else if (_friend.getGroup() == RelationshipType.FAMILY) {
                            tempAdapter = new TaskAdapter(context, FriendsScreenManager.getInstance(context).listFamily, R.layout.layout_friends_item);
                        }
                        FriendsScreenManager.getInstance(context).initRecyclerView((FriendsActivity) context);
                        if (FriendsScreenManager.getInstance(context).friendsRecyclerView != null && tempAdapter != null) {
                            FriendsScreenManager.getInstance(context).friendsRecyclerView.setAdapter(tempAdapter);
                            FriendsScreenManager.getInstance(context).friendsRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    }

                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

}
