/*
 * Runs the friends screen: a Google map with me, family and friends tabs, comparison buttons, a
 * friend search field, popups and a sliding panel. The activity keeps most screen state in public
 * fields and hands nearly every event to the FriendsManager and FriendsScreenManager singletons,
 * passing itself so they can read and change that state. onCreate sets the layout and context
 * before initViews binds the views and asks for the map asynchronously. onMapReady stores the
 * GoogleMap later, so code that uses it checks for null first. Clicks, search text, permission
 * answers and activity results are dispatched here, and onDestroy unregisters the receiver and
 * cancels the running tasks.
 */
package com.welvador.nvengineer.socialnetworks.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.snackbar.Snackbar;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.slidingPanel.SlidingUpPanelLayout;
import com.welvador.nvengineer.socialnetworks.custom_views.FriendsProgressWheel;
import com.welvador.nvengineer.socialnetworks.receiver.FriendsGCMReceiver;
import com.welvador.nvengineer.socialnetworks.swipeItem.SwipeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import unnamed.ActivityTracker;
import unnamed.FetchFriendsTask;
import unnamed.FriendListAdapter;
import unnamed.FriendsManager;
import com.welvador.nvengineer.socialnetworks.beans.CarrierRankList;
import unnamed.ProfileHolder;
import unnamed.NetworkUtils;
import unnamed.FriendsTask;
import unnamed.FriendsSyncTask;
import unnamed.AppUtils;
import unnamed.FacebookFriendsHelper;
import unnamed.SocialShareHelper;
import unnamed.FeatureFlags;
import unnamed.UserProfile;
import unnamed.LocationProvider;
import unnamed.Friend;
import com.welvador.nvengineer.socialnetworks.beans.SocialNetwork;
import unnamed.ServerClient;
import unnamed.FriendsScreenManager;
import unnamed.AppLogger;
import unnamed.FriendsResponse;
import unnamed.SocialUser;

/**
 * Implements the click, text-watch and map-ready callbacks itself, so initViews can register this
 * one object with every view and with the map fragment.
 */
