/*
 * Binds a list of Friend records to rows of a pending-friends layout, showing a photo, a name, an
 * awaiting label and confirm or delete buttons according to each friend's relationship. getView
 * reuses rows through ViewHolder, resets each row to defaults captured at inflation, then applies
 * the friend's state and attaches fresh click listeners. Both buttons check network availability
 * first, then open a confirmation dialog whose Yes button starts a ServerClient task built from
 * ServerConfig URLs and the local profile id. The relation field is shared state: getView sets it
 * while binding a pending row, and the add dialog and the accept task read it later.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HomeActivity;

import java.util.List;

public class FriendListAdapter extends ArrayAdapter<Friend> {
    /**
     * Used directly in getView and through the static getLogTag, which the anonymous listeners and
     * dialogs call.
     */
    public static final String TAG = FriendListAdapter.class.getSimpleName();
    public final Context context;
    /**
     * Backing list that getCount, getItem and remove read directly; the same list is also handed
     * to the superclass in the constructor.
     */
    public final List<Friend> friends;
    public LayoutInflater inflater;
    /**
     * Side length passed to createCircularBitmap as both width and height. It is 85 by default,
     * 100 when cell info is enabled, or else 160 on XXXHDPI devices, chosen once in the
     * constructor.
     */
    public Integer imageSize = 85;
    /**
     * Starts null and within this class is only ever assigned FRIENDS, when getView binds a
     * PENDING row, and it is never reset. The add dialog's message and request body read whatever
     * value it holds at click time.
     */
    public RelationshipType relation;
    /**
     * Passed to DeleteFriendTask through getClassName.
     */
    public String simpleName;
    /**
     * Local user's profile, read once from DbController at construction. Its id is appended to the
     * confirm and delete URLs. A null profile or id makes the Yes buttons of both dialogs send
     * nothing.
     */
    public SocialUser profile;
    /**
     * Caches a row's subviews plus the photo drawable, name colors and visibilities found at
     * inflation, so each rebind can restore a recycled row before applying the new friend's state.
     */
    public static class ViewHolder{
        public TextView nameView,awaitingLabel;
        public ImageView photo;
        public ImageButton deleteButton,confirmButton;
        public Drawable defaultPhoto;
        public ColorStateList defaultNameColors;
        public int defaultAwaitingVisibility,defaultConfirmVisibility;

        public static ImageButton getConfirmButton(ViewHolder holder) {
            return holder.confirmButton;
        }

        public static ImageButton getDeleteButton(ViewHolder holder) {
            return holder.deleteButton;
        }

        public static ImageView getPhoto(ViewHolder holder) {
            return holder.photo;
        }

        public static TextView getAwaitingLabel(ViewHolder holder) {
            return holder.awaitingLabel;
        }

        public static TextView getNameView(ViewHolder holder) {
            return holder.nameView;
        }

        public static void setConfirmButton(ViewHolder holder, ImageButton confirmButton) {
            holder.confirmButton = confirmButton;
        }

        public static void setDeleteButton(ViewHolder holder, ImageButton deleteButton) {
            holder.deleteButton = deleteButton;
        }

        public static void setPhoto(ViewHolder holder, ImageView photo) {
            holder.photo = photo;
        }

        public static void setAwaitingLabel(ViewHolder holder, TextView awaitingLabel) {
            holder.awaitingLabel = awaitingLabel;
        }

        public static void setNameView(ViewHolder holder, TextView nameView) {
            holder.nameView = nameView;
        }
    }

    /**
     * Context wrapped with the Holo dialog theme. It is used to build both dialogs and is passed
     * on to the accept and delete tasks.
     */
    public ContextThemeWrapper themedContext;


    public FriendListAdapter(Context context, List<Friend> items) {
        super(context, R.layout.layout_pending_friends_item, items);
        simpleName=FriendListAdapter.class.getSimpleName();
        this.context = context;
        this.friends = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        profile=DbController.getInstance(context).getMyProfile();

        // The cell-info flag is checked before the XXXHDPI flag, so it wins when both are set;
        // with neither set, imageSize stays 85.
        if (HomeActivity.isCellInfoEnabled){
            imageSize = 100;
        }else if (HomeActivity.isDeviceXXXHdpi) {
            imageSize = 160;
        }

        themedContext = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog);
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Friend getItem(int position) {
        return friends.get(position);
    }

    /**
     * Removes the friend from the backing list and redraws the rows. If the list holds equal
     * duplicates, List.remove drops only the first one.
     */
    @Override
    public void remove(Friend friend) {
        friends.remove(friend);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppLogger.log(TAG, "getView()");
        View view = convertView;
        ViewHolder holder;

        // On a row's first use, inflate the layout and look up its subviews once. Then snapshot
        // their starting drawable, text colors and visibilities, and store the holder as the
        // view's tag so later calls can reuse it.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_pending_friends_item, null);
            holder = new ViewHolder();
            ViewHolder.setPhoto(holder, (ImageView) view.findViewById(R.id.img_friend_pic));
            ViewHolder.setNameView(holder, (TextView) view.findViewById(R.id.tv_friend_name));
            ViewHolder.setAwaitingLabel(holder, (TextView) view.findViewById(R.id.tv_awating));
            ViewHolder.setDeleteButton(holder, (ImageButton) view.findViewById(R.id.btn_delete_friend));
            ViewHolder.setConfirmButton(holder, (ImageButton) view.findViewById(R.id.btn_confirm_friend));
            holder.defaultPhoto = ViewHolder.getPhoto(holder).getDrawable();
            holder.defaultNameColors = ViewHolder.getNameView(holder).getTextColors();
            holder.defaultAwaitingVisibility = ViewHolder.getAwaitingLabel(holder).getVisibility();
            holder.defaultConfirmVisibility = ViewHolder.getConfirmButton(holder).getVisibility();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Friend friend = getItem(position);
        // Restore the snapshot before anything else. Without this, a recycled row that last showed
        // an awaiting or pending friend would keep its label, confirm button, name color or photo.
        ViewHolder.getPhoto(holder).setImageDrawable(holder.defaultPhoto);
        ViewHolder.getNameView(holder).setTextColor(holder.defaultNameColors);
        ViewHolder.getAwaitingLabel(holder).setVisibility(holder.defaultAwaitingVisibility);
        ViewHolder.getConfirmButton(holder).setVisibility(holder.defaultConfirmVisibility);

        // An AWAITING friend gets the awaiting label and a name colored from the given hex string,
        // and keeps the default photo. Any other relationship gets the friend's own photo and,
        // when PENDING, also the confirm button and a white name.
        if (friend != null && friend.getRelationship() != null && friend.getRelationship() != null && friend.getRelationship().equals(RelationshipType.AWAITING)) {
            ViewHolder.getAwaitingLabel(holder).setVisibility(View.VISIBLE);
            ViewHolder.getNameView(holder).setTextColor(Color.parseColor("#5F6062"));
        } else {
            // The stored photo is Base64-decoded and cropped to an imageSize-by-imageSize circle.
            // The photo view is looked up again from the row before the bitmap is set.
            if (friend.getPhotoBase64() != null) {
                ViewHolder.getPhoto(holder).destroyDrawingCache();
                ViewHolder.setPhoto(holder, (ImageView) view.findViewById(R.id.img_friend_pic));
                ViewHolder.getPhoto(holder).setImageBitmap(AppUtils.createCircularBitmap(imageSize, imageSize, AppUtils.decodeBase64Bitmap(friend.getPhotoBase64())));
            }
            // Binding a PENDING row also sets the shared relation to FRIENDS, which the add dialog
            // later reads.
            if (friend.getRelationship() == RelationshipType.PENDING) {
                ViewHolder.getConfirmButton(holder).setVisibility(View.VISIBLE);
                ViewHolder.getNameView(holder).setTextColor(Color.WHITE);
                this.relation = RelationshipType.FRIENDS;
            }
        }
        // Builds the shown name as the name, then a space and the surname. For example, Ann and
        // Lee give "Ann Lee". With neither field set, the string stays a single space.
        String name = " ";
        if (friend.getName() != null) {
            name = friend.getName();
        }
        if (friend.getSurname() != null) {
            name = name + " " + friend.getSurname();
        }
        // The name is parsed as HTML, so markup or entities in stored names are rendered rather
        // than shown as typed.
        ViewHolder.getNameView(holder).setText(Html.fromHtml(name));
        // Listeners are replaced on every bind, so each one captures this position's friend and
        // not the friend from the row's earlier use.
        ViewHolder.getDeleteButton(holder).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                String deleteUrl;
                String jsonBody;
                AppLogger.log(FriendListAdapter.getLogTag(), "delete friend button clicked...");
                // When context is null, the network check is skipped and the delete goes ahead.
                if (FriendListAdapter.getContext(FriendListAdapter.this) != null && !NetworkUtils.getInstance(FriendListAdapter.getContext(FriendListAdapter.this)).isNetworkAvailable()) {
                    Toast.makeText(FriendListAdapter.getContext(FriendListAdapter.this), "Network Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    // The body is a JSON array holding the friend's id; for example, id 42 gives
                    // [42]. The URL path depends on the relationship: PENDING uses the reject
                    // path, AWAITING the cancel path, and anything else the remove path. The
                    // profile id is appended later, in the dialog.
                    jsonBody = "[" + friend.getId() + "]";
                    deleteUrl = friend.getRelationship() == RelationshipType.PENDING ? ServerConfig.primaryHost + ServerConfig.rejectRequestPath : (friend.getRelationship() == RelationshipType.AWAITING ? ServerConfig.primaryHost + ServerConfig.cancelRequestPath : ServerConfig.primaryHost + ServerConfig.removeFriendPath);
                    FriendListAdapter.promptDeleteFriend(FriendListAdapter.this, FriendListAdapter.getProfile(FriendListAdapter.this), jsonBody, friend, deleteUrl);
                }
            }
        });
        ViewHolder.getConfirmButton(holder).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Same rule as delete: with a null context there is no network check, and the add
                // dialog opens directly.
                if (FriendListAdapter.getContext(FriendListAdapter.this) != null && !NetworkUtils.getInstance(FriendListAdapter.getContext(FriendListAdapter.this)).isNetworkAvailable()) {
                    Toast.makeText(FriendListAdapter.getContext(FriendListAdapter.this), "Network Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    FriendListAdapter.promptAddFriend(FriendListAdapter.this, FriendListAdapter.getProfile(FriendListAdapter.this), friend);
                }
            }
        });
        return view;
    }

    public final void showAddFriendDialog(final SocialUser myProfile, final Friend friend) {
        // FRIENDS gives "friend" and FAMILY gives "family"; null or any other value gives an empty
        // word. For example, the message reads "Add Ann as friend?", or "Add Ann as ?" when
        // relation is null.
        final String friendOrFamily = this.relation != null && this.relation.equals(RelationshipType.FRIENDS) ? "friend" : (this.relation != null && this.relation.equals(RelationshipType.FAMILY) ? "family" : "");

        final String dialogMessage = "Add " + friend.getName() + " as " + friendOrFamily + "?";

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.themedContext);
        // With setCancelable(false), the back key does not dismiss the dialog; the user must
        // choose Yes or No.
        alertDialogBuilder.setMessage(dialogMessage).setTitle(" ").setIcon(R.drawable.header_logo_green).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener(){

                                                                                                                  @Override
                                                                                                                  public void onClick(DialogInterface dialogInterface, int i) {
                                                                                                                      AppLogger.log(FriendListAdapter.getLogTag(), "confirm friend clicked");
                                                                                                                      // The request body is a one-element array holding
                                                                                                                      // the friend id and the relation's string form.
                                                                                                                      // Because this is string concatenation, a null
                                                                                                                      // relation becomes the text null; for example, id 7
                                                                                                                      // with FRIENDS puts 7 and "FRIENDS" in the object.
                                                                                                                      String confirmJson = "[{\"id\":" + friend.getId() + ",\"netvelocityGroup\":\"" + FriendListAdapter.getRelation(FriendListAdapter.this) + "\"}]";
                                                                                                                      AppLogger.log(FriendListAdapter.getLogTag(), "confirming friend json: " + confirmJson);
                                                                                                                      Log.d(FriendListAdapter.getLogTag(), "myProfile.getNetvelocityId() : " + (myProfile != null ? myProfile.getNetvelocityId() : null));
                                                                                                                      // The accept task runs only when a profile id
                                                                                                                      // exists, and that id is appended to the confirm
                                                                                                                      // URL. The rows are redrawn either way, right after
                                                                                                                      // the task is started rather than when it finishes.
                                                                                                                      if (myProfile != null && myProfile.getNetvelocityId() != null) {
                                                                                                                          new ServerClient(FriendListAdapter.getContext(FriendListAdapter.this)).new AcceptRequestTask(friend, FriendListAdapter.getRelation(FriendListAdapter.this), FriendListAdapter.getThemedContext(FriendListAdapter.this)).execute(new String[]{ServerConfig.primaryHost + ServerConfig.confirmFriendPath + myProfile.getNetvelocityId(), confirmJson});
                                                                                                                      }
                                                                                                                      FriendListAdapter.this.notifyDataSetChanged();
                                                                                                                  }

                                                                                                              }
        ).setNegativeButton("No", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // No cancels the dialog and redraws the rows; in the delete dialog, No only
                // cancels.
                dialogInterface.cancel();
                FriendListAdapter.this.notifyDataSetChanged();
            }
        });
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public final void showDeleteFriendDialog(final SocialUser myProfile, final String jsonBody, final Friend friend, final String deleteURL) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.themedContext);
        // The message is fixed text and does not name the friend; the friend, body and URL come
        // from the delete listener in getView.
        alertDialogBuilder.setMessage("Are you sure, do you want to delete?").setCancelable(false).setTitle(" ").setIcon(R.drawable.header_logo_green).setPositiveButton("Yes", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (myProfile != null && myProfile.getNetvelocityId() != null) {
                    // The delete task runs on the shared thread pool instead of AsyncTask's
                    // default serial executor. It is given the delete URL with the profile id
                    // appended, plus the id-array body. Nothing is removed from the adapter's list
                    // at this point.
                    new ServerClient(FriendListAdapter.getContext(FriendListAdapter.this)).new DeleteFriendTask(friend, FriendListAdapter.getClassName(FriendListAdapter.this), FriendListAdapter.getThemedContext(FriendListAdapter.this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{deleteURL + myProfile.getNetvelocityId(), jsonBody});
                }
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * These static accessors and the prompt helpers below let the anonymous listeners reach
     * instance fields and dialogs through an explicit adapter argument.
     */
    public static Context getContext(FriendListAdapter adapter) {
        return adapter.context;
    }

    public static ContextThemeWrapper getThemedContext(FriendListAdapter adapter) {
        return adapter.themedContext;
    }

    public static String getClassName(FriendListAdapter adapter) {
        return adapter.simpleName;
    }

    public static RelationshipType getRelation(FriendListAdapter adapter) {
        return adapter.relation;
    }

    public static SocialUser getProfile(FriendListAdapter adapter) {
        return adapter.profile;
    }

    public static void promptAddFriend(FriendListAdapter adapter, SocialUser myProfile, Friend friend) {
        adapter.showAddFriendDialog(myProfile, friend);
    }

    public static void promptDeleteFriend(FriendListAdapter adapter, SocialUser myProfile, String jsonBody, Friend friend, String deleteURL) {
        adapter.showDeleteFriendDialog(myProfile, jsonBody, friend, deleteURL);
    }

    public static String getLogTag() {
        return TAG;
    }

}
