package unnamed;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.slidingPanel.SlidingUpPanelLayout;
import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;
import com.welvador.nvengineer.socialnetworks.beans.LastTestResult;
import com.welvador.nvengineer.socialnetworks.beans.SocialNetwork;
import com.welvador.nvengineer.socialnetworks.custom_views.FriendsProgressWheel;
import com.welvador.nvengineer.socialnetworks.receiver.FriendsGCMReceiver;
import com.welvador.nvengineer.socialnetworks.swipeItem.SwipeLayout;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FriendsManager is a Singleton class, responsible for the functions required
 * for managing friends data and operations
 */
public class FriendsManager {

    public static FriendsManager instance = null; // reference to this Singleton class
    public Context context; // reference to current Activity's context, which creates this instance

    public String tag = FriendsManager.class.getSimpleName(); // tag for logging
    /**
     * Static and shared, so it holds the result of the last getOverlappedMarkers call for every
     * instance.
     */
    public static int overlapCount;
    public int notificationCount = 0; // for reset notification counter
    public NotificationManager notificationManager;
    public PopupWindow popupWindow;
    public AsyncTask<String,Void,Bitmap> imageTask; // AsyncTask to load image in background thread

    public Rect thumbRect; // Rect which will be used in zoom animation
    public Animator animator; // Animator for zoom animation
    public int animDuration; // animation duration
    public float scaleFactor; // scaleFactor which will be used in zoom out animation
    public LinearLayout profileLayout; // The whole parent layout
    public ImageView profilePicView; //The profile pic image view
    public View thumbView; // The actual thumb view whose image we need to zoom
    public LinearLayout hdProgressLayout; // Layout shown while the HD image is loading
    public String sourceLabel; // id of the user whose picture is zoomed, used to ignore
                                // images loaded for an earlier zoom request
    /**
     * Dismisses the invite popup when a message with what == 1 arrives
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Any other message code is ignored.
            if (msg.what == 1) {
                // hide the invite popup
                dismissPopupFor(FriendsManager.this);
            }
        }
    };


    /**
     * Constructor
     * @param context reference to current Activity's context, which creates this instance
     */
    public FriendsManager(Context context) {
        this.context = context;
    }


    /**
     * Get the reference of singleton class
     * @param context reference to current Activity's context, which creates this instance
     * @return the reference of FriendManager Singleton class
     */
    public static FriendsManager getInstance(Context context) {

        // The first context passed is kept for the life of the process; contexts passed to later
        // calls are ignored.
        if (instance == null) {
            instance = new FriendsManager(context);
        }
        return instance;
    }