@SuppressLint("InflateParams")
public class FriendsActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher,
        OnMapReadyCallback {

    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult matches on it to
     * choose the storage branch.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 101;
    /**
     * Request code for the location prompt; the location branch of onRequestPermissionsResult
     * enables the map's my-location layer only when this code comes back granted.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 102;

    public final String logTag = FriendsActivity.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState stores the name of pendingAction and onCreate
     * reads it back, so the two methods must use the same key.
     */
    public final String pendingActionKey = "com.welvador.nvengineer:PendingAction";

    /**
     * Set to this at the start of onCreate; the manager singletons are looked up through it, so
     * nothing that calls getInstance(context) may run before that assignment.
     */
    public Context context;

    public ContextThemeWrapper themedContext;
    // for activity result
    public CallbackManager callbackManager;

    /**
     * Starts as NONE and is replaced in onCreate by the value saved in the bundle when the
     * activity is being recreated.
     */
    public PendingAction pendingAction = PendingAction.NONE;

    public LinearLayout layoutFriendsMain, progressWheelLayout, dataOnFriendComparison, layoutUserDetails,
            layoutFriendDetails, layoutComparisonDetails, layoutPopupContent, layoutFriendsData, inviteFriendsLayout,
            layoutMore, layoutMarkerItemsImages, llOverlappedMarkerCancel, overlappedMarkerDetailsLayout,
            layoutMarkerDetails;

    public PopupWindow friendsPopup, profilePopup, searchPopup, markerPopup, invitePopup;

    /**
     * Read by onBackPressed: when true, back runs the exit zoom animation instead of closing the
     * popups.
     */
    public boolean zoomProfilePic = false;
    public ImageButton imgBtnCarrierComparison, imgBtnFriendComparison, myLocationButton, imgBtnManageFriends;

    public TextView noDataText, tvComparison, signalStrengthValue, tvDownloadValue, tvUploadValue,
            tvNameNotFound, tvScreenHeadingName, friendsInviteText, pendingCountText, tvMarkerUserName,
            tvMarkerUserCount;
    public TextView tvUserName, tvUserLocation, tvUserCarrier, tvFriendName, tvFriendLocation, tvFriendCarrier,
            tvPopupTitle, tvPopupMessage, tvRequestCount;

    public ImageView permissionSnackbarAnchor, ivPendingRequest, ivUserPic, ivFriendImage, ivFamilyImage,
            ivComparisonImage, ivCarrierLogo, ivCarrierComparison, ivFriendComparison, ivSearchFriend,
            ivScreenHeading, ivCancelSearch;

    public Button meButton, familyButton, friendsButton;

    public AutoCompleteTextView locationSearchField;

    public FriendsProgressWheel rankOneRing, rankTwoRing, rankThreeRing;

    public View viewOnFriendComparison, viewOnFriendComparisonGrey, markerInfoView, markerView;

    public Integer mySignalStrength, myDownloadSpeed, myUploadSpeed, friendSignalStrength, friendDownloadSpeed,
            friendUploadSpeed;

    public ProgressDialog progressDialog;

    public FrameLayout frameMap;

    public AlertDialog confirmDialog = null;

    public ArrayList<Friend> carrierProfileList;
    public Friend infoWindowFriend;
    public String selectedUserId = null, searchText = null, profilePicUrl;
    /**
     * Friends sharing one marker spot; the overlapped-marker details click opens the items popup
     * only while this list is non-empty.
     */
    public ArrayList<Friend> overlappedFriends = new ArrayList<Friend>();

    // variables for swipe layout
    public int selectedPosition, imagePosition, itemPosition;
    /**
     * Hash sets hold each swipe row and frame at most once, however often the same view is added.
     */
    public Set<SwipeLayout> friendsSyncHelper = new HashSet<SwipeLayout>();
    public Set<FrameLayout> friendFrameSet = new HashSet<FrameLayout>();
    public boolean isSwipeOpen = false;
    public HashMap<Integer, Boolean> friendVisibilityMap = new HashMap<Integer, Boolean>();
    public HashMap<Integer, Boolean> friendSelectedMap = new HashMap<Integer, Boolean>();
    public HashMap<Integer, LatLng> friendLatLngMap = new HashMap<Integer, LatLng>();
    public HashMap<Integer, Integer> friendIconMap = new HashMap<Integer, Integer>();
    public HashMap<Integer, LatLng> friendMarkerLatLngMap = new HashMap<Integer, LatLng>();
    public Canvas markerCanvas = null;
    public LatLng lastLatLng = null;
    public Bitmap userPicBitmap, markerBitmap = null, markerBitmapAlt = null;
    public ProfileHolder profileHolder;
    public int markerIndex = 0;

    public Marker searchMarker = null, highlightedMarker = null;
    // fetch Friends
    public FriendsTask friendsTask;
    public FriendsSyncTask friendsSyncTask;
    public FetchFriendsTask mapTask = null;
    public GoogleMap googleMap;
    public boolean isMeTab = true;
    public Marker userMarker, friendMarker, familyMarker, currentMarker;
    public SupportMapFragment mapFragment;
    public SocialUser profileHelper;

    public SharedPreferences sharedPreferences;
    public FacebookFriendsHelper facebookFriendsHelper;
    public FriendListAdapter pendingAdapter;
    public CarrierRankList carrierRankList;
    public FriendsResponse friendsResponse;
    public LayoutInflater layoutInflater;

    public Marker selectedMarker = null, previousMarker = null;
    public boolean isMarkerClicked = false;
    public ArrayList<Friend> friendProfileList = new ArrayList<Friend>();
    public LatLng currentLatLng;
    public boolean isDataLoaded = false;
    /**
     * Anchor as fractions of the marker image, here horizontally centred (0.5) and at the bottom
     * edge (1.0), so the icon's bottom centre sits on the map coordinate.
     */
    public float markerAnchorX = 0.5f, markerAnchorY = 1.0f;
    public boolean isSearching = false, isFamilyTab = false, isFriendsTab = false;
    public boolean isMapReady, isPopupOpen, isSearchMode, isLoading;

    /**
     * Debounce window in milliseconds for the user-picture and search-friend taps; a tap counts
     * only if more than 1000 ms have passed since lastClickTime.
     */
    public long clickInterval = 1000L;
    /**
     * Time of the last accepted debounced tap, in SystemClock.elapsedRealtime units. It starts at
     * 0, so the first tap after boot is accepted, and the two debounced buttons share it.
     */
    public long lastClickTime = 0L;

    public RecyclerView rvMarkerItemImages;

    public SocialShareHelper socialShareHelper;
    public UserProfile shareHelper;
    public SocialNetwork socialNetwork;

    public TestHistory testHistory;

    // delete friend receiver
    public FriendsGCMReceiver friendsGcmReceiver;
    public SlidingUpPanelLayout slidingLayout;
    public LinearLayout slideUpLayout;
    public ImageButton btnSlideArrow;

    // Screen state that FriendsManager, FriendsScreenManager and the tasks set and read.
    public FriendsActivity baseActivity = this;
    public String selectedCarrierName, networkHelperName, ownerName;
    public boolean isMeSelected, isInitialLoad, isMapLoaded, isSearchActive, isSearchRunning, isFetchInProgress,
            isComparisonActive, isCompletionShown, isOverlapShown, isLocationPermissionAsked, locationEnabled;
    public int overlapCount, markerImageIndex, pendingPosition, markerSelectionIndex, count, secondCount, tripleCount,
            signalLevel, secondSignalLevel, tripleSignalLevel;
    public Marker carrierMarker, lastMarker, signalMarker, myMarkerHolder, overlapMarker;
    public LinearLayout signalLayout, downloadLayout, uploadLayout, myTestLayout, myTestDetailsLayout, myTestFooterLayout,
            overlayLayout, markerInfoLayout, initViews, overlapDetailsLayout;
    public TextView signalLevelText, downloadLevelText, uploadLevelText, firstInfoText, secondInfoText, thirdInfoText,
            carrierNameText, pendingLabelText, pendingPopupHintText;
    public ImageView rankOneIcon, rankTwoIcon, rankThreeIcon, carrierIconView, ownerPicView;
    public FrameLayout ownerPicBackground;
    public View pendingRequestPopupView;
    public PopupWindow overlapPopup, loginPopup, optionsPopup;

    /**
     * Must run after setContentView, because every findViewById here looks in the friends layout.
     * The views are cast to their concrete types, so a layout whose ids name other widget types
     * would throw ClassCastException here.
     */
    public void initViews() {

        mapFragment = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_friends));
        // Map loading is asynchronous: onMapReady fills googleMap later, and until then googleMap
        // stays null, which is why the location code checks it first.
        mapFragment.getMapAsync(this);

        layoutFriendsMain = (LinearLayout) findViewById(R.id.layout_friends_main);
        noDataText = (TextView) findViewById(R.id.tv_no_data);

        viewOnFriendComparison = findViewById(R.id.view_on_frnd_comparision);
        viewOnFriendComparisonGrey = findViewById(R.id.view_on_frnd_comparision_grey);
        dataOnFriendComparison = (LinearLayout) findViewById(R.id.data_on_frnd_comparision);
        tvComparison = (TextView) findViewById(R.id.tv_comparision);
        signalStrengthValue = (TextView) findViewById(R.id.tv_signal_strength_value);
        tvDownloadValue = (TextView) findViewById(R.id.tv_download_value);
        tvUploadValue = (TextView) findViewById(R.id.tv_upload_value);
        signalLayout = (LinearLayout) findViewById(R.id.layout_signal);
        downloadLayout = (LinearLayout) findViewById(R.id.layout_download);
        uploadLayout = (LinearLayout) findViewById(R.id.layout_upload);
        myTestLayout = (LinearLayout) findViewById(R.id.layout_my_test);
        myTestDetailsLayout = (LinearLayout) findViewById(R.id.layout_my_test_details);
        myTestFooterLayout = (LinearLayout) findViewById(R.id.layout_my_test_footer);

        meButton = (Button) findViewById(R.id.btn_me);
        familyButton = (Button) findViewById(R.id.btn_family);
        friendsButton = (Button) findViewById(R.id.btn_friends);

        tvNameNotFound = (TextView) findViewById(R.id.tv_name_not_found);
        locationSearchField = (AutoCompleteTextView) findViewById(R.id.ac_current_location);

        progressWheelLayout = (LinearLayout) findViewById(R.id.lnr_progress_wheel);
        friendsInviteText = (TextView) findViewById(R.id.tv_friends_invite);
        inviteFriendsLayout = (LinearLayout) findViewById(R.id.ll_friends_invite);

        imgBtnManageFriends = (ImageButton) findViewById(R.id.img_btn_manage_friends);
        imgBtnCarrierComparison = (ImageButton) findViewById(R.id.img_btn_carriar_comparision);
        imgBtnFriendComparison = (ImageButton) findViewById(R.id.img_btn_friend_comparision);

        ivUserPic = (ImageView) findViewById(R.id.iv_user_pic);
        ivCarrierComparison = (ImageView) findViewById(R.id.iv_carrier_comparison);
        ivFriendComparison = (ImageView) findViewById(R.id.iv_friend_comparison);

        layoutMore = (LinearLayout) findViewById(R.id.layout_more);
        ivSearchFriend = (ImageView) findViewById(R.id.iv_serch_friend);
        ivPendingRequest = (ImageView) findViewById(R.id.iv_pending_request);
        pendingCountText = (TextView) findViewById(R.id.tv_pending_count);
        layoutFriendsData = (LinearLayout) findViewById(R.id.layout_friends_data);

        tvScreenHeadingName = (TextView) findViewById(R.id.tv_screen_heading_name);
        ivScreenHeading = (ImageView) findViewById(R.id.iv_screen_heading);
        ivCancelSearch = (ImageView) findViewById(R.id.iv_cancel_search);

        myLocationButton = (ImageButton) findViewById(R.id.imgMyLocation);

        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slideUpLayout = (LinearLayout) findViewById(R.id.layout_slideup);
        btnSlideArrow = (ImageButton) findViewById(R.id.btn_slide_arrow);

        layoutMarkerItemsImages = (LinearLayout) findViewById(R.id.layout_marker_items_images);
        tvMarkerUserName = (TextView) findViewById(R.id.tv_marker_user_name);
        tvMarkerUserCount = (TextView) findViewById(R.id.tv_marker_user_count);
        rvMarkerItemImages = (RecyclerView) findViewById(R.id.rv_marker_item_images);
        llOverlappedMarkerCancel = (LinearLayout) findViewById(R.id.ll_overlapped_marker_cancel);
        overlappedMarkerDetailsLayout = (LinearLayout) findViewById(R.id.ll_overlapped_marker_details);

        // Each view below sends its taps to onClick, which dispatches on the view id.
        ivScreenHeading.setOnClickListener(this);
        tvScreenHeadingName.setOnClickListener(this);
        ivCancelSearch.setOnClickListener(this);
        friendsInviteText.setOnClickListener(this);
        meButton.setOnClickListener(this);
        ivSearchFriend.setOnClickListener(this);
        ivPendingRequest.setOnClickListener(this);
        ivFriendComparison.setOnClickListener(this);
        ivCarrierComparison.setOnClickListener(this);
        ivUserPic.setOnClickListener(this);
        imgBtnManageFriends.setOnClickListener(this);
        imgBtnCarrierComparison.setOnClickListener(this);
        familyButton.setOnClickListener(this);
        imgBtnFriendComparison.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        btnSlideArrow.setOnClickListener(this);
        layoutFriendsData.setOnClickListener(this);

        // Every edit of the search field reaches onTextChanged, which schedules the delayed "name
        // not found" check.
        locationSearchField.addTextChangedListener(this);

        // add support for sliding up panel
        FriendsScreenManager.getInstance(context).setupSlidingPanel(slidingLayout, this);

    }

    /**
     * Handles results from screens this activity started. The callback manager sees every result
     * first; the profile holder then handles only request codes 1, 2, 3 and 5.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // activity result
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 5
                || requestCode == 1 || requestCode == 2
                || requestCode == 3) {
            try {
                if (null != profileHolder) {
                    // imagePosition tells the profile holder which image the result belongs to; it
                    // must be set before the activity that produced this result was started.
                    profileHolder.handleActivityResult(requestCode, resultCode, data, imagePosition);
                    // check type of activity result
                    if (null != profileHolder.getPath()) {
                        if (null != profileHelper) {
                            if (null != profileHelper.getUserId()) {
                                // Sends the path and the user id to the task as a String array;
                                // the empty-string concatenation turns the id into text, so an id
                                // of 42 is passed as "42".
                                new ServerClient(context).new EditProfileTask(true, profileHolder, null, null, null)
                                        .execute(new String[]{profileHolder.getPath(), "" + profileHelper.getUserId()});
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {

        // Read once per click so both debounced cases compare against the same moment.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.ll_friends_logout:
                FriendsScreenManager.getInstance(context).showLogoutDialog(this);
                break;

            case R.id.btn_me:
                // The three tab buttons have no debounce; each tap goes straight to the screen
                // manager with this activity.
                FriendsScreenManager.getInstance(context).selectMeTab(this);

                break;

            case R.id.btn_family:
                FriendsScreenManager.getInstance(context).selectFamilyTab(this);

                break;

            case R.id.btn_friends:
                FriendsScreenManager.getInstance(context).selectFriendsTab(this);

                break;

            case R.id.iv_user_pic:
                // Example: lastClickTime 5000 and a tap at 5800 gives 800, which is not over 1000,
                // so the login check is skipped; a tap at 6100 gives 1100 and passes.
                if (elapsedRealtime - lastClickTime > clickInterval) {
                    lastClickTime = elapsedRealtime;
                    FriendsScreenManager.getInstance(context).checkLoginAndEnableSearch(this);
                }

                // Sits outside the debounce check, so the search bar call runs on every tap of the
                // user picture, even one that the debounce skipped.
                FriendsScreenManager.getInstance(context).showSearchBar(this);

                break;

            case R.id.img_btn_manage_friends:
                FriendsScreenManager.getInstance(context).checkLoginForFriends(this);

                break;

            case R.id.img_btn_carriar_comparision:
                FriendsManager.getInstance(context).showFriendComparison(this);
                break;

            case R.id.img_btn_friend_comparision:
                FriendsManager.getInstance(context).showCarrierComparison(this);
                break;

            case R.id.iv_carrier_comparison:
                FriendsManager.getInstance(context).showCarrierMode(this);
                break;

            case R.id.iv_friend_comparison:
                FriendsScreenManager.getInstance(context).showFriendsView(this);
                break;

            // Shares lastClickTime with the user-picture case, so a user-picture tap also blocks a
            // search tap that follows within the interval.
            case R.id.iv_serch_friend:
                // ignore repeated taps within the click interval
                if (elapsedRealtime - lastClickTime > clickInterval) {
                    lastClickTime = elapsedRealtime;
                    FriendsScreenManager.getInstance(context).startSearch(this);
                }

                break;
            case R.id.iv_pending_request:
                FriendsScreenManager.getInstance(context).showPendingRequestsPopup(this);

                break;

            case R.id.tv_friends_invite:
                // Shows the invite popup only when the context exists, the network is connected
                // and the manager has no popup already open; if any of the three checks fails,
                // control falls through to the "Network Not Available" toast.
                if (context != null
                        && NetworkUtils.getInstance(context).isConnected()
                        && null == FriendsManager.getInstance(context).popupWindow) {
                    FriendsManager.getInstance(context).showInvitePopup("Invite Friends", layoutFriendsMain, context,
                            FriendsActivity.class.getSimpleName(),
                            ((FriendsActivity) context).callbackManager,
                            ((FriendsActivity) context).socialShareHelper);
                    // Breaks out early so the toast below is shown only when the popup was not
                    // opened.
                    break;
                }
                Toast.makeText(context, "Network Not Available",
                        Toast.LENGTH_SHORT).show();

                break;

            case R.id.imgMyLocation:
                try {
                    // With the flag off, the screen manager is asked for the location permission
                    // and the break leaves the switch without moving the camera.
                    if (!FeatureFlags.getInstance().isEnabled()) {
                        FriendsScreenManager.getInstance(context).requestLocationPermission(this);
                        break;
                    }
                    // Settings are refreshed first, so the location-mode check below reads the
                    // current state.
                    AppUtils.refreshLocationSettings(context);
                    if (AppUtils.isLocationModeOn(context)) {

                        Location locTemp = LocationProvider.getInstance(
                                context).getLastLocation();
                        // A null last location leaves the camera and the button icon unchanged.
                        if (locTemp != null) {
                            currentLatLng = new LatLng(locTemp.getLatitude(), locTemp.getLongitude());
                            // Zoom 18 frames the street around the user; the same point is kept in
                            // currentLatLng for other code that reads it.
                            CameraUpdate centerNearByUserLocation = CameraUpdateFactory.newLatLngZoom(currentLatLng, 18);
                            if (null != googleMap) {
                                googleMap.animateCamera(centerNearByUserLocation);
                            }
                            // The icon turns blue only after a location was found; the camera
                            // moves only if the map has loaded, but the icon changes either way.
                            myLocationButton.setImageResource(R.drawable.current_location_blue);
                        }
                    }

                } catch (Exception e) {
                    // Failures in the location lookup or camera move are only printed, so a tap
                    // never crashes the screen.
                    e.printStackTrace();
                }
                break;

            case R.id.iv_cancel_search:
                FriendsScreenManager.getInstance(context).showSearchBar(this);
                break;

            // The heading icon and the heading text share one action.
            case R.id.iv_screen_heading:
                FriendsScreenManager.getInstance(context).finishIfNeeded(this);
                break;

            case R.id.tv_screen_heading_name:
                FriendsScreenManager.getInstance(context).finishIfNeeded(this);
                break;

            case R.id.btn_slide_arrow:
                // The arrow row is hidden before the panel expands, so it does not show over the
                // open panel.
                slideUpLayout.setVisibility(View.GONE);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                break;


            case R.id.ll_overlapped_marker_cancel:
                FriendsScreenManager.getInstance(context).restoreSelectedMarker(this);
                break;

            case R.id.ll_overlapped_marker_details:
                // The popup opens only when at least one overlapped friend is stored; an empty or
                // null list makes the tap do nothing.
                if (null != overlappedFriends && overlappedFriends.size() > 0) {
                    FriendsScreenManager.getInstance(context).showMarkerItemsPopup(overlappedFriends, this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: the layout and context are set before any manager call or view lookup,
     * and the manager initialisation runs before initViews.
     */
    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.layout_friends);
        AppLogger.log(logTag, "onCreate() started");
        context = this;
        // Runs first among the manager calls, before the intent extras are read and before any
        // view is bound.
        FriendsManager.getInstance(this).initFriendsActivity(this);
        // The returned extra is passed below to handleProfileResponse, together with shareHelper
        // and socialNetwork as they stand at this point.
        String intentExtra = FriendsManager.getInstance(context).handleIntentExtras(null, this);
        // init helper classes
        FriendsScreenManager.getInstance(context).initCallbacks(this);
        initViews();
        FriendsScreenManager.getInstance(context).relaxStrictMode();
        FriendsScreenManager.getInstance(context).handleProfileResponse(false, shareHelper, socialNetwork, intentExtra, this);
        // check the user status
        FriendsScreenManager.getInstance(context).checkUserProfile(this);
        // registering Receiver for GCM
        FriendsScreenManager.getInstance(context).registerGcmReceiver(friendsGcmReceiver, context);
        FriendsManager.getInstance(context).initFriendsScreen(this);
        FriendsManager.getInstance(context).saveNvUserWrapper();
        // A bundle is present only when the activity is recreated. The string read back must be
        // one of PendingAction's constant names, which is what onSaveInstanceState writes.
        if (null != arg0) {
            pendingAction = PendingAction.valueOf(arg0.getString(pendingActionKey));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * While the friends popup is showing, back never leaves the screen: it first leaves the zoomed
     * picture, then closes the popups, and only with no popup open does the default back run.
     */
    @Override
    public void onBackPressed() {
        AppLogger.log(logTag, "onBackPressed()");
        if (null != friendsPopup && friendsPopup.isShowing()) {
            if (zoomProfilePic) {
                FriendsManager.getInstance(context).exitZoomAnimation(context);
                Log.d("CheckProfile", "onBackPressed() exitAnimationCalled zoomProfilePic : " + zoomProfilePic);
            } else {
                FriendsManager.getInstance(context).closePopups(false, this);
                Log.d("CheckProfile", "onBackPressed() dismissFriendsPopupCalled zoomProfilePic : " + zoomProfilePic);
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.log(logTag, "onDestroy()");
        try {
            // Wrapped because unregisterReceiver throws IllegalArgumentException when the receiver
            // is not registered; the error is only printed and the cleanup below still runs.
            unregisterReceiver(friendsGcmReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (null != mapFragment) {
                mapFragment = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Only tasks that were created are cancelled. The three calls share one try, so an
        // exception from an earlier cancel skips the later ones.
        try {
            if (null != friendsSyncTask) {
                friendsSyncTask.cancel(true);
            }
            if (null != friendsTask) {
                friendsTask.cancel(true);
            }
            if (null != mapTask) {
                mapTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Reads whether the field is completing at the moment of the change, since that state may
     * differ by the time the delayed check runs.
     */
    @Override
    public void onTextChanged(final CharSequence s, int start, int before,
                              final int count) {
        try {
            final boolean performingCompletion = locationSearchField.isPerformingCompletion();
            // A new Handler on the calling thread for each change; earlier posts are not removed,
            // so every edit's check runs in turn, about 500 ms after its own keystroke.
            final Handler handler = new Handler();
            // show "name not found" only when no suggestions appear after a short delay
            handler.postDelayed(new Runnable() {
                public void run() {

                    // Whitespace-only text counts as empty: "  " trims to length 0, so the message
                    // is hidden.
                    if (s.toString().trim().length() > 0) {
                        // The message appears only when text is present, no suggestion list is
                        // open and the change was not an auto-completion; for example, typing a
                        // name with no matches leaves the list closed, so the message shows.
                        if (!locationSearchField.isPopupShowing() && !performingCompletion) {
                            tvNameNotFound.setVisibility(View.VISIBLE);
                        } else {
                            tvNameNotFound.setVisibility(View.GONE);
                        }
                    } else {
                        tvNameNotFound.setVisibility(View.GONE);
                    }

                }
            }, 500L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * A notification-opened intent resets the friends notification count to 0 and clears every
     * notification shown through the manager's NotificationManager.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // The null check lets intents with no extras pass without error; a missing
            // "friendNotification" flag reads as false.
            if (null != intent.getExtras() && intent.getExtras().getBoolean("friendNotification")) {
                FriendsManager.getInstance(context).notificationCount = 0;
                FriendsManager.getInstance(context).notificationManager.cancelAll();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the pending action's enum name so onCreate can restore it with valueOf after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            try {
                outState.putString(pendingActionKey, pendingAction.name());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before the manager sets up the map state, so that setup can read googleMap from
        // this activity.
        this.googleMap = googleMap;
        FriendsScreenManager.getInstance(context).initMapState(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.log(logTag, "inside onresume method");
        try {
            // Each lifecycle notification is isolated in its own try, so a tracker failure does
            // not stop the resume or pause.
            ActivityTracker.onActivityResumed(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            ActivityTracker.onActivityPaused(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[], int[] grantResults) {
        // For each request code, a grant shows confirmation or enables the feature. A denial with
        // no rationale to show offers a snackbar leading to the app's settings page.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Permission Granted", Toast.LENGTH_LONG).show();
                } else if (permissions.length > 0 && !(shouldShowRequestPermissionRationale(permissions[0]))) {
                    // A duration of 0 is Snackbar.LENGTH_LONG.
                    Snackbar.make(permissionSnackbarAnchor,
                            "Need to allow Storage permission", 0)
                            .setAction("Goto Settings", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The "package:" URI with this app's package name opens the
                                    // system details page for this app.
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri
                                                    .parse("package:"
                                                            + getPackageName()));
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // Starts the settings screen as a new task, separate from this
                                    // activity's stack.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }).show();

                } else {
                    Toast.makeText(context, "Permission Denied",
                            Toast.LENGTH_LONG).show();
                }
                return;
            }
            case LOCATION_PERMISSION_REQUEST: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Checked again because setMyLocationEnabled throws SecurityException unless
                    // fine or coarse location is held; with neither granted the method returns
                    // without touching the map.
                    if (PermissionChecker.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && PermissionChecker.checkSelfPermission(context,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // If the map has not loaded yet, the layer is not enabled here even though the
                    // permission was granted.
                    if (null != googleMap) {
                        googleMap.setMyLocationEnabled(true);
                    }
                } else {
                    // The snackbar is anchored to the my-location button. The denied toast below
                    // is shown in every denial, whether or not the snackbar appears.
                    if (permissions.length > 0 && !(shouldShowRequestPermissionRationale(permissions[0]))) {
                        Snackbar.make(myLocationButton,
                                "Need to allow Location permission", 0)
                                .setAction("Goto Settings", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri
                                                        .parse("package:"
                                                                + getPackageName()));
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }).show();

                    }

                    Toast.makeText(context, "Location Permission Denied",
                            Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Saved by name in the instance state and restored in onCreate, so renaming a constant breaks
     * the restore of a value saved under the old name.
     */
    public enum PendingAction {
        NONE, POST_PHOTO, POST_STATUS_UPDATE
    }
}