    /**
     * Finds the stored encoded picture and the picture URL of a friend
     * based on its id from the given list of friends
     * @param neId id of friend
     * @param userFriendsList friends and family list
     * @return encoded picture and picture URL of friend, if not found returns null
     */
    public static String[] getFriendNameAndInfo(Integer neId,
                                             ArrayList<Friend> userFriendsList) {
        try {
            String string[] = new String[2]; // to store friend's encoded picture and picture URL together

            for (Friend tempFriend : userFriendsList) {

                // The first friend with a matching id wins. Both slots are always non-null strings
                // in a returned array, with "" meaning no picture or no URL.
                if (neId.intValue() == tempFriend.getNvUserId().intValue()) {
                    string[0] = ""; // initialize with empty string

                    if (tempFriend.getEncodedPic() != null) {
                        string[0] = tempFriend.getEncodedPic();
                    }
                    string[1] = ""; // initialize with empty string
                    if (tempFriend.getPicUrl() != null) {
                        // The URL is HTML-unescaped here, so callers compare against an already
                        // decoded URL.
                        string[1] = Html.fromHtml(tempFriend.getPicUrl()).toString();
                    }
                    return string;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // null means either no friend with that id or a failed lookup, for example a null neId or
        // list.
        return null;
    }


    /**
     * Logs the base64 encoded SHA hash of each signing certificate of the app
     * @param context the current Activity's context
     */
    public static void printKeyHash(final Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.welvador.nvengineer",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" selects SHA-1. Base64.DEFAULT ends each logged hash with a newline. One
                // line is logged per signing certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KEYHASH", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Get Friend list from SharedPreference cache
     * @param context the current Activity's context
     * @return Friend List from SharedPreference cache
     */
    public ArrayList<Friend> getFriendList(Context context) {

        try {
            SharedPreferences preferences = context.getSharedPreferences("Friends",
                    Context.MODE_PRIVATE);

            Type type = new TypeToken<ArrayList<Friend>>(){}.getType();  // type of list<UserFriends>
            // A missing key returns null, not an empty list; callers must check for null.
            if (preferences.contains("FRIEND_LIST_WITH_IMAGE")) {

                String listfriendsJson = preferences.getString(
                        "FRIEND_LIST_WITH_IMAGE", null);

                AppLogger.debug(tag, "get listFriendsJson: " + listfriendsJson);
                return new Gson().fromJson(listfriendsJson, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Initialise various stuff while entering FriendsActivity
     * @param activity reference to FriendsActivity
     */
    public void initFriendsScreen(FriendsActivity activity) {

        try {

            FriendsScreenManager.getInstance(context).updateUser(FriendsActivity.class.getSimpleName(), activity);

            showSignalValues(activity);

            FriendsScreenManager.getInstance(context).selectMeTab(activity);

            try {
                // Kept in its own try so a task that fails to start does not skip the profile
                // fetch and notification clearing below.
                new FriendSearchTask(activity).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

            FriendsScreenManager.getInstance(context).fetchUserProfile(null, activity);

            // A null fromWhere means notifications are cleared only when the intent came from a
            // friend notification.
            getInstance(activity.context).clearFriendNotification(activity.context, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * check if the user has pending friend requests
     * @param neId neId of Pending friend from PendingList
     * @param userFriendsList Friends and Family list
     * @param friendsList Pending users List
     * @param owner the app user
     * @return Friend if neId is present, else null
     */
    public Friend findFriendById(Integer neId, ArrayList<Friend> userFriendsList,
                                 ArrayList<Friend> friendsList, Friend owner) {
        try {
            // Lookup order is friends and family first, then the pending list, then the owner; the
            // first id match is returned.
            for (Friend tempFriend : userFriendsList) {

                if (tempFriend.getNvUserId() != null && tempFriend.getNvUserId().intValue() == neId.intValue()) {

                    return tempFriend;
                }
            }

            // Null entries are skipped only in the pending list.
            for (Friend tempFriend : friendsList) { // pending list

                if (tempFriend != null) {

                    if (tempFriend.getNvUserId().intValue() == neId.intValue()) {

                        return tempFriend;
                    }
                }
            }


            // The owner is matched last, so an owner id also present in a list returns that list's
            // entry.
            if (owner != null) { // me or owner in friends or family list
                if (neId != null && owner.getNvUserId() != null) {
                    if (owner.getNvUserId().intValue() == neId.intValue()) {
                        return owner;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Used to handle the intent extras of FriendsActivity and to prepare the profile
     * and social network state
     * @param activity reference to FriendsActivity current instance to handle intent
     * @return source activity name from the intent, else null on error
     */
    public String handleIntentExtras(String source, FriendsActivity activity) {
        try {
            // Order matters. getSocialSource may set mapHelper from the intent, and
            // restoreSocialState fills it from the DB only while it is still null.
            source = getSocialSource(source, activity);
            ensureProfile(activity);
            restoreSocialState(activity);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null as the source, not the value passed in.
            return null;
        }
        return source;
    }


    /**
     * Load a bitmap from resource drawable
     * @param resource the id of drawable
     * @param context the current Activity's context
     * @return drawable's bitmap
     */
    public Bitmap loadBitmapResource(int resource, Context context) {

        Bitmap bitmap = null;
        if (context != null) {
            // A null context yields null instead of a decode attempt.
            bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
        }
        return bitmap;
    }


    /**
     * Shows the profile image with Zoom animation whenever the user clicks on friends profile picture
     * or thumbnail in bottom sheet.
     * @param context the current Activity's context
     * @param thumbViewUrl views; [0] is the thumb view and [2] the layout containing the zoom views
     * @param bitmap The bitmap data which will be used to load when the zoom starts
     * @param sourceLabel heading text for the zoomed picture, null for the owner's picture
     * @param user user details
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public synchronized void zoomImageFromThumb(final Context context, final View thumbViewUrl[], Bitmap bitmap,
                                     String sourceLabel, Object user) {

        String source = null;
        String userFound = null; // picture URL of the user
        String uniId = null; // uniquely identify a friend like userId

        try {

            // region set userFound & uniId
            if (user instanceof SocialUser) {

                // me
                try {
                    userFound = ((SocialUser) user).getSocialPicUrl();
                    uniId = ((SocialUser) user).getNvUserId() != null ? "" + ((SocialUser) user).getNvUserId() : null;
                    source = "Me";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (user instanceof Friend) {

                // friends & family
                try {
                    userFound = ((Friend) user).getSocialPicUrl();
                    uniId = ((Friend) user).getNvUserId() != null ? "" + ((Friend) user).getNvUserId() : null;

                    if (((Friend) user).getRelation() != null && RelationshipType.FRIENDS.name()
                            .equalsIgnoreCase(((Friend) user).getRelation().name())) {
                        source = "Friends";
                    } else if (((Friend) user).getRelation() != null && RelationshipType.FAMILY.name()
                            .equalsIgnoreCase(((Friend) user).getRelation().name())) {
                        source = "family";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // endregion set userFound & uniId

            this.sourceLabel = uniId;

            // sourceLabel has already been replaced above, even when this request is skipped, so
            // an image still loading for an earlier user is dropped once the new id differs.
            if (animator == null && !((FriendsActivity) context).zoomProfilePic) {

                // region logic for saving the reference to thumbView
                this.thumbView = thumbViewUrl[0];

                FrameLayout parentLayout = (FrameLayout) thumbViewUrl[2]; // parent layout which contains everything

                ((FriendsActivity) context).carrierIconView =
                        (ImageView) parentLayout.findViewById(R.id.iv_profile_pic);

                // set the profile pic image view
                profilePicView = ((FriendsActivity) context).carrierIconView;

                // the linear layout containing profile pic & heading layout & progress bar
                profileLayout = (LinearLayout) parentLayout.findViewById(R.id.layout_profile_pic);

                FrameLayout headingLayout = (FrameLayout) parentLayout.findViewById(R.id
                        .container); // container whose bounds are the final bounds of the zoom

                TextView screenTitle = (TextView) parentLayout.findViewById(R.id
                        .tv_profilepic_heading_name); // set profile pic name
                ImageView backButton = (ImageView) parentLayout.findViewById(R.id
                        .iv_profilepic_back_icon); // set the back image view to exit zoom animation
                ImageView editProfilePicButton = (ImageView) parentLayout.findViewById(R.id
                        .iv_edit_profile_pic); // layout for capturing and selecting profile pic

                // layout shown while the HD image is loading in background
                hdProgressLayout = (LinearLayout) parentLayout.findViewById(R.id.ll_hd_image_progress);
                // The HD progress layout starts hidden on every zoom; ImageLoadTask shows it only
                // when a download is needed for the current user.
                hdProgressLayout.setVisibility(View.GONE);

                // Retrieve and cache the system's default "long" animation time.
                animDuration = context.getResources().getInteger(
                        android.R.integer.config_longAnimTime);

                // Show the given bitmap while zooming
                profilePicView.setImageBitmap(bitmap);

                // Calculate the starting and ending bounds for the zoomed-in image.
                thumbRect = new Rect();
                final Rect finalBounds = new Rect();
                Point globalOffset = new Point();

                // The start bounds are the global visible rectangle of the thumbnail,
                // and the final bounds are the global visible rectangle of the container
                // view. Also set the container view's offset as the origin for the
                // bounds, since that's the origin for the positioning animation
                // properties (X, Y).
                thumbView.getGlobalVisibleRect(thumbRect);
                headingLayout.getGlobalVisibleRect(finalBounds, globalOffset);

                // Both rectangles are moved into the container's coordinates because View.X and
                // View.Y are relative to the parent, not to the screen.
                thumbRect.offset(-globalOffset.x, -globalOffset.y);
                finalBounds.offset(-globalOffset.x, -globalOffset.y);

                // Adjust the start bounds to be the same aspect ratio as the final
                // bounds using the "center crop" technique. This prevents undesirable
                // stretching during the animation. Also calculate the start scaling
                // factor (the end scaling factor is always 1.0).
                if ((float) finalBounds.width() / finalBounds.height()
                        > (float) thumbRect.width() / thumbRect.height()) {
                    // Extend start bounds horizontally
                    scaleFactor = (float) thumbRect.height() / finalBounds.height();
                    // Example: a 100x100 thumb and 1080x720 final bounds give a final ratio of
                    // 1.5, greater than 1. scaleFactor = 100/720, about 0.139. startWidth = 150,
                    // deltaWidth = 25, so the start rect widens from 100 to 150 px. The compound
                    // assignments truncate the float to int.
                    float startWidth = scaleFactor * finalBounds.width();
                    float deltaWidth = (startWidth - thumbRect.width()) / 2;
                    thumbRect.left -= deltaWidth;
                    thumbRect.right += deltaWidth;
                } else {
                    // Extend start bounds vertically
                    scaleFactor = (float) thumbRect.width() / finalBounds.width();
                    // Example: a 100x100 thumb and 720x1080 final bounds give scaleFactor =
                    // 100/720, about 0.139. startHeight = 150, deltaHeight = 25, so the start rect
                    // grows 25 px up and 25 px down.
                    float startHeight = scaleFactor * finalBounds.height();
                    float deltaHeight = (startHeight - thumbRect.height()) / 2;
                    thumbRect.top -= deltaHeight;
                    thumbRect.bottom += deltaHeight;
                }

                // Hide the thumbnail and show the zoomed-in view. When the animation
                // begins, it will position the zoomed-in view in the place of the
                // thumbnail.
                thumbView.setAlpha(0f);
                profilePicView.setVisibility(View.VISIBLE);
                profileLayout.setVisibility(View.VISIBLE);

                // Set the pivot point for SCALE_X and SCALE_Y transformations
                // to the top-left corner of the zoomed-in view (the default
                // is the center of the view).
                profilePicView.setPivotX(0f);
                profilePicView.setPivotY(0f);

                // Construct and run the parallel animation of the four translation and
                // scale properties (X, Y, SCALE_X, and SCALE_Y).
                AnimatorSet set = new AnimatorSet();
                set
                        .play(ObjectAnimator.ofFloat(profilePicView, View.X,
                                thumbRect.left, finalBounds.left))
                        .with(ObjectAnimator.ofFloat(profilePicView, View.Y,
                                thumbRect.top, finalBounds.top))
                        .with(ObjectAnimator.ofFloat(profilePicView, View.SCALE_X,
                                scaleFactor, 1f))
                        .with(ObjectAnimator.ofFloat(profilePicView, View.SCALE_Y,
                                scaleFactor, 1f));
                set.setDuration(animDuration);
                set.setInterpolator(new DecelerateInterpolator());
                // Both end and cancel clear animator, because the guard above only allows a new
                // zoom while it is null.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animator = null;
                    }
                });
                set.start();
                // animator is assigned after start(); exitZoomAnimation cancels it through this
                // field.
                animator = set;

                // calculate the width
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((FriendsActivity) context).getWindowManager()
                        .getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                // The zoomed view becomes a square of the screen width. This is set after the
                // animation starts, so the first frames may still use the previous layout height.
                profilePicView.getLayoutParams().height = width; // making a squared image
                profilePicView.requestLayout();
                profilePicView.setImageBitmap(bitmap);

                // Set heading name
                if (sourceLabel == null) { // for "Me" check
                    // A null sourceLabel marks the owner's own picture; only then is the edit
                    // button shown.
                    screenTitle.setText("Profile Photo");
                    editProfilePicButton.setVisibility(View.VISIBLE);
                } else {
                    screenTitle.setText(sourceLabel);
                    editProfilePicButton.setVisibility(View.GONE);
                }

                // set back button listener to exit zoom animation
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // exit animation
                        exitZoomAnimation(context);
                    }
                });


                // set listener on heading text to do exit animation
                screenTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitZoomAnimation(context);
                    }
                });


                // set listener on edit profile pic to do capture select options
                editProfilePicButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // set image from gallery or click from camera
                        if (FeatureFlags.getInstance().isProfilePicEditEnabled()) {
                            // The network check is skipped when context is null, which lets the
                            // else branch run without a network test.
                            if (context != null && !NetworkUtils.getInstance(context).isNetworkAvailable()) {
                                Toast.makeText(context, "Network Not Available",
                                        Toast.LENGTH_SHORT).show();
                            } else {

                                /*
                                 * create a new instance of ProfileHolder which handles the
                                 * options for selecting a profile photo
                                 */
                                ((FriendsActivity) context).profileHolder = new ProfileHolder(
                                        context,
                                        ((FriendsActivity) context).permissionSnackbarAnchor,
                                        ((FriendsActivity) context).markerImageIndex);

                                (((FriendsActivity) context).profileHolder).setProfileImageView(FriendsManager.getProfilePicView(FriendsManager.this));
                                (((FriendsActivity) context).profileHolder).showPicOptions();
                            }
                        } else {
                            FriendsScreenManager.getInstance(context).onActivityReady((FriendsActivity) context);
                        }
                    }
                });


                // set the flag the image is zoomed in
                ((FriendsActivity) (context)).zoomProfilePic = true;
                Log.d("CheckProfile", "zoomImageFromThumb() zoomProfilePic : " + ((FriendsActivity) (context))
                        .zoomProfilePic);

                // If we have URL and unique label, load the high res image and show only
                // if the label matches with the thumb tag to avoid zooming in on wrong image
                if (userFound != null && !userFound.isEmpty() && uniId != null && !uniId.isEmpty()
                        && source != null && !source.isEmpty()) {
                    // The HD load needs a URL, an id and a source. Source is set only for "Me" and
                    // for friends whose relation is FRIENDS or FAMILY, so any other relation keeps
                    // the bitmap passed in.
                    loadImageAsync(context, profilePicView,
                            new String[]{userFound, uniId, source});
                }

            } else {
                ((FriendsActivity) (context)).zoomProfilePic = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the flag on failure keeps a half-built zoom from blocking every later tap.
            if (context != null && context instanceof FriendsActivity) {
                ((FriendsActivity) (context)).zoomProfilePic = false;
            }
        }
    }


    /**
     * Closes the friends bottom sheet and moves to the marker of the given user after a delay
     * @param user the Friend whose marker is shown
     */
    public void removeSwipedFriend(final Friend user, final Context activityContext, final SwipeLayout layout) {

        try {
            // close the other opened swipe layouts
            FriendsScreenManager.getInstance(context).closeOtherSwipeLayouts(layout, ((FriendsActivity) activityContext));

            if (activityContext != null) {
                FriendsActivity friendsActivity = (FriendsActivity
                        ) activityContext;

                if (user != null && ((FriendsActivity) activityContext).friendsPopup != null && ((FriendsActivity)
                        activityContext).friendsPopup.isShowing()) {
                    // skip users whose status is awaiting
                    if (user.getRelation() != RelationshipType.AWAITING) {
                        if (user.getLocation() != null && user.getLocation().getLatitude() != null) { // null check for latitude
                            if (user.getLocation().getLongitude() != null) { // null check for longitude

                                // 0 means the marker move runs on the next loop pass when the
                                // panel is not expanded.
                                int delay = 0;
                                try {
                                    if (((FriendsActivity) activityContext).slidingLayout != null) {
                                        if (((FriendsActivity) activityContext).slidingLayout.getPanelState() == SlidingUpPanelLayout
                                                .PanelState.EXPANDED) {
                                            // When the panel was expanded, the move waits 1000 ms
                                            // so it happens after the collapse.
                                            delay = 1000; // wait while the expanded panel collapses
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                ((FriendsActivity) activityContext).friendsPopup.dismiss(); // remove bottom sheet
                                ((FriendsActivity) activityContext).slidingLayout.setPanelState(SlidingUpPanelLayout
                                        .PanelState.COLLAPSED);
                                // A new Handler on the calling thread's looper; the runnable holds
                                // the user and activity until it runs.
                                final Handler mHandler = new Handler();

                                // Create the Runnable object
                                Runnable newRunnable = new Runnable() {
                                    @Override
                                    public void run() {

                                        FriendsScreenManager.getInstance(context).moveToFriendMarker(user, (
                                                FriendsActivity)activityContext);
                                    }
                                };
                                mHandler.postDelayed(newRunnable, delay);

                                ((FriendsActivity) activityContext).friendsPopup = null;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Get the last test result from SharedPreference cache
     * @return last result from SharedPreference cache
     */
    public LastTestResult getTestResult() {
        try {
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences(
                        "Friends", Context.MODE_PRIVATE);

                String result = null;
                if (sp != null) {
                    result = sp.getString("keyLastTestResult", null);
                }
                // A missing result string gives null through Gson as well.
                return new Gson().fromJson(result, LastTestResult.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Get the user profile from SharedPreference cache
     * @return user profile from SharedPreference cache
     */
    public UserProfile getNvUserProfile() {
        String nvUserAsJsonStr;
        UserProfile userProfile = null;

        try {
            // Uses the separate "FRIENDS_PROFILE" file, which logout does not clear.
            SharedPreferences prefs = context.getSharedPreferences("FRIENDS_PROFILE",
                    Context.MODE_PRIVATE);

            if (prefs != null) {
                nvUserAsJsonStr = prefs.getString("NV_USER", null);
                // Gson returns null for a null string, so a missing entry yields null rather than
                // an empty profile.
                userProfile = new Gson().fromJson(nvUserAsJsonStr, UserProfile.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userProfile;
    }


    /**
     * Get the number of friends overlapped at given latLng
     * @param latLng the given latLng at which the friends are overlapped
     * @param latlngs map of latlngs for the respective friends/family
     * @param owner user details
     * @return the number of friends overlapped at given latLng
     */
    public final int getOverlapCount(LatLng latLng, Map<Integer, LatLng> latlngs, Friend owner) {

        // Starts at -1 so the result counts markers hidden behind the first one, not the markers
        // at the point. Two friends at the point with the owner elsewhere give -1 + 2 = 1; adding
        // the owner at the same point gives 2.
        int c = -1;
        try {
            AppLogger.debug("marker-test", "getOverlappedMarkersFor latLng for : "+latLng.toString()+
                    " input : "+latlngs.toString());
            Set<Integer> keys = latlngs.keySet();
            for (Integer key : keys) {
                if (key != null) {
                    if (latlngs.get(key) != null) {
                        // Positions match only on exactly equal doubles, so two points a fraction
                        // of a degree apart are never counted as overlapping.
                        if (latlngs.get(key).latitude == latLng.latitude && latlngs.get(key).longitude == latLng
                                .longitude) {
                            c++; // increase only for latLng users count
                        }
                    }
                }
            }

            // handling for the owner
            if (owner != null) { // null check for owner
                if (owner.getLocation() != null) { // null check for location

                    // Unboxing the owner's latitude or longitude throws when either is null; the
                    // catch then turns the whole count into 0.
                    if (latLng.latitude == owner.getLocation().getLatitude() && latLng.longitude == owner
                            .getLocation().getLongitude()) {
                        // increment the count for the owner
                        c++;
                    }
                }
            }
            AppLogger.debug("marker-test", "getOverlappedMarkers c : "+c);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a null latLng or map, reports 0 overlaps rather than -1.
            return 0;
        }
        return c;
    }


    /**
     * Retrieve the user wrapper from SharedPreference cache
     * @return user wrapper from SharedPreference cache, else null
     */
    public Friend getNvUserWrapper() {
        try {
            SharedPreferences preferences = context.getSharedPreferences("Friends",
                    Context.MODE_PRIVATE);
            String userWrapper = preferences.getString("NV_USER_WRAPPER", null);
            // null when no wrapper was saved yet; saveNvUserWrapper is the only writer shown.
            return new Gson().fromJson(userWrapper, Friend.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Creates a Theme Wrapped progress dialog.
     * @param context the current Activity's context
     * @return Theme Wrapped progress dialog
     */
    public ProgressDialog createProgressDialog(Context context) {

        ProgressDialog mDialog = null;
        try {
            // The Holo dialog theme is applied through a wrapper so the dialog is styled whatever
            // the activity theme is. Returns null if creation fails.
            ContextThemeWrapper themedContext = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog);
            mDialog = new ProgressDialog(themedContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDialog;
    }


    /**
     * Create a  square-shaped bitmap from original bitmap
     * @param bitmap the original bitmap
     * @return a  square-shaped bitmap from original bitmap
     */
    public Bitmap makeThumbnail(Bitmap bitmap) {

        Bitmap thumb = null;
        try {
            // The bitmap is scaled so its shorter side is 200 and then center-cropped. A 400x300
            // input becomes about 267x200 and then 200x200.
            thumb = ThumbnailUtils.extractThumbnail(bitmap, 200, 200);
            if (thumb != null) {
                AppLogger.debug(tag, "thumbnail-check : height: " + thumb.getHeight() + " width : " + thumb.getWidth());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumb;
    }


    // region region SP owner pic io
    /**
     * Retrieve the profile pic of owner from FriendsPreference cache
     * @return the profile pic of owner from FriendsPreference cache, else null
     */
    public Bitmap getOwnerPic() {

        Bitmap bitmap = null;

        try {
            SharedPreferences sp = null;
            if (context != null) {
                sp = context.getSharedPreferences("Friends", Context
                        .MODE_PRIVATE);
            }
            if (sp != null) {
                if (sp.contains("keyOwnerPicEncoded")) {
                    String picStr = sp.getString("keyOwnerPicEncoded", "");
                    bitmap = AppUtils.decodeBase64Bitmap(picStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Retrieve the full profile pic of owner from FriendsPreference cache
     * @return the full profile pic of owner from FriendsPreference cache, else null
     */
    public String getOwnerPicFull() {

        String picFull = null;

        try {
            SharedPreferences sp = null;
            if (context != null) {
                sp = context.getSharedPreferences("Friends",
                        Context.MODE_PRIVATE);
            }
            if (sp != null) {
                picFull = sp.getString("keyOwnerPicEncodedFull", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picFull;
    }

    /**
     * Retrieve the encoded profile pic of owner from FriendsPreference cache
     * @return the encoded profile pic of owner from FriendsPreference cache, else null
     */
    public String getOwnerPicEncoded() {

        String picStr = null;

        try {
            SharedPreferences sp = null;
            if (context != null) {
                sp = context.getSharedPreferences("Friends",
                        Context.MODE_PRIVATE);
            }
            if (sp != null) {
                picStr = sp.getString("keyOwnerPicEncoded", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picStr;
    }
    // endregion region SP owner pic io


    /**
     * Sets the sizes of avatar marker icon based on resolution
     * or screen density
     * @param activity reference of current FriendsActivity instance
     */
    public void setAvatarSizes(FriendsActivity activity) {

        try {

            // Defaults are set first so a failure in the checks below still leaves usable sizes.
            activity.overlapCount = 96; // default
            activity.markerImageIndex = 114;

            // The checks run in this order and the first true flag wins, so a device matching
            // several flags gets the earliest branch.
            if (HomeActivity.isDeviceHdpi) { // Hdpi

                activity.overlapCount = 72;
                activity.markerImageIndex = 86;
            } else if (HomeActivity.airplaneMode) { // xhdpi

                activity.overlapCount = 110;
                activity.markerImageIndex = 130;
            } else if (HomeActivity.isCellInfoEnabled) { // XXHpi

                activity.overlapCount = 162;
                activity.markerImageIndex = 192;
            } else if (HomeActivity.isDeviceXXXHdpi) { // XXXHdpi

                activity.overlapCount = 214;
                activity.markerImageIndex = 256;
            } else if (activity.isOverlapShown) { // tablet

                activity.overlapCount = 120;
                activity.markerImageIndex = 142;
            } else {
                // other
                activity.overlapCount = 214;
                activity.markerImageIndex = 256;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set the fields and data to progress wheel layout
     * @param wheelLayout the progress wheel layout which contains all the fields and data related
     * @param activity reference to FriendsActivity current instance
     */
    public final void setupCarrierViews(ScrollView wheelLayout, FriendsActivity activity) {
        try {
            // The new layout replaces any earlier one, so the lookups below always find the views
            // of the latest inflation.
            activity.progressWheelLayout.removeAllViews();
            activity.progressWheelLayout.addView(wheelLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These lookups run even if adding the layout failed, and then they may find nothing.
        activity.signalLevelText = (TextView) activity.progressWheelLayout.findViewById(R.id.tv_signal_compare);
        activity.downloadLevelText = (TextView) activity.progressWheelLayout.findViewById(R.id.tv_download_compare);
        activity.uploadLevelText = (TextView) activity.progressWheelLayout.findViewById(R.id.tv_upload_compare);
        activity.rankOneRing = (FriendsProgressWheel) activity.progressWheelLayout.findViewById(R.id
                .progress_wheel_signal_strength);
        activity.rankTwoRing = (FriendsProgressWheel) activity.progressWheelLayout.findViewById(R.id
                .progress_wheel_download);
        activity.rankThreeRing = (FriendsProgressWheel) activity.progressWheelLayout.findViewById(R.id
                .progress_wheel_upload);
        activity.rankOneIcon = (ImageView) activity.progressWheelLayout.findViewById(R.id
                .img_background_signal_strength);
        activity.rankTwoIcon = (ImageView) activity.progressWheelLayout.findViewById(R.id
                .img_background_download);
        activity.rankThreeIcon = (ImageView) activity.progressWheelLayout.findViewById(R.id
                .img_background_upload);
        activity.overlayLayout = (LinearLayout) activity.progressWheelLayout.findViewById(R.id
                .layout_carier_1);
        activity.markerInfoLayout = (LinearLayout) activity.progressWheelLayout.findViewById(R.id
                .layout_carier_2);
        activity.initViews = (LinearLayout) activity.progressWheelLayout.findViewById(R.id
                .layout_carier_3);
        activity.overlapDetailsLayout = (LinearLayout) activity.progressWheelLayout.findViewById(R.id
                .layout_progress_base);

        // operator names
        activity.firstInfoText = (TextView) activity.progressWheelLayout.findViewById(R.id
                .tv_operator_name1);
        activity.secondInfoText = (TextView) activity.progressWheelLayout.findViewById(R.id
                .tv_operator_name2);
        activity.thirdInfoText = (TextView) activity.progressWheelLayout.findViewById(R.id
                .tv_operator_name3);
        try {
            // Screens shorter than 854 get a fixed 35 px top padding, not scaled by density.
            if (AppUtils.getScreenHeight(activity.context) < 854) { // for smaller screens
                if (activity.overlapDetailsLayout != null) {
                    activity.overlapDetailsLayout.setPadding(0, 35, 0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Initialization tasks performed here for FriendsActivity
     * @param activity reference of current FriendsActivity instance
     */
    public void initFriendsActivity(FriendsActivity activity) {

        try {

            // Obtain the Theme Wrapped Context
            activity.themedContext = new ContextThemeWrapper(activity.context, android.R.style
                    .Theme_Holo_Dialog);

            activity.sharedPreferences = context.getSharedPreferences("Friends",
                    Context.MODE_PRIVATE);

            // setAvatarSizes reads this flag as its tablet check.
            activity.isOverlapShown = activity.themedContext.getResources().getBoolean(R.bool.isTablet);
            activity.friendsTask = new FriendsTask(activity);
            activity.friendsGcmReceiver = new FriendsGCMReceiver(activity); // to receive notification

            // mark the friends session as active
            FriendsManager.getInstance(activity.context).setSessionActive(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Get the logged in user details and its social network
     * @param activity reference of current FriendsActivity instance
     */
    public void restoreSocialState(FriendsActivity activity) {
        try {
            // Runs only when no network was set from the intent. Only FACEBOOK is recognised, so
            // any other stored network leaves mapHelper null.
            if (activity.socialNetwork == null) {
                activity.profileHelper = DbController.getInstance(activity.context).getMyProfile();
                if (activity.profileHelper != null) {
                    activity.selectedCarrierName = activity.profileHelper.getSocialNetwork();
                    if (activity.selectedCarrierName != null) {
                        if (activity.selectedCarrierName.equalsIgnoreCase(SocialNetwork.FACEBOOK.name())) {
                            activity.socialNetwork = SocialNetwork.FACEBOOK;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Initiate and assign profile data of the user and social media account info
     * @param activity reference of current FriendsActivity instance
     */
    public void ensureProfile(FriendsActivity activity) {

        try {

            activity.shareHelper = getInstance(activity.context)
                    .getNvUserProfile();

            // Falls back to the profile built from the stored social account when none is saved in
            // FRIENDS_PROFILE.
            if (activity.shareHelper == null) {
                activity.shareHelper = getInstance(activity.context)
                        .buildProfileFromAccount();
            }

            if (activity.shareHelper != null) {

                // no profile picture, so set the social network picture as profile pic
                if (activity.shareHelper.getPicUrl() == null || activity.shareHelper.getPicUrl().isEmpty()) {
                    activity.shareHelper.setPicUrl(activity.shareHelper.getSocialPicUrl());
                    // The full owner picture is created from the stored thumbnail only once; an
                    // existing full picture is never overwritten here.
                    if (getInstance(activity.context).getOwnerPicFull() == null) {
                        getInstance(activity.context).saveOwnerPicFull(
                                AppUtils.decodeBase64Bitmap(getInstance(activity.context).getOwnerPicEncoded())
                        );
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Displays a Popup while user has not logged in any of social networks
     * @param userName heading text of the popup
     * @param anchor anchor view on which popup will appear
     * @param context context of current activity or fragment
     * @param source name of activity from which this popup is triggered
     * @param callbackManager Facebook callback manager passed to the Facebook helper
     * @param shareHelper contains share details
     */
    public void showInvitePopup(String userName, final LinearLayout anchor, final Context context,
                                final String source, final CallbackManager callbackManager,
                                final SocialShareHelper shareHelper) {
        try {
            AppLogger.debug("InvitePopupCheck ", " Popup "+popupWindow);

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.layout_invite_friends, null);

            // assign click for facebook link and pass current screen context
            LoginButton loginButton = (LoginButton) view.findViewById(R.id.login_button);
            final FacebookFriendsHelper facebookFriendsHelper = new FacebookFriendsHelper(loginButton,
                    callbackManager,
                    shareHelper);

            SocialUser user = DbController.getInstance(context).getMyProfile();

            TextView titleText = (TextView) view.findViewById(R.id.tv_invite_friends);
            titleText.setText(userName);
            LinearLayout facebookButton = (LinearLayout) view.findViewById(R.id.btn_facebook);

            // The cancel button always only dismisses; the finish logic below is attached to the
            // separate cancel layout.
            setupCancelButton(view);
            setupInviteButton(context, source, loginButton);

            // check if there is a current Facebook access token
            if (AccessToken.getCurrentAccessToken() != null) {
                setupFacebookLoggedIn(context, source, loginButton, facebookFriendsHelper,
                        user, facebookButton);
            } else {
                setupFacebookLoggedOut(context, source, loginButton, facebookFriendsHelper,
                        facebookButton);
            }

            // Add the cancel button listener here
            if (FriendsActivity.class.getSimpleName().equalsIgnoreCase(source)) {

                LinearLayout cancelLayout = (LinearLayout) view.findViewById(R.id.ll_cancel_btn);
                cancelLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The activity is finished only when a search is active and the popup
                        // title is "Login with"; any other title just closes the popup.
                        boolean canFinish = false;
                        if (((FriendsActivity) context).isSearchActive) {
                            if (userName != null && "Login with".equalsIgnoreCase(userName)) {
                                canFinish = true;
                            }
                        }
                        if (canFinish) {
                            ((FriendsActivity) context).finish();
                        } else {
                            dismissPopupFor(FriendsManager.this); // only dismiss
                        }
                    }
                });
            }
            showPopup(anchor, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draw the count of friends overlapped at a single latLng
     * @param bitmap the bitmap of which count will be printed as text
     * @param count the count of friends overlapped at a single latLng
     * @param activity reference of current FriendsActivity instance
     */
    public void drawMarkerCount(Bitmap bitmap, int count, FriendsActivity activity) {
        if (bitmap != null) {
            try {
                // Drawing needs a mutable bitmap; an immutable one makes the Canvas constructor
                // throw, and nothing is drawn.
                Canvas canvas = new Canvas(bitmap);
                // The count is shown with a leading plus, so 3 draws "+3".
                FriendsManager.getInstance(activity.context).drawMarkerCounter("+" + count, canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Set layout settings related to
     * when Carrier comparison is shown
     * @param activity reference of current FriendsActivity instance
     */
    public void showCarrierMode(FriendsActivity activity) {
        try {
            activity.inviteFriendsLayout.setVisibility(View.GONE);
            // Unlike showCarrierComparison, carrier mode keeps locationEnabled true.
            activity.locationEnabled = true;
            activity.signalLayout.setVisibility(View.GONE);
            activity.downloadLayout.setVisibility(View.GONE);
            activity.uploadLayout.setVisibility(View.GONE);
            activity.ivCarrierComparison.setImageResource(R.drawable.carrier_enable);
            activity.ivFriendComparison.setImageResource(R.drawable.friend_disable);
            FriendsScreenManager.getInstance(context).selectMeTab(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set layout settings related to
     * when Friend comparison is shown
     * @param activity reference of current FriendsActivity instance
     */
    public void showFriendComparison(FriendsActivity activity) {

        try {
            activity.signalLayout.setVisibility(View.GONE);
            activity.downloadLayout.setVisibility(View.GONE);
            activity.uploadLayout.setVisibility(View.GONE);
            activity.progressWheelLayout.setPadding(0, AppUtils.dpToPx(56, activity.context) / 2
                    , 0, AppUtils.dpToPx(56, activity.context) / 2);
            activity.inviteFriendsLayout.setPadding(0, 0, 0, AppUtils.dpToPx(20, activity.context));
            activity.noDataText.setPadding(0, AppUtils.dpToPx(20, activity.context), 0, 0);
            activity.locationEnabled = true;
            ((LinearLayout) activity.imgBtnCarrierComparison.getParent()).
                    setVisibility(View.GONE);
            ((LinearLayout) activity.imgBtnFriendComparison.getParent()).
                    setVisibility(View.VISIBLE);
            activity.tvComparison.setText("FRIEND COMPARISON");

            FriendsScreenManager.getInstance(context).selectMeTab(activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set layout settings related to
     * when carrier comparison is shown
     * @param activity reference of current FriendsActivity instance
     */
    public void showCarrierComparison(FriendsActivity activity) {
        try {

            activity.progressWheelLayout.setPadding(0, AppUtils.toScaledPx(10,
                    activity.context), 0, AppUtils.toScaledPx(10, activity.context));
            activity.inviteFriendsLayout.setPadding(0, 0, 0, AppUtils.dpToPx(1, activity.context));
            activity.noDataText.setPadding(0, AppUtils.dpToPx(1, activity.context), 0, 0);

            // region show value layouts only when there is a test result
            if (activity.testHistory != null) {
                activity.signalLayout.setVisibility(View.VISIBLE);
                activity.downloadLayout.setVisibility(View.VISIBLE);
                activity.uploadLayout.setVisibility(View.VISIBLE);
            } else {
                activity.signalLayout.setVisibility(View.GONE);
                activity.downloadLayout.setVisibility(View.GONE);
                activity.uploadLayout.setVisibility(View.GONE);
            }
            // endregion

            activity.locationEnabled = false;
            ((LinearLayout) activity.imgBtnCarrierComparison.getParent()).setVisibility(View.VISIBLE);
            ((LinearLayout) activity.imgBtnFriendComparison.getParent()).setVisibility(View.GONE);
            activity.tvComparison.setText("CARRIER COMPARISON");

            FriendsScreenManager.getInstance(context).selectMeTab(activity);
            FriendsScreenManager.getInstance(context).setRankVisibility(View.GONE, activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets up Facebook button to logged in state
     * @param context the current Activity's context
     * @param source name of activity from which this function is called
     * @param loginButton the Facebook default login button
     * @param facebookFriendsHelper helper class to perform various functionalities related to Facebook
     * @param user user details
     * @param facebookButton the Facebook login button
     */
    public final void setupFacebookLoggedIn(final Context context, final String source,
                                       final LoginButton loginButton,
                                       final FacebookFriendsHelper facebookFriendsHelper,
                                       final SocialUser user, LinearLayout facebookButton) {

        try {
            loginButton.setVisibility(View.GONE);
            facebookButton.setVisibility(View.VISIBLE);
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (HomeActivity.class.getSimpleName().equalsIgnoreCase(source)) {

                        dismissPopupFor(FriendsManager.this);

                        // A null or zero id logs out of Facebook, although the friend list fetch
                        // below still runs when online.
                        if (user == null || user.getNvUserId() == null || user.getNvUserId() == 0L) {
                            facebookLogout();
                        } else {
                            Intent intent = new Intent(context, FriendsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }

                        if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                            // Dismissing again has no effect after the first call, because
                            // hidePopup already cleared popupWindow.
                            dismissPopupFor(FriendsManager.this);
                            facebookFriendsHelper.fetchFriends(context);
                        } else {
                            Toast.makeText(context, "Network Not Available", Toast
                                    .LENGTH_SHORT).show();
                        }
                    } else if (FriendsActivity.class.getSimpleName().equalsIgnoreCase(source)) {

                        if (context != null && NetworkUtils.getInstance(context).isNetworkAvailable()) {
                            dismissPopupFor(FriendsManager.this);
                            facebookFriendsHelper.fetchFriends(context);
                            try {
                                ((FriendsActivity) context).isSearchActive = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "Network Not Available", Toast
                                    .LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets up Facebook button to logged out state
     * @param context the current Activity's context
     * @param source name of activity from which this function is called
     * @param loginButton the Facebook default login button
     * @param facebookFriendsHelper helper class to perform various functionalities related to Facebook
     * @param facebookButton the Facebook login button
     */
    public final void setupFacebookLoggedOut(Context context, String source, LoginButton loginButton,
                                        FacebookFriendsHelper facebookFriendsHelper, LinearLayout facebookButton) {
        try {
            facebookButton.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);

            // start the login directly when opened from HomeActivity
            if (HomeActivity.class.getSimpleName().equalsIgnoreCase(source)) {

                if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    facebookFriendsHelper.login(context);
                } else {
                    Toast.makeText(context, "Network Not Available", Toast
                            .LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clear friend notification from Notification tray if user views the FriendsActivity screen
     * and reset notification counter to zero
     * @param context the current Activity's context
     * @param fromWhere determines where the function is called from
     */
    public void clearFriendNotification(Context context, String fromWhere) {

        try {
            // Casting to FriendsActivity means any other context ends in the catch and clears
            // nothing.
            if ((((FriendsActivity) context).getIntent().getExtras() != null && ((FriendsActivity) context)
                    .getIntent()
                    .getExtras().getBoolean("friendNotification"))
                    ||
                    "pendingFriendsPopup".equalsIgnoreCase
                            (fromWhere)) {
                // user has opened the FriendsActivity from new friend invite notification
                notificationCount = 0; // reset the notification count
                try {
                    // With a stored manager every notification of the app is removed; otherwise
                    // only the one with the id below is cancelled.
                    if (getInstance(context).notificationManager != null) {
                        getInstance(context).notificationManager.cancelAll();
                    } else {
                        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                                .cancel(8);
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Build the user's profile from social media account
     * @return user's profile from social media account
     */
    public UserProfile buildProfileFromAccount() {
        try {
            UserProfile userProfile = new UserProfile();
            SocialUser fbDetails =
                    DbController.getInstance(context).getMyProfile();
            // A missing stored profile fails here and the catch returns null.
            if (fbDetails.getSocialPicUrl() != null && !fbDetails.getSocialPicUrl().isEmpty()) {
                userProfile.setSocialPicUrl(fbDetails.getSocialPicUrl());
            }

            if (fbDetails.getPicUrl() != null && !fbDetails.getPicUrl().isEmpty()) {
                userProfile.setPicUrl(fbDetails.getPicUrl());
            }
            if (fbDetails.getName() != null) {
                userProfile.setName(fbDetails.getName());
            }
            if (fbDetails.getNvUserId() != null) {
                // The numeric id is stored as a string; saveNvUserWrapper parses it back.
                userProfile.setUserId("" + (fbDetails.getNvUserId()));
            }
            LastTestResult tr = getTestResult();
            userProfile.setLastTestResult(tr);

            return userProfile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Rotates the bitmap with given orientation of Camera
     * @param orientation the orientation of camera from where the bitmap is captured
     * @param bmp the bitmap to be rotated
     * @return the rotated bitmap image, or the given bitmap on error
     */
    public Bitmap rotateBitmap(int orientation, Bitmap bmp) {

        Bitmap bitmapPic = bmp;
        try {

            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // The scaled copy has the same size as the source, so only the rotated copy below
            // changes orientation.
            bitmapPic = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
            // createBitmap shifts the rotated image back into view. For a 640x480 bitmap and
            // orientation 90 the result is 480x640.
            bitmapPic = Bitmap.createBitmap(bitmapPic, 0, 0, bitmapPic.getWidth(),
                    bitmapPic.getHeight(), matrix, true);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null bitmap, returns the input unchanged.
            bitmapPic = bmp;
        }
        return bitmapPic;
    }


    /**
     * Commit the family list to SharedPreference cache
     * @param familyList the list of family members
     */
    public void saveFamilyList(List<Friend> familyList) {

        try {
            // Callers must pass an ArrayList; any other List fails the cast and nothing is stored.
            ArrayList<Friend> tempList = (ArrayList<Friend>) familyList;

            SharedPreferences.Editor familyEditor = null;

            familyEditor = context.getSharedPreferences("Friends",
                    Context.MODE_PRIVATE).edit();

            // Stored under keyFamilyList, while getFamilyList reads only FAMILY_LIST_WITH_IMAGE.
            familyEditor.putString("keyFamilyList", new Gson().toJson(tempList));
            familyEditor.commit();
            familyEditor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Commit the family list with their encoded profile pics
     * to SharedPreference cache
     * @param familyList the list of family members
     */
    public void saveFamilyListWithImage(List<Friend> familyList) {

        try {
            ArrayList<Friend> tempList = (ArrayList<Friend>) familyList;

            SharedPreferences.Editor familyEditor = context.getSharedPreferences("Friends",
                    Context.MODE_PRIVATE).edit();
            // This is the key read by getFamilyList and ImageLoadTask.
            familyEditor.putString("FAMILY_LIST_WITH_IMAGE", new Gson().toJson(tempList));
            familyEditor.commit();
            familyEditor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves the image encoded by converting the bitmap object
     * @param bitmap the bitmap to be encoded
     * @param neId neId whose image will be updated
     * @param friendList list of friends users
     * @param friendsList list of family users
     * @param friendImage the image url whose image will be updated
     */
    public final void updateFriendImage(Bitmap bitmap, String neId,
                                   ArrayList<Friend> friendList,
                                   ArrayList<Friend> friendsList, String friendImage) {
        // Search order is the friends list first, then the family list, and only the first
        // matching id is updated. Each match rewrites the whole list in SharedPreferences.
        boolean friendFound = false;
        try {
            if (friendList != null) {
                for (int i = 0; i < friendList.size(); i++) {
                    if (friendList.get(i) != null) {
                        if (friendList.get(i).getNvUserId() != null) {
                            if (neId != null) {
                                // The stored Integer is unboxed for the comparison. A non-numeric
                                // neId throws NumberFormatException and the outer catch stores
                                // nothing.
                                if (friendList.get(i).getNvUserId() == Integer.parseInt(neId)) {
                                    friendList.get(i).setEncodedFullPic(AppUtils
                                            .encodeBitmapToBase64(bitmap));
                                    friendList.get(i).setSocialPicUrl(friendImage);
                                    saveFriendListWithImage(friendList);
                                    friendFound = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (friendFound == false) {
                try {
                    if (friendsList != null) {
                        for (int i = 0; i < friendsList.size(); i++) {
                            if (friendsList.get(i) != null) {
                                if (friendsList.get(i).getNvUserId() != null) {
                                    if (neId != null) {
                                        if (friendsList.get(i).getNvUserId() == Integer.parseInt(neId)) {
                                            friendsList.get(i).setEncodedFullPic(AppUtils
                                                    .encodeBitmapToBase64(bitmap));
                                            friendsList.get(i).setSocialPicUrl(friendImage);
                                            saveFamilyListWithImage(friendsList);
                                            friendFound = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An id found in neither list is appended to the friends list as a new entry carrying
            // only id, picture URL and encoded picture.
            if (friendFound == false) {

                if (neId != null) {

                    if (friendList == null) {
                        friendList = new ArrayList<>();
                    }

                    Friend user = new Friend();
                    user.setSocialPicUrl(friendImage);
                    user.setEncodedFullPic(AppUtils.encodeBitmapToBase64(bitmap));
                    user.setNvUserId(Integer.parseInt(neId));
                    friendList.add(user);
                    saveFriendListWithImage(friendList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Commit the list of friends
     * to SharedPreference cache
     * @param friendsList the list of friends
     */
    public void saveFriendsList(List<Friend> friendsList) {

        try {
            AppLogger.debug(tag, "saveListInPreference()");

            ArrayList<Friend> tempList = (ArrayList<Friend>) friendsList;
            SharedPreferences.Editor friendsEditor = null;

            friendsEditor = context.getSharedPreferences("Friends",
                    Context.MODE_PRIVATE).edit();

            // Stored under keyFriendsList, while getFriendList reads only FRIEND_LIST_WITH_IMAGE.
            friendsEditor.putString("keyFriendsList", new Gson().toJson(tempList));
            friendsEditor.commit();
            friendsEditor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens FriendsActivity if the user is logged in, otherwise shows the
     * invite friends popup
     * @param anchor the anchor which will be used to show the popup
     * @param context the current Activity's context
     * @param callbackManager Facebook callback manager passed to the Facebook helper
     * @param shareHelper SocialShareHelper used for sharing to social media
     */
    public void openFriendsOrInvite(final LinearLayout anchor, Context context, final CallbackManager callbackManager, final SocialShareHelper shareHelper) {

        try {
            // check if user has logged out or not

            SocialUser user = DbController.getInstance(context).getMyProfile();

            // A user counts as logged in only with a non-null, non-zero id.
            if (user != null && user.getNvUserId() != null && user.getNvUserId() != 0L) {

                // mark the friends session as active
                setSessionActive(true);

                // authenticated user, open friends list
                Intent intent = new Intent(context, FriendsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                AppLogger.debug(tag, "onCreated(): user exists");
            } else { // if user have not authenticated yet for friends feature

                // mark the friends session as inactive
                setSessionActive(false);

                AppLogger.debug(tag, "onCreated(): user doesn't exists, " +
                        "opening inviteFriendPopup()");

                // invite for friends feature dialog
                if (context != null && popupWindow == null) {
                    showInvitePopup("Login with",
                            anchor, context,
                            HomeActivity.class.getSimpleName(), callbackManager, shareHelper);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the friends list under FRIEND_LIST_WITH_IMAGE, the key read by getFriendList. The
     * list must be an ArrayList, or the cast fails and nothing is stored.
     */
    public void saveFriendListWithImage(List<Friend> friendsList) {

        try {
            AppLogger.debug(tag, "saveListInPreference()");

            ArrayList<Friend> tempList = (ArrayList<Friend>) friendsList;
            SharedPreferences.Editor friendsEditor = context.getSharedPreferences(
                    "Friends", Context.MODE_PRIVATE).edit();
            friendsEditor.putString("FRIEND_LIST_WITH_IMAGE",
                    new Gson().toJson(tempList));
            friendsEditor.commit();
            friendsEditor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Performs user's log out procedure: clears the stored friends data
     * and deletes the stored social profile
     * @param activity reference of current FriendsActivity instance
     */
    public void logout(FriendsActivity activity) {
        try {
            // Both files are read through the themed context, so initFriendsActivity must have run
            // first.
            SharedPreferences prefs = activity.themedContext.getSharedPreferences(
                    "Friends", Context.MODE_PRIVATE);

            // remove the stored user id from the settings
            SharedPreferences generalSticker = activity.themedContext
                    .getSharedPreferences("Settings", Context.MODE_PRIVATE);

            SharedPreferences.Editor settingsEditor = generalSticker.edit();
            // Putting null removes the key from the "Settings" file.
            settingsEditor.putString("NETVELOCITY_USER_ID", null);
            settingsEditor.apply();

            // clear the profile & also local storage of friends & family
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                // This clears the whole "Friends" file: lists, owner pictures, wrapper, test
                // result and session flag. The profile in "FRIENDS_PROFILE" is a separate file and
                // is kept.
                editor.clear();
                editor.commit();
                editor.apply();
            }

            Log.d("logout-test", "socialNetworkStr: " + activity.selectedCarrierName);

            // remove the stored social profile from local DB
            if (activity.profileHelper != null) {
                AppLogger.debug("logout-test", "rows deleted: " + DbController.getInstance(activity.context)
                        .deleteMyProfile());
                activity.profileHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Save user's last test result in SharedPreference cache
     * @param testResult the last test result need to be saved in SharedPreference cache
     */
    public void saveTestResult(LastTestResult testResult) {
        SharedPreferences sharedPreferences = null;
        try {
            if (context != null) {
                sharedPreferences = context.getSharedPreferences("Friends", Context.MODE_PRIVATE);
            }
            if (sharedPreferences != null) {
                SharedPreferences.Editor ed = sharedPreferences.edit();
                // commit writes synchronously, so buildProfileFromAccount and saveNvUserWrapper
                // read this result right after.
                ed.putString("keyLastTestResult", new Gson().toJson(testResult));
                ed.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Performs logout operation from Facebook SDK
     */
    public void facebookLogout() {

        try {

            if (LoginManager.getInstance() != null) {
                LoginManager.getInstance().logOut();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves user's profile in SharedPreference cache
     * @param user the user profile details
     */
    public void saveNvUserProfile(String user) {

        try {
            SharedPreferences prefs;
            if (context != null) {
                prefs = context.getSharedPreferences("FRIENDS_PROFILE",
                        Context.MODE_PRIVATE);
                if (prefs != null) {
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putString("NV_USER", user);
                    prefsEditor.apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set listeners to the cancel button in popup dialog.
     * When cancel button is clicked, dismiss popup
     * @param view of Invite friends layout contains details about popup
     */
    public final void setupCancelButton(final View view) {
        try {
            TextView cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopupFor(FriendsManager.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Commit the list of users sent friend request
     * to SharedPreference cache
     * @param pendingList the list of users sent friend request
     */
    public void savePendingList(List<Friend> pendingList) {

        try {
            ArrayList<Friend> tempList = (ArrayList<Friend>) pendingList;

            AppLogger.debug(tag, "saveListInPreference()");

            SharedPreferences.Editor pendingListEditor = null;

            pendingListEditor = context.getSharedPreferences("Friends",
                    Context.MODE_PRIVATE).edit();

            // Callers must pass an ArrayList, or nothing is stored.
            pendingListEditor.putString("keyPendingList", new Gson()
                    .toJson(tempList));

            pendingListEditor.commit();

            pendingListEditor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Splits the ids whose latLng equals the given latLng into overlapped and non overlapped
     * ids, also handles the owner
     * @param latlngs user and friends latlon
     * @param latLngsToPlot latlon of users which will be plotted
     * @param overlayRefs overlapped friends reference, counts the overlaps per id
     * @param owner user details
     * @param finalLatLngs collects the non overlapped ids with their latLng
     * @param nvUserOverlapped receives the overlapped ids
     * @param nvUserNonOverlapped receives the non overlapped ids
     * @param overLappedCount initial overlap count
     * @param overlappedIndex next free index of nvUserOverlapped
     * @param nonOverlappedIndex next free index of nvUserNonOverlapped
     * @param overlapped set of already seen latLngs
     * @return the overlap count of the last non overlapped marker
     */
    public final int splitMarkers(Map<Integer, LatLng> latlngs, LatLng latLngsToPlot,
                                  HashMap<Integer, Integer> overlayRefs, Friend owner,
                                  HashMap<Integer, LatLng> finalLatLngs, int[] nvUserOverlapped,
                                  int[] nvUserNonOverlapped, int overLappedCount, int overlappedIndex,
                                  int nonOverlappedIndex, Set<LatLng> overlapped) {
        try {
            for (Integer tempKey : latlngs.keySet()) {

                AppLogger.debug("marker-test", "keySet-for key : "+tempKey+" latlngs : "+
                        String.valueOf(latlngs.get(tempKey))+" latLngsToPlot : "+latLngsToPlot.toString());
                if (tempKey != null && latlngs.get(tempKey).latitude == latLngsToPlot.latitude
                        && latlngs.get(tempKey).longitude == latLngsToPlot.longitude) {

                    // Set.add returns false for a LatLng already in the set, so the first key at a
                    // position becomes the visible marker and every later key at the same position
                    // counts as overlapped. For {1:A, 2:A} with target A, one key lands in
                    // nvUserNonOverlapped[0] and the other in nvUserOverlapped[0], with
                    // overlayRefs for that key set to 1.
                    if (!overlapped.add(latlngs.get(tempKey))) {
                        // overlappedIndex is a local copy of the argument, so the caller's index
                        // is not advanced and only the array contents carry the result.
                        nvUserOverlapped[overlappedIndex++] = tempKey;
                        // The first overlap of a key starts its counter at 0 so the increment
                        // below gives 1.
                        if (overlayRefs.get(tempKey) == null) {
                            overlayRefs.put(tempKey, 0);
                        }
                        overlayRefs.put(tempKey, overlayRefs.get(tempKey)+1);

                    } else {
                        finalLatLngs.put(tempKey, latlngs.get(tempKey));
                        nvUserNonOverlapped[nonOverlappedIndex] = tempKey;
                        // The count comes from the wrapper stored in SharedPreferences, not from
                        // the owner argument, and is recomputed for every first-seen entry, so the
                        // value returned belongs to the last non-overlapped key visited.
                        overLappedCount = getOverlapCount(latlngs.get(tempKey), latlngs,
                                getInstance(context).getNvUserWrapper());
                        nonOverlappedIndex++;
                    }
                }
            }
            // The owner is placed after all keys, at the next free index, without advancing it.
            // When the owner sits on the target position it joins the overlapped ids, otherwise
            // the non-overlapped ids.
            if (owner != null && owner.getLocation() != null && owner.getLocation().getLatitude() != null
                    && owner.getLocation().getLongitude() != null && latLngsToPlot != null
                    && owner.getLocation().getLatitude() == latLngsToPlot.latitude
                    && owner.getLocation().getLongitude() == latLngsToPlot.longitude) {

                // the owner overlaps at this latLng
                nvUserOverlapped[overlappedIndex] = owner.getNvUserId();
                AppLogger.debug("marker-test", "nvUserOverlapped : "+ Arrays.toString
                        (nvUserOverlapped));
            } else if (owner != null) {
                nvUserNonOverlapped[nonOverlappedIndex] = owner.getNvUserId();
                AppLogger.debug("marker-test", "nvUserNonOverlapped : "+ Arrays.toString
                        (nvUserNonOverlapped));
            }
        } catch (Exception e) {
            // Errors are caught as well as exceptions, so the caller always gets the count reached
            // so far and the arrays as far as they were filled.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return overLappedCount;
    }


    /**
     * Builds the user wrapper from the stored profile and last test result
     * and saves it in SharedPreference cache
     */
    public void saveNvUserWrapper() {
        try {
            Friend userWrapper = new Friend();
            SharedPreferences.Editor editor = context.getSharedPreferences("Friends",
                    Context.MODE_PRIVATE).edit();
            LastTestResult testResult = getTestResult();
            UserProfile userProfile = getNvUserProfile();
            // Falls back to the account profile, the same fallback used by ensureProfile.
            if (userProfile == null) {
                userProfile = getInstance(context).buildProfileFromAccount();
            }
            if (userProfile != null && (userProfile.getPicUrl() == null || userProfile.getPicUrl().isEmpty())) {
                userProfile.setPicUrl(userProfile.getSocialPicUrl());
                if (getInstance(context).getOwnerPicFull() == null) {
                    getInstance(context).saveOwnerPicFull(
                            AppUtils.decodeBase64Bitmap(getInstance(context).getOwnerPicEncoded()));
                }
            }
            if (userProfile != null) {
                if (userProfile.getUserId() != null) {
                    try {
                        // A non-numeric stored id leaves the wrapper's id unset; the rest is still
                        // saved.
                        userWrapper.setNvUserId(Integer.parseInt(userProfile.getUserId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                userWrapper.setName(userProfile.getName());
                userWrapper.setSocialPicUrl(userProfile.getSocialPicUrl());
                userWrapper.setPicUrl(userProfile.getPicUrl());
            }
            // Relation ME and an empty message are always written, even when no profile exists.
            userWrapper.setRelation(RelationshipType.ME);
            userWrapper.setMessage("");
            userWrapper.setLastTestResult(testResult);
            // The wrapper carries the small owner thumbnail, not the full picture.
            userWrapper.setEncodedPic(getInstance(context).getOwnerPicEncoded());
            editor.putString("NV_USER_WRAPPER", new Gson().toJson(userWrapper));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    /**
     * Dismisses the open popups of FriendsActivity
     * @param finishActivity if false, only the invite popup is dismissed when it is showing;
     *                       if true, the activity is finished afterwards
     * @param activity reference of current FriendsActivity instance
     */
    public void closePopups(boolean finishActivity, FriendsActivity activity) {
        try {
            // The invite popup takes precedence and ends the call when finishActivity is false.
            // When finishActivity is true it is left as is and the activity popups are handled.
            if (!finishActivity && getInstance(activity.context).popupWindow != null
                    && getInstance(activity.context).popupWindow.isShowing()) {
                getInstance(activity.context).popupWindow.dismiss();
                getInstance(activity.context).popupWindow = null;
                return;
            }
            // Only the first showing popup is closed per call, in the order friends, login,
            // options.
            PopupWindow friendsWindow = activity.friendsPopup;
            if (friendsWindow != null && friendsWindow.isShowing()) {
                AppLogger.debug(activity.logTag, "closing manage friend & family dialog");
                activity.friendsPopup.dismiss();
                activity.friendsPopup = null;
            } else {
                PopupWindow loginWindow = activity.loginPopup;
                if (loginWindow != null && loginWindow.isShowing()) {
                    activity.loginPopup.dismiss();
                    activity.loginPopup = null;
                    // Closing the login popup during a search also leaves the screen through
                    // onBackPressed.
                    if (activity.isSearchActive) {
                        activity.onBackPressed();
                    }
                } else {
                    PopupWindow optionsWindow = activity.optionsPopup;
                    if (optionsWindow != null && optionsWindow.isShowing()) {
                        activity.optionsPopup.dismiss();
                        activity.optionsPopup = null;
                    }
                }
            }
            if (finishActivity) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves the full profile pic of owner encoded in FriendsPreference cache
     * @param bitmap the full profile pic
     */
    public void saveOwnerPicFull(Bitmap bitmap) {
        try {
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences("Friends", Context.MODE_PRIVATE);
                if (sp != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("keyOwnerPicEncodedFull", AppUtils.encodeBitmapToBase64(bitmap));
                    editor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dismisses the login popup of FriendsActivity if it is showing
     * @param activity reference of current FriendsActivity instance
     */
    public void dismissLoginPopup(FriendsActivity activity) {
        // Only the window is dismissed; activity.loginPopup keeps its reference, unlike in
        // closePopups.
        PopupWindow loginWindow = activity.loginPopup;
        if (loginWindow != null && loginWindow.isShowing()) {
            activity.loginPopup.dismiss();
        }
    }


    /**
     * Saves the profile pic of owner encoded in FriendsPreference cache
     * @param bitmap the profile pic
     */
    public void saveOwnerPic(Bitmap bitmap) {
        try {
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences("Friends", Context.MODE_PRIVATE);
                if (sp != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("keyOwnerPicEncoded", AppUtils.encodeBitmapToBase64(bitmap));
                    editor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds the friend to friendsList if its latLng equals the given latLng
     * @param userLatitude the latitude of user
     * @param userLongitude the longitude of user
     * @param friendsList list receiving the friends at the given latLng
     * @param friend user details
     */
    public final void collectFriendsAtLatLon(
            double userLatitude,
            double userLongitude,
            ArrayList<Friend> friendsList,
            Friend friend) {

        try {
            if (friend != null) {

                if (friend.getLocation() != null) {

                    if (friend.getLocation().getLatitude() != null && friend.getLocation().getLongitude() != null) {

                        Double friendLatitude = friend.getLocation().getLatitude();
                        Double friendLongitude = friend.getLocation().getLongitude();

                        AppLogger.debug(tag, "getFriendByLatLon():    latitude: " +
                                userLatitude + ", friendLatitude: "
                                + friendLatitude
                                + "\nlongitude: " +
                                userLongitude + ", friendLongitude" +
                                friendLongitude);

                        // Double.compare treats NaN as equal to NaN and 0.0 as different from
                        // -0.0, unlike the == checks used in getOverlapCount, so the two paths can
                        // disagree at those values.
                        if (Double.compare(friendLatitude, userLatitude) == 0
                                && Double.compare(friendLongitude, userLongitude)
                                == 0) {

                            AppLogger.debug(tag, "getFriendByLatLon(): LatLons are equal");

                            // if lat long are equal, add the friend into the list
                            friendsList.add(friend);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dismisses the dialog only while the owning activity is not finishing or destroyed
     * @param dialog instance of Dialog to be dismissed
     * @param context the current Activity's context
     */
    public void dismissDialogSafely(final Dialog dialog, Context context) {
        try {
            if (dialog != null && dialog.isShowing() && context != null) {
                // to check whether calling activity is still available or not
                if (context instanceof FriendsActivity) {
                    // isDestroyed exists only from API 17, so older devices check isFinishing
                    // alone.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!((FriendsActivity) context).isFinishing() && !((FriendsActivity) context)
                                .isDestroyed())
                        {
                            dismissDialog(dialog);
                        }
                    } else {
                        if (!((FriendsActivity) context).isFinishing()) {
                            dismissDialog(dialog);
                        }
                    }
                } else if (context instanceof HomeActivity) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!((HomeActivity) context).isFinishing() && !((HomeActivity) context)
                                .isDestroyed())
                        {
                            dismissDialog(dialog);
                        }
                    } else {
                        if (!((HomeActivity) context).isFinishing()) {
                            dismissDialog(dialog);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Setup the visibility, content, drawables, size & color of Facebook invite popup dialog button
     * @param context the current Activity or fragment's context
     * @param source name of activity from which this popup is triggered
     * @param loginButton the actual Facebook invite button
     */
    public final void setupInviteButton(Context context, String source, LoginButton loginButton) {
        try {

            loginButton.setBackgroundColor(context.getResources().getColor(R.color.FRIENDS_INVITE_BACKGROUND));
            loginButton.setGravity(Gravity.CENTER_VERTICAL);

            // set text size only for Tablet when opened from HomeActivity
            if (source != null && source.equalsIgnoreCase(HomeActivity.class.getSimpleName()) &&
                    context.getResources().getBoolean(R.bool.isTablet)) {
                loginButton.setTextSize(30f);
            }

            boolean isTablet = this.context.getResources().getBoolean(R.bool.isTablet);

            // The first matching flag wins. A tablet with the mdpi flag skips the first branch and
            // falls to the next true flag or to the default. Paddings are raw pixels.
            if (HomeActivity.isDeviceMdpi && !isTablet) { // mdpi except tablet
                Log.i(tag, "DEVICE_QUALITY : Mdpi");
                loginButton.setPadding(50, 50, 50, 0);
            } else if (HomeActivity.isDeviceHdpi) { // hdpi
                Log.i(tag, "DEVICE_QUALITY : Hdpi");
                loginButton.setPadding(28, 50, 0, 60);
            } else if (HomeActivity.airplaneMode) { // xhdpi
                Log.i(tag, "DEVICE_QUALITY : xHdpi");
                loginButton.setPadding(45, 50, 0, 60);
            } else if (HomeActivity.isCellInfoEnabled) { // xxhdpi
                Log.i(tag, "DEVICE_QUALITY : XXHpi");
                loginButton.setPadding(60, 50, 0, 60);
            } else if (HomeActivity.isDeviceXXXHdpi) { // xxxhdpi
                Log.i(tag, "DEVICE_QUALITY : XXXHdpi");
                loginButton.setPadding(75, 50, 0, 60);
            } else { // Unknown density devices
                Log.i(tag, "DEVICE_QUALITY : Other");
                loginButton.setPadding(50, 50, 0, 50);
            }
            loginButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.invite_facebook, 0, 0,
                    0);
            loginButton.setReadPermissions(Arrays.asList(new String[]{"public_profile", "email", "user_friends"}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dismiss the Dialog instance safely
     * @param dialog instance of Dialog to be dismissed
     */
    public void dismissDialog(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // region map setup
    /**
     * Initial setup of map current instance
     * @param activity reference of current FriendsActivity instance
     */
    public void setupMap(FriendsActivity activity) {
        try {
            activity.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL); // set map type
            activity.googleMap.getUiSettings().setZoomControlsEnabled(false); // disabling default zoom control

            activity.googleMap.getUiSettings().setMyLocationButtonEnabled(false); // disabling default focus button
            if (FeatureFlags.getInstance().isLocationCheckEnabled()) {
                // check run time permission before enabling map location
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        || androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

                    activity.googleMap.setMyLocationEnabled(true); // to get the users current location and focus it
                } else {
                    // Returning here also skips the compass, rotate, scroll and tilt settings
                    // below.
                    return;
                }
            }

            // disable every unnecessary feature
            activity.googleMap.getUiSettings().setCompassEnabled(false);
            activity.googleMap.getUiSettings().setRotateGesturesEnabled(false);
            activity.googleMap.getUiSettings().setScrollGesturesEnabled(true);
            activity.googleMap.getUiSettings().setTiltGesturesEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion map setup


    /**
     * Distributes the markers/avatars along with their LatLons and provide the
     * overlapping markers/avatars against their
     * respective LatLon points
     * @param latlngs user and friends latlon
     * @param latLngsToPlot latlon of users which will be plotted
     * @param overlayRefs overlapped friends reference
     * @param owner user details
     * @return collection of overlapped avatars against the LatLon points
     */
    public Object[] distributeMarkers(Map<Integer, LatLng> latlngs,
                                      LatLng latLngsToPlot,
                                      HashMap<Integer, Integer> overlayRefs, Friend owner) {
        try {
            HashMap<Integer, LatLng> finalLatLngs = new HashMap<Integer, LatLng>();
            if (latlngs != null) {
                AppLogger.debug("marker-test", "distributeMarkers input : "+latlngs.toString());
            }
            // Both arrays are sized to the map, the non-overlapped one with an extra slot for the
            // owner, and unused slots stay 0, so readers cannot tell a
            // 0 id from an empty slot. A null map throws here and returns null from the catch.
            int[] nvUserOverlapped = new int[latlngs.size()];
            int[] nvUserNonOverlapped = new int[latlngs.size() + 1];

            HashSet<LatLng> overlapped = new HashSet<LatLng>();

            // An empty map yields null rather than empty arrays.
            if (latlngs.isEmpty()) {
                return null;
            }

            // build the actual result
            return new Object[]{nvUserOverlapped, nvUserNonOverlapped,
                    splitMarkers(latlngs, latLngsToPlot, overlayRefs, owner, finalLatLngs,
                            nvUserOverlapped, nvUserNonOverlapped, 0, 0, 0, overlapped)};

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Get the overlapped informations of friends avatars at a single latlng
     * @param allLatLngs map of hashmap where all ids and latlngs are mapped
     * @param overlayRefs map of ids and overlapping ids as ids can be overalpped upon ids
     * @param latLngsToPlot latlng where overlapping occurs
     * @return the overlapping information
     */
    public Object[] getOverlappedMarkers(HashMap<Integer, LatLng> allLatLngs, HashMap<Integer,
                                                Integer> overlayRefs,
                                         LatLng latLngsToPlot) {
        int[] o = null;
        Object[] overlappedMarkersObj;
        try {
            // detecting the nvUserOverlapped avatars
            overlappedMarkersObj = distributeMarkers(allLatLngs, latLngsToPlot, overlayRefs,
                    getInstance(context).getNvUserWrapper());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            if (overlappedMarkersObj != null) {

                if (overlappedMarkersObj[0] != null) {
                    o = ((int[]) overlappedMarkersObj[0]);
                }
                // overlapCount keeps its previous value when distributeMarkers returns null, so
                // the count returned then belongs to the last successful call.
                if (overlappedMarkersObj[2] != null) {
                    overlapCount = (Integer) overlappedMarkersObj[2];

                }
            }

            AppLogger.debug("marker-test","overlappedMarkersObj[0] :  +"+ Arrays.toString(o)+
                    " for latlngs : ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppLogger.debug("marker-test","setMarkerCounter noOfOverlappings : "+overlapCount);
            // Result layout: [0] the int[] of overlapped ids, or null, and [1] the boxed overlap
            // count.
            return new Object[]{o, overlapCount};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Resolves the profile picture of friend. The image is downloaded again only
     * if its URL changed or no image is stored.
     * @param fbFriendItem current friend object of the list
     * @param fbListCacheCopy list of currently stored FBFriends from SharedPreference
     * @return the base64 encoded String of the image bitmap
     */
    public String resolveFriendImage(Friend fbFriendItem,
                                     ArrayList<Friend> fbListCacheCopy) {
        String currentImg = ""; // stored picture URL
        String storedImg = ""; // stored encoded picture
        String picUrl = "";
        try {
            if (fbFriendItem.getPicUrl() != null) {
                // Html.fromHtml unescapes entities such as &amp; so the URL compares equal to the
                // unescaped URL stored by getFriendNameAndInfo.
                picUrl = Html.fromHtml(fbFriendItem.getPicUrl()).toString();
            }

            String[] nameAndImg = getInstance(context).getFriendNameAndInfo(
                    fbFriendItem.getNvUserId(), fbListCacheCopy);
            if (nameAndImg != null) {
                storedImg = nameAndImg[0];
                currentImg = nameAndImg[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while looking up the stored entry returns "" and never falls back to a
            // download.
            return "";
        }

        try {
            // && binds tighter than ||. A new download happens when the server URL differs from
            // the stored one, or when no encoded image is stored, whatever the URL.
            if (picUrl != null && !picUrl.equals(currentImg) || storedImg == null || storedImg.isEmpty()) {

                AppLogger.debug("image", "storedUrl: " + currentImg + "\n" +
                        " Url from server: " + picUrl);
                AppLogger.debug("image", "URLs are not equal, downloading new image for " +
                        fbFriendItem.toString());

                Bitmap friendBitmap = null;
                friendBitmap = BitmapFactory.decodeStream(new ServerClient
                        (context).fetchBitmapStream(picUrl));

                // If the download fails, the previously stored image, possibly "", is returned
                // unchanged.
                if (friendBitmap != null) {
                    storedImg = AppUtils.encodeBitmapToBase64(friendBitmap);
                }
            } else {
                AppLogger.debug(tag, "URLs are equal, using previous image");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storedImg;
    }


    /**
     * Fetch and set the last test result in the compare layout
     * @param activity reference of current FriendsActivity instance
     */
    public void showSignalValues(FriendsActivity activity) {
        if (activity.testHistory != null) {
            try {
                activity.signalLayout.setVisibility(View.VISIBLE);
                activity.downloadLayout.setVisibility(View.VISIBLE);
                activity.uploadLayout.setVisibility(View.VISIBLE);

                Integer tempValue = AppUtils.getSignalByNetworkType(activity.testHistory);
                Log.d(activity.logTag, " AppUtils.getSignalValue:" + tempValue);

                // A missing or zero signal shows "-" instead of a value.
                if (tempValue != null && tempValue != 0) {
                    activity.signalStrengthValue.setText(String.valueOf(tempValue));
                    AppUtils.setNetworkSignalIcon(
                            tempValue, activity.testHistory.getType(),
                            (TextView) activity.findViewById(R.id.tv_unit_signal),
                            activity.signalStrengthValue,
                            (ImageView) activity.findViewById(R.id.iv_signal));
                } else {
                    activity.signalStrengthValue.setText("-");
                }

                // A null or NaN speed leaves the earlier text and indicator in place.
                if (activity.testHistory.getAvgDlRate() != null &&
                        !activity.testHistory.getAvgDlRate().isNaN()) {
                    // Locale.US keeps '.' as the decimal separator whatever the device locale, so
                    // 3.14159 shows as " 3.14 ".
                    activity.tvDownloadValue.setText(" " +
                            String.format(Locale.US, "%.2f", activity
                                    .testHistory.getAvgDlRate()) + " ");
                    AppUtils.setDownloadIndicator(activity.testHistory.getType(), activity
                                    .tvDownloadValue,
                            (TextView) activity.findViewById(R.id.tv_unit_download), activity
                                    .testHistory.getAvgDlRate(),
                            (ImageView) activity.findViewById(R.id.img_download), true);
                }

                if (activity.testHistory.getAvgUlRate() != null &&
                        !activity.testHistory.getAvgUlRate().isNaN()) {
                    activity.tvUploadValue.setText(" " +
                            String.format(Locale.US, "%.2f", activity
                                    .testHistory.getAvgUlRate()) + " ");
                    AppUtils.setUploadIndicator(activity.testHistory.getType(), activity
                                    .tvUploadValue,
                            (TextView) activity.findViewById(R.id.tv_unit_upload), activity
                                    .testHistory.getAvgUlRate(),
                            (ImageView) activity.findViewById(R.id.img_upload), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Draws count text in markers
     * @param count the count of markers overlapped
     * @param canvas the canvas of map
     */
    public void drawMarkerCounter(String count, Canvas canvas) {

        try {

            Bitmap bitmap = getInstance(context).loadBitmapResource(R.drawable.default_user, context);

            Paint paint = new Paint();
            Paint RectPaint = new Paint();
            paint.setColor(Color.WHITE);
            // All sizes come from the default_user drawable's width, not from the canvas. For a
            // 120 px width: text size 20, circle center (105, 24), radius 20, text drawn at (103,
            // 30), all with integer division.
            paint.setTextSize(bitmap.getWidth() / 6);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            Rect rect = new Rect();
            paint.getTextBounds(count, 0, count.length(), rect);

            RectPaint.setColor(context.getResources().getColor(R.color.FRIENDS_MARKER_COUNTER));
            RectPaint.setAntiAlias(true);
            canvas.drawCircle(bitmap.getWidth() - bitmap.getWidth() / 8, bitmap.getWidth() / 5,
                    bitmap.getWidth() / 6, RectPaint);

            canvas.drawText(count, bitmap.getWidth() - bitmap.getWidth() / 8 - 2, bitmap.getWidth()
                    / 5 + 6, paint);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Update empty state UI based upon whether user has last
     * test result or not
     * @param count the count of friends/family users
     * @param activity reference of current FriendsActivity instance
     */
    public void updateEmptyState(int count, FriendsActivity activity) {
        try {

            // A logged-in user without a test result always sees the run-test message, whatever
            // the count.
            if (activity.testHistory == null && activity.profileHelper != null && activity
                    .profileHelper.getNvUserId() != null) { // login but no test result
                activity.progressWheelLayout.setVisibility(View.GONE);
                activity.noDataText.setVisibility(View.VISIBLE);
                activity.noDataText.setText("Please run the test to compare your network speed.");
                return;
            }

            if (count > 0) {

                activity.progressWheelLayout.setVisibility(View.VISIBLE);
                activity.noDataText.setVisibility(View.GONE);
                activity.inviteFriendsLayout.setVisibility(View.GONE);
            } else {
                activity.progressWheelLayout.setVisibility(View.GONE);
                activity.noDataText.setVisibility(View.VISIBLE);
                activity.inviteFriendsLayout.setVisibility(View.VISIBLE);

                if (activity.profileHelper != null && activity.profileHelper.getNvUserId() != null) {
                    // Logged-in users are asked to invite contacts; others are asked to log in
                    // first.
                    activity.noDataText.setText("Invite your contacts to get\nNetvelocity experience");

                } else {
                    activity.noDataText.setText("Login to social network accounts and invite your friends!\n" +
                            "Click invite more people to use this feature");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Performs exit animation of zoom animation from actual image to thumb view
     * @param context the current Activity's context
     */
    public void exitZoomAnimation(Context context) {
        try {

            if (hdProgressLayout != null && hdProgressLayout.isShown()) {
                hdProgressLayout.setVisibility(View.GONE);
            }
            // Cancelling fires the zoom-in set's cancel listener, which clears animator before the
            // exit set is assigned below.
            if (animator != null) {
                animator.cancel();
            }

            // Animate the four positioning/sizing properties in parallel,
            // back to their original values.
            AnimatorSet set = new AnimatorSet();
            // Each ObjectAnimator gets a single value, so it animates from the view's current
            // position and scale back to the thumb rect. A zoom that was cut off midway still
            // exits smoothly.
            set.play(ObjectAnimator.ofFloat(profilePicView, View
                    .X, thumbRect.left))
                    .with(ObjectAnimator
                            .ofFloat(profilePicView,
                                    View.Y, thumbRect.top))
                    .with(ObjectAnimator
                            .ofFloat(profilePicView,
                                    View.SCALE_X, scaleFactor))
                    .with(ObjectAnimator
                            .ofFloat(profilePicView,
                                    View.SCALE_Y, scaleFactor));
            set.setDuration(animDuration);
            set.setInterpolator(new DecelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // End and cancel run the same restore, so the thumb reappears and the zoom
                    // layout hides even when the exit is interrupted.
                    thumbView.setAlpha(1f);
                    profilePicView.setVisibility(View.GONE);
                    profileLayout.setVisibility(View.GONE);
                    animator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    thumbView.setAlpha(1f);
                    profilePicView.setVisibility(View.GONE);
                    profileLayout.setVisibility(View.GONE);
                    animator = null;
                }
            });
            set.start();
            animator = set;

            // clear the zoomed flag
            ((FriendsActivity) (context)).zoomProfilePic = false;
            Log.d("CheckProfile", "exitAnimation() zoomProfilePic : " + ((FriendsActivity) (context))
                    .zoomProfilePic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates the progress wheel layout and updates the empty state
     * @param count number of friend or family users
     * @param activity reference of current FriendsActivity instance
     */
    public void showProgressWheel(int count, FriendsActivity activity) {
        try {
            ScrollView progressScrollLayout = (ScrollView) activity.getLayoutInflater()
                    .inflate(R.layout.layout_friends_progress_wheel, null);

            if (progressScrollLayout != null) {
                setupCarrierViews(progressScrollLayout, activity);
            }

            updateEmptyState(count, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Collects the friends, family and owner located at the given latLng
     * @param userLatitude the latitude to match
     * @param userLongitude the longitude to match
     * @param friendsList first list of users
     * @param latLngList second list of users
     * @param owner the owner, added when at the same latLng
     * @return the users at the given latLng, null on error
     */
    public ArrayList<Friend> filterFriendsAtLatLon(
            double userLatitude, double userLongitude, ArrayList<Friend> friendsList, ArrayList<Friend>
            latLngList, Friend owner) {

        try {

            // this list contains the users which have same latLng
            ArrayList<Friend> nvUsersWrapper = new ArrayList<>();

            if (friendsList != null) {
                for (Friend tempFriend : friendsList) {

                    // Both lists feed the same result list, in order: friendsList entries first,
                    // then latLngList entries.
                    collectFriendsAtLatLon(userLatitude, userLongitude, nvUsersWrapper, tempFriend);
                }
            }

            if (latLngList != null) {
                for (Friend tempFriend : latLngList) {

                    collectFriendsAtLatLon(userLatitude, userLongitude, nvUsersWrapper, tempFriend);
                }
                AppLogger.debug("marker-test", "netvelocityFriendsWrappersList : "+nvUsersWrapper.toString());
            }

            // user might be at the same place, so need to add user's item to list for overlay
            if (owner != null &&
                    owner.getLocation() != null &&
                    owner.getLocation().getLatitude() != null &&
                    owner.getLocation().getLongitude() != null
                    && owner.getLocation().getLongitude().compareTo(userLongitude) == 0
                    && owner.getLocation().getLatitude().compareTo(userLatitude) == 0) {

                // The owner is appended after both lists, so it is always the last entry when it
                // shares the point. A friend present in both lists is added twice.
                nvUsersWrapper.add(owner);
            }
            return nvUsersWrapper;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    // region profile img show async
    /**
     * Created and initiate background AsyncTask to load bitmap
     * in background thread
     * @param context the current Activity's context
     * @param imageView the image view to set loaded bitmap
     * @param imgLocation contains picture URL, user id and source type ("Me", "Friends" or "family")
     */
    public void loadImageAsync(Context context, ImageView imageView, String[] imgLocation){

        // The task is kept in imageTask; each call starts a new task.
        imageTask = new ImageLoadTask(context, imageView).execute(imgLocation);
    }


    /**
     * Returns the name of the friend with the given id from the list, else null
     */
    public String findFriendNameById(int neId, ArrayList<Friend> friendList) {
        for (Friend tempFriend : friendList) {
            if (tempFriend != null && tempFriend.getId() != null && tempFriend.getId() == neId) {
                return tempFriend.getName();
            }
        }
        return null;
    }


    /**
     * Returns friend pic URL from friends list, if not found returns null
     * @param neId id of friend
     * @param friendList list of friends and family
     * @return profile pic URL, else null
     */
    public String getFriendPicUrl(Integer neId,
                                  ArrayList<Friend> friendList) {

        try {

            for (Friend tempFriend : friendList) {
                if (neId != null && tempFriend != null) {
                    if (tempFriend.getNvUserId() != null && tempFriend.getNvUserId().intValue() ==
                            neId.intValue()) {
                        return tempFriend.getProfileUrl();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Utility method to create and show the popup dialog containing custom layout
     * @param anchor view used to post the showing of the popup
     * @param view the content layout of the popup
     */
    public final void showPopup(final LinearLayout anchor, View view) {

        try {
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // The initial WRAP_CONTENT size is replaced by MATCH_PARENT, so the popup always
            // covers the screen.
            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

            popupWindow.setOutsideTouchable(false);
            popupWindow.setContentView(view);

            if (anchor != null) {
                if (popupWindow != null) {
                    // Showing is posted to the anchor's queue so it runs after the current layout
                    // pass. A null anchor means the popup is created and stored in popupWindow but
                    // never shown.
                    anchor.post(new Runnable() {
                        public void run() {

                            try {
                                popupWindow.showAsDropDown(anchor, 0, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the social network and the source activity name from the intent extras
     * @param source returned unchanged when there is no intent
     * @param activity reference of current FriendsActivity instance
     * @return source
     */
    public String getSocialSource(String source, FriendsActivity activity) {
        try {
            Intent thisIntent = activity.getIntent();

            if (thisIntent != null) {
                // The social network from the intent takes precedence over the stored profile,
                // because restoreSocialState only fills mapHelper when it is null.
                if (thisIntent.getSerializableExtra("FRINDS_SOCIAL_NETWORK") != null) {
                    activity.socialNetwork = (SocialNetwork)
                            thisIntent.getSerializableExtra("FRINDS_SOCIAL_NETWORK");
                }

                // get the source activity to go back to it after exit
                source = thisIntent.getStringExtra("FRIENDS_FROM");
            }
        } catch (Exception e) {
            e.printStackTrace();
            source = null;
        }
        return source;
    }


    /**
     * Reads the response json as string and construct Friend data
     * from it
     * @param friendJsonString the network response string which contains Friend data
     * @param friendUser user data to fill from the network response
     * @return the Friend object
     */
    public Friend parseTestResults(String friendJsonString, Friend friendUser) {
        try {

            // Each array element writes into the same friendUser, so values from the last element
            // win.
            JSONArray jsonFriendsArray = new JSONArray(friendJsonString);
            for (int itemPosition = 0; itemPosition < jsonFriendsArray.length();
                 itemPosition++) {

                JSONObject nvUserObj = jsonFriendsArray.getJSONObject(itemPosition);
                try {
                    // A missing or non-numeric "nvUserId" is caught here alone, so the test result
                    // is still read.
                    if (nvUserObj.getString("nvUserId") != null) {
                        friendUser.setNvUserId(Integer.parseInt(nvUserObj.getString("nvUserId")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // getString throws when "testResult" is missing, which ends the loop and keeps the
                // values already set.
                String testResult = nvUserObj.getString("testResult");

                if (testResult != null) {
                    LastTestResult lastTestResult = new Gson()
                            .fromJson(testResult, LastTestResult.class);
                    if (lastTestResult != null) {

                        friendUser.setLastTestResult(lastTestResult);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return friendUser;
    }


    /**
     * Get the family list from SharedPreference cache
     * @param context the current Activity's context
     * @return family list from SharedPreference cache
     */
    public ArrayList<Friend> getFamilyList(Context context) {

        SharedPreferences preferences = null;

        try {
            preferences = context.getSharedPreferences("Friends",
                    Context.MODE_PRIVATE);

            // type of list<UserFriends>
            Type type = new TypeToken<ArrayList<Friend>>() {
            }.getType();
            // Reads only FAMILY_LIST_WITH_IMAGE, the key written by saveFamilyListWithImage; a
            // missing key returns null.
            if (preferences.contains("FAMILY_LIST_WITH_IMAGE")) {
                String listFamilyJson = preferences.getString("FAMILY_LIST_WITH_IMAGE", null);

                return new Gson().fromJson(listFamilyJson, type);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Setup the recycler for showing friends & family lists; the list set last
     * stays on the recycler view
     * @param context the current Activity's context
     * @param familyList The user's family list
     * @param friendsList The user's friends list
     * @param recyclerView The recycler view to which the data has been set to show users
     */
    public void setupFriendsRecycler(Context context, ArrayList<Friend> familyList, ArrayList<Friend>
            friendsList, RecyclerView recyclerView) {

        // The list set last replaces the earlier adapter. On the family tab the friends list is
        // set after the family list, and on other tabs the family list comes last.
        if (FriendsScreenManager.getInstance(context).currentTab == "FAMILY_TAB") {
            try {
                if (familyList != null && familyList.size() > 0) {
                    RecyclerView.Adapter<FriendViewHolder>
                            friendsAdapter = new TaskAdapter(context,
                            familyList, R.layout.layout_friends_item);
                    if (recyclerView != null) {
                        recyclerView.setAdapter(friendsAdapter);
                        if (recyclerView.getAdapter() != null) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }

                        friendsAdapter.notifyDataSetChanged();
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (friendsList != null && friendsList.size() > 0) {
                    RecyclerView.Adapter<FriendViewHolder>
                            friendsAdapter = new TaskAdapter(context,
                            friendsList, R.layout.layout_friends_item);
                    if (recyclerView != null) {
                        recyclerView.setAdapter(friendsAdapter);
                        if (recyclerView.getAdapter() != null) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }

                        friendsAdapter.notifyDataSetChanged();
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { // default

            try {
                if (friendsList != null && friendsList.size() > 0) {
                    RecyclerView.Adapter<FriendViewHolder>
                            friendsAdapter = new TaskAdapter(context,
                            friendsList, R.layout.layout_friends_item);
                    if (recyclerView != null) {
                        recyclerView.setAdapter(friendsAdapter);
                        if (recyclerView.getAdapter() != null) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }

                        friendsAdapter.notifyDataSetChanged();
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (familyList != null && familyList.size() > 0) {
                    RecyclerView.Adapter<FriendViewHolder>
                            familyAdapter = new TaskAdapter(context,
                            familyList, R.layout.layout_friends_item);
                    if (recyclerView != null) {
                        recyclerView.setAdapter(familyAdapter);
                        if (recyclerView.getAdapter() != null) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }

                        familyAdapter.notifyDataSetChanged();
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Stores whether the friends session is active
     * @param isActive whether the friends session is active
     */
    public void setSessionActive(boolean isActive) {
        SharedPreferences prefs = null;
        try {
            if (context != null) {
                prefs = context.getSharedPreferences("Friends", Context.MODE_PRIVATE);
            }
            if (prefs != null) {
                SharedPreferences.Editor prefEditor = prefs.edit();
                if (prefEditor != null) {
                    // Written to the "Friends" file, so logout's clear also removes this flag.
                    prefEditor.putBoolean("FRIENDS_SESSION_ACTIVE", isActive);
                    prefEditor.commit();
                    prefEditor.apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion the functions for loading image async


    //region Async Tasks
    /**
     * Used for loading profile pic image in background thread
     * and loading data into bitmap
     */
    public class ImageLoadTask extends AsyncTask<String,Void,Bitmap> {

        public String sourceType;
        public String sourceName = null;

        public ArrayList<Friend> friendList;
        public ArrayList<Friend> familyList;

        public Context context;
        public ImageView imageView;

        public ImageLoadTask(Context context, ImageView imageView) {
            super();
            this.context = context;
            this.imageView = imageView;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        public Bitmap doInBackground(String... params) {

            AppLogger.debug(tag, "doInBackground() ShowFullImageAsync");
            Bitmap bitmap = null;

            try {

                // params follow the order built in zoomImageFromThumb: [0] picture URL, [1] user
                // id, [2] source type "Me", "Friends" or "family".
                sourceName = params[1];
                sourceType = params[2];
                // The cache lookup runs first. For friends and family it also fills friendList and
                // familyList, which cacheBitmap later needs to write the downloaded image back.
                bitmap = loadCachedBitmap(bitmap, sourceType, params[0], sourceName);

                // A result for a user other than the one now zoomed is discarded, so a slow load
                // never replaces the picture of a later zoom.
                if (getSourceLabel(FriendsManager.this)
                        != null && !getSourceLabel(FriendsManager.this).equalsIgnoreCase(sourceName)) {
                    return null;
                }

                // Offline or in airplane mode, the cached bitmap, possibly null, is the final
                // result and no download is tried.
                if (AppUtils.isAirplaneModeOn(FriendsManager.this.context) || !NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    return bitmap;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return bitmap;
            }

            try {
                /*
                 * Download the HD picture when it is not cached and
                 * cache it, as this request is from zoom animation
                 */
                if (params[0] != null && !params[0].isEmpty() && bitmap == null) {

                    // The progress layout is shown only if this request still matches the zoomed
                    // user, so a stale download shows no spinner.
                    if (getSourceLabel(FriendsManager.this) != null && getSourceLabel(FriendsManager.this)
                            .equalsIgnoreCase(sourceName)) {
                        publishProgress();
                    }
                    // The URL is HTML-unescaped only for the request; the raw params[0] is what
                    // gets cached and compared later.
                    bitmap = BitmapFactory.decodeStream(new ServerClient(context).fetchBitmapStream(Html
                            .fromHtml(params[0]).toString()));

                    if (bitmap != null) {
                        // The raw URL is stored as the social pic URL with the image, which is
                        // exactly what loadCachedBitmap compares against next time.
                        cacheBitmap(bitmap, params[0]);
                    }
                }
                return bitmap;
            } catch (Exception e) {
                try {
                    AppLogger.error(tag, "FetchImgFromHttp Error In doInBackground(): " + e
                            .getStackTrace());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return bitmap;
        }


        @Override
        public void onProgressUpdate(Void... values) {
            if (getHdProgressLayout(FriendsManager.this) != null) {
                getHdProgressLayout(FriendsManager.this).setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onPostExecute(Bitmap bitmap) {

            try {
                // The label is checked again on the UI thread because another zoom may have
                // started while this download ran.
                if (bitmap != null && getSourceLabel(FriendsManager.this) != null && getSourceLabel(FriendsManager.this).equalsIgnoreCase(sourceName)) {
                    imageView.setImageBitmap(bitmap);
                }
                // The progress layout is hidden even when the bitmap was dropped, so a stale task
                // still removes a spinner it showed.
                if (getHdProgressLayout(FriendsManager.this) != null && getHdProgressLayout(FriendsManager.this).isShown()) {
                    getHdProgressLayout(FriendsManager.this).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Returns the cached full-size picture for the given source only when the stored URL
         * equals imageUrl, ignoring case. Otherwise it returns the bitmap passed in.
         */
        public final Bitmap loadCachedBitmap(Bitmap bitmap, String sourceType, String imageUrl, String
                sourceName) {

            try {

                if ("Me".equalsIgnoreCase(sourceType)) {

                    try {
                        // use the cached full picture if the owner's picture URL matches
                        if (DbController.getInstance(FriendsManager.this.context).getMyProfile() != null) {
                            String savedUrl = DbController.getInstance(FriendsManager.this.context).getMyProfile().getSocialPicUrl();

                            if (savedUrl != null && !savedUrl.isEmpty()) {
                                // Only the owner's full picture is cached, so a changed social
                                // picture URL forces a fresh download.
                                if (savedUrl.equalsIgnoreCase(imageUrl)) {
                                    return AppUtils.decodeBase64Bitmap(FriendsManager.this
                                            .getOwnerPicFull());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if ("Friends".equalsIgnoreCase(sourceType) || "family".equalsIgnoreCase(sourceType)) {

                    // look for the friend or family member with the id and the same picture URL
                    int i = 0;
                    try {
                        // Both lists are read here whatever the source type, and the friends list
                        // is searched before the family list. An id present in both returns the
                        // friends entry.
                        friendList = FriendsManager.this.getFriendList(FriendsManager.this.context);
                        familyList = FriendsManager.this.getFamilyList(FriendsManager.this.context);

                        // from friends list
                        if (friendList != null) {
                            for (int j = 0; j < friendList.size(); j++) {
                                if (friendList.get(j) != null) {
                                    if (friendList.get(j).getNvUserId() != null) {
                                        if (sourceName != null) {
                                            // Integer.parseInt throws on a non-numeric id; the
                                            // catch ends the friends search, and the family search
                                            // below still runs.
                                            if (friendList.get(j).getNvUserId() == Integer.parseInt(sourceName)) {

                                                String savedUrl = friendList.get(j).getSocialPicUrl();
                                                if (savedUrl != null && !savedUrl.isEmpty()) {

                                                    if (savedUrl.equalsIgnoreCase(imageUrl)) {
                                                        return AppUtils
                                                                .decodeBase64Bitmap(friendList.get(j).getEncodedFullPic());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // from family list
                    try {
                        if (familyList != null) {
                            for (; i < familyList.size(); i++) {
                                if (familyList.get(i) != null) {
                                    if (familyList.get(i).getNvUserId() != null) {
                                        if (sourceName != null) {
                                            if (familyList.get(i).getNvUserId() == Integer.parseInt(sourceName)) {

                                                String savedUrl = familyList.get(i).getSocialPicUrl();
                                                if (savedUrl != null && !savedUrl.isEmpty()) {

                                                    if (savedUrl.equalsIgnoreCase(imageUrl)) {
                                                        return AppUtils
                                                                .decodeBase64Bitmap(familyList.get(i).getEncodedFullPic());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }


        /**
         * For friends and family this relies on friendList and familyList filled by
         * loadCachedBitmap. If those lists are null, updateFriendImage stores the user as a new
         * friends entry.
         */
        public final void cacheBitmap(Bitmap bitmap, String imgLocation) {

            try {
                if (bitmap != null && sourceName != null) {
                    if ("Friends".equalsIgnoreCase(sourceType) || "family".equalsIgnoreCase(sourceType)) {
                        // store the downloaded image in the friends or family list
                        forwardUpdateImage(FriendsManager.this, bitmap, sourceName, friendList,
                                familyList, imgLocation);
                    } else if ("Me".equalsIgnoreCase(sourceType)) {
                        // store the downloaded image as the owner's full picture
                        FriendsManager.this.saveOwnerPicFull(bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //endregion Async Tasks


    /**
     * Hides any popup if it's visible
     * @return Returns true if popup was dismissed or false if it wasn't visible
     */
    public final boolean hidePopup() {

        try {
            // The field is cleared after dismissing, because openFriendsOrInvite shows a new
            // invite popup only while popupWindow is null.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
                return true;
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return false;
    }


    // accessors for the fields of the given instance
    public static ImageView getProfilePicView(FriendsManager instance) {
        return instance.profilePicView;
    }


    public static LinearLayout getHdProgressLayout(FriendsManager instance) {
        return instance.hdProgressLayout;
    }


    public static LinearLayout getProfileLayout(FriendsManager instance) {
        return instance.profileLayout;
    }


    public static String getSourceLabel(FriendsManager instance) { return instance.sourceLabel; }


    public static View getThumbView(FriendsManager instance) { return instance.thumbView; }


    /**
     * Returns true only if a showing popup was dismissed.
     */
    public static boolean dismissPopupFor(FriendsManager instance) {
        return instance.hidePopup();
    }


    /**
     * Passes through to updateFriendImage, with familyList as its second list.
     */
    public static void forwardUpdateImage(FriendsManager instance, Bitmap bitmap, String neId, ArrayList<Friend>
            friendList, ArrayList<Friend> familyList, String imgLocation) {
        instance.updateFriendImage(bitmap, neId, friendList, familyList, imgLocation);
    }

}
