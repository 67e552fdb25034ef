/*
 * Runs the friends map screen for a FriendsActivity that nearly every method takes as a parameter,
 * and holds the relationship lists in one lazily created shared object. Friend data comes either
 * from a JSON response (handleFriendsResponse into initFriendsList) or from preferences
 * (loadFriendsFromPreferences). It lands in master lists and then in display lists, which feed tab
 * counts, the manage and pending popups, the saved preferences and the markers. Markers are drawn
 * by refreshMap through filterFriendsInRange, addFriendMarkers and addCustomMarker, and described
 * by the info window adapter. The better-than counters on the activity are reset, then filled by
 * updateBetterThanCounts, then read by the tab selectors to draw three rank rings. Marker
 * bookkeeping lives in activity maps that clearMap rebuilds and addCustomMarker and
 * restoreSelectedMarker update, and many methods swallow exceptions, so a failure silently skips
 * the steps after it.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.slidingPanel.SlidingUpPanelLayout;
import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;
import com.welvador.nvengineer.socialnetworks.beans.CarrierRankHolder;
import com.welvador.nvengineer.socialnetworks.beans.CarrierRankList;
import com.welvador.nvengineer.socialnetworks.beans.LastTestResult;
import com.welvador.nvengineer.socialnetworks.beans.SocialNetwork;
import com.welvador.nvengineer.socialnetworks.receiver.FriendsGCMReceiver;
import com.welvador.nvengineer.socialnetworks.swipeItem.SwipeLayout;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FriendsScreenManager {

    /**
     * The object returned by getInstance. It is public and static, so it lasts as long as the
     * class, and every caller going through getInstance shares its lists, counters and views.
     */
    public static FriendsScreenManager instance;
    /**
     * The list inside the manage friends popup. It is assigned when showManageFriendsPopup
     * inflates that popup or initRecyclerView looks it up again, and is null before that, which is
     * why updateTabCounts checks it before changing its visibility.
     */
    public RecyclerView friendsRecyclerView;
    /**
     * Master lists built afresh by initFriendsList for each friends response. listFamily takes
     * FAMILY entries; listFriends takes every other type from the friends array plus the awaiting
     * entries; listPending takes the pending entries. They stay null until the first response is
     * handled.
     */
    public ArrayList<Friend> listFamily, listFriends, listPending;
    public List<Friend> friendsCache, pendingCache, familyCache;
    /**
     * Numbers of friends and family members who have a last test result. updateBetterThanCounts
     * counts them, and they are the denominators of the better-than percentages. As boxed Integers
     * they hold null until initMapState, initFriendsList or loadFriendsFromPreferences sets them
     * to 0.
     */
    public Integer familyCount, friendsCount;
    /**
     * The pending requests list. showPendingRequestsPopup sets it and updatePendingList fills it;
     * updatePendingList checks it for null because it can run before that popup exists.
     */
    public ListView pendingListView;

    /**
     * What the screen shows: tab counts, popup adapters, the pending badge, markers and the saved
     * preferences all read these lists. The ArrayList constructor copies the contents of the
     * wrapped empty list, so each field starts as an ordinary empty ArrayList. initFriendsList
     * later clears and refills these same objects.
     */
    public ArrayList<Friend> friendsDisplay = new ArrayList<>(Collections.synchronizedCollection(new ArrayList<Friend>()));
    public ArrayList<Friend> familyDisplay = new ArrayList<>(Collections.synchronizedCollection(new ArrayList<Friend>()));
    public ArrayList<Friend> pendingDisplay = new ArrayList<>(Collections.synchronizedCollection(new ArrayList<Friend>()));
    /**
     * Lists restored from SharedPreferences by loadFriendsFromPreferences. When a key is missing,
     * the earlier contents stay, which at first are these empty lists.
     */
    public ArrayList<Friend> listSavedFriends = new ArrayList<>();
    public ArrayList<Friend> listSavedFamily = new ArrayList<>();
    public ArrayList<Friend> listSavedPending = new ArrayList<>();
    /**
     * Which tab of the manage popup is active, either FAMILY_TAB or FRIENDS_TAB. updateTabCounts
     * compares it case-insensitively, and showManageFriendsPopup resets it to FAMILY_TAB whenever
     * it opens the popup.
     */
    public String currentTab = "FAMILY_TAB";
    public List<Friend> searchList = new ArrayList<>();
    /**
     * The context passed to the first getInstance call. hideKeyboard and the search field focus
     * listener get system services from it, and several FriendsManager lookups pass it instead of
     * the activity's own context.
     */
    public Context context;

    public FriendsScreenManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the shared object on the first call only. Later calls ignore their context argument
     * and return the object made with the first one, so a stale context can outlive the screen
     * that supplied it.
     */
    public static FriendsScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new FriendsScreenManager(context);
        }
        return instance;
    }

    /**
     * Prepares the map side of the screen once the activity has its map. It resets the comparison
     * counters, installs a camera listener that recolours the my-location button, and refreshes
     * the pending badge before FriendsManager sets up the map. It then settles which own test
     * result to show, stored history or saved result, and decodes the owner picture. Any exception
     * silently stops the remaining steps.
     */
    @SuppressLint("NewApi")
    public void initMapState(final FriendsActivity activity) {
        try {
            // Java evaluates the chained assignment from right to left. All six counters on the
            // activity and both shared counts become 0 before updateBetterThanCounts starts adding
            // to them.
            activity.tripleSignalLevel = activity.tripleCount = activity.secondSignalLevel = activity.secondCount = activity.count = activity.signalLevel = getInstance(activity.context).familyCount = getInstance(activity.context).friendsCount = 0;
            // The inflater is kept on the activity because updateTabCounts, showManageFriendsPopup
            // and the other popups inflate their layouts through it.
            activity.layoutInflater = (LayoutInflater) activity.baseActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Without a map no listener, badge or marker work can run, so the method shows a
            // message and returns; the counters above are still reset.
            if (activity.googleMap == null) {
                Toast.makeText(activity.context, "Please update Google Play Services.", Toast.LENGTH_LONG).show();
                return;
            }
            activity.googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition position) {

                    try {
                        // Both positions are formatted to at most five decimals with US symbols,
                        // so the separator is a dot on every device locale and the strings can be
                        // compared directly. For example, 12.345671 and 12.345674 both become
                        // 12.34567, so a camera that has drifted by that little still counts as
                        // centred and the button turns blue.
                        DecimalFormat df = new DecimalFormat("#.#####", DecimalFormatSymbols.getInstance(Locale.US));
                        String lat = df.format(position.target.latitude);
                        String lon = df.format(position.target.longitude);

                        // While the user's position is not known yet, the button icon is left as
                        // it is.
                        if (activity.currentLatLng != null) {
                            String currentLat = df.format(activity.currentLatLng.latitude);
                            String currentLon = df.format(activity.currentLatLng.longitude);

                            if (lat.equals(currentLat) && lon.equals(currentLon)) {
                                activity.myLocationButton.setImageResource(R.drawable.current_location_blue);
                            } else {
                                activity.myLocationButton.setImageResource(R.drawable.current_location_grey);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            updateFriendBadge(activity);
            FriendsManager.getInstance(context).setupMap(activity);

            activity.myLocationButton.setOnClickListener(activity);
            // The stored profile is loaded here so later steps (loadMap, updateTabCounts, the info
            // window) can tell whether the user is logged in.
            activity.profileHelper = DbController.getInstance(activity.context).getMyProfile();
            // get last history from database
            TestHistory lastTestHistory = DbController.getInstance(activity.context).getLastHistoryWithValidLatLngs();

            if (lastTestHistory != null)
                AppLogger.debug(activity.logTag, "minAgo lastTestHistory : " + lastTestHistory.toString());

            // A database history is used only when both coordinates are present and non-zero. It
            // replaces the activity's history when it started later, for example 2000 against
            // 1500, or when there is none. If either start time is missing, an existing history is
            // kept.
            if (lastTestHistory != null && lastTestHistory.getLatitude() != null && lastTestHistory.getLongitude() != null &&
                    lastTestHistory.getLatitude() != 0 && lastTestHistory.getLongitude() != 0) {
                if (activity.testHistory != null && activity.testHistory.getStartedOn() != null && lastTestHistory.getStartedOn() != null &&
                        lastTestHistory.getStartedOn() > activity.testHistory.getStartedOn())
                    activity.testHistory = lastTestHistory;
                else if (activity.testHistory == null)
                    activity.testHistory = lastTestHistory;
            }
            // The saved result from FriendsManager goes through updateLastTest. That method builds
            // a history from it when none exists, or replaces the history when the saved result is
            // newer, and then saves the result again.
            LastTestResult lastTestResult = FriendsManager.getInstance(activity.context).getTestResult();
            if (lastTestHistory != null)
                AppLogger.debug(activity.logTag, "minAgo lastTestResult : " + lastTestHistory.toString());
            updateLastTest(lastTestResult, activity);

            // Without a stored encoded picture, userPicBitmap keeps its value;
            // ensureDefaultPicture supplies the default avatar later, before the own marker is
            // drawn.
            String ownerPicEncoded = FriendsManager.getInstance(activity.context).getOwnerPicEncoded();
            if (ownerPicEncoded != null)
                activity.userPicBitmap = AppUtils.decodeBase64Bitmap(ownerPicEncoded);

            FriendsManager.getInstance(context).setAvatarSizes(activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the master and display lists from the latest response and recomputes the
     * better-than counters. Master lists are made afresh for each response, duplicates are skipped
     * with contains; the display lists are then replaced with copies of them.
     */
    public final void initFriendsList(FriendsActivity activity) {
        AppLogger.debug(activity.logTag, "initFriendsList()");
        try {
            // Old friend positions are dropped only when the new response brings a non-empty
            // friends list. An empty or missing list keeps the positions, for example those
            // restored from preferences.
            if (activity.friendLatLngMap != null) {
                if (activity.friendsResponse != null) {
                    if (activity.friendsResponse.getFriends() != null && activity.friendsResponse.getFriends().size() > 0)
                        activity.friendLatLngMap.clear();
                }
            }
            if (activity.friendLatLngMap == null) {
                activity.friendLatLngMap = new HashMap<>();
            }
            // The counters go back to 0 so the loop below counts this response alone rather than
            // adding to the previous one.
            activity.tripleSignalLevel = activity.tripleCount = activity.secondSignalLevel = activity.secondCount = activity.count = activity.signalLevel = getInstance(activity.context).familyCount = getInstance(activity.context).friendsCount = 0;
            ArrayList<String> resultList = new ArrayList<String>();
            if (activity.friendsResponse != null) {
                // New master lists are created for each response, so people the server no longer
                // sends disappear; the contains checks below only guard against repeats within
                // this one response.
                getInstance(activity.context).listFamily = new ArrayList<>();
                getInstance(activity.context).listFriends = new ArrayList<>();
                getInstance(activity.context).listPending = new ArrayList<>();
                List<Friend> listFriendsFamily = activity.friendsResponse.getFriends();

                Log.d("list", "listFriendsFamily: " + listFriendsFamily);
                // There are two separate try blocks per entry. If the position or counting step
                // fails, for example on a null entry, the entry is still offered to the
                // classification below, and one bad entry does not end the loop.
                for (Friend netVelocityFriend : listFriendsFamily) {
                    try {
                        // Only people whose last test has both coordinates get a position, keyed
                        // by id; a later entry with the same id overwrites an earlier one.
                        // addCustomMarker later reads this map to find people sharing a spot.
                        if (activity.friendLatLngMap != null && netVelocityFriend != null && netVelocityFriend.getLastTestResult() != null && netVelocityFriend.getLastTestResult().getLongitude() != null && netVelocityFriend.getLastTestResult().getLatitude() != null)
                            activity.friendLatLngMap.put(netVelocityFriend.getId(), new LatLng(netVelocityFriend.getLastTestResult().getLatitude(), netVelocityFriend.getLastTestResult().getLongitude()));

                        AppLogger.debug("marker-test", "initFriendsList : " + activity.friendLatLngMap.toString());
                        resultList.add(netVelocityFriend.getName());
                        // Adds this person to the better-than counters by comparing their last
                        // test with the user's own history.
                        updateBetterThanCounts(netVelocityFriend, activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Only FAMILY goes to the family list; FRIENDS and any other type in the
                        // friends array go to listFriends.
                        if (netVelocityFriend.getType() == RelationshipType.FAMILY) {
                            try {
                                if (FriendsScreenManager.getInstance(activity.context).listFamily != null) {
                                    AppLogger.debug(activity.logTag, "Does lListFamily contains " + netVelocityFriend.getName() + " : " + FriendsScreenManager.getInstance(activity.context).listFamily.contains(netVelocityFriend));
                                    // contains relies on Friend.equals, so a repeated entry is
                                    // skipped only when equals treats the two objects as equal.
                                    if (!FriendsScreenManager.getInstance(activity.context).listFamily.contains(netVelocityFriend))
                                        FriendsScreenManager.getInstance(activity.context).listFamily.add(netVelocityFriend);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                if (FriendsScreenManager.getInstance(activity.context).listFriends != null) {
                                    AppLogger.debug(activity.logTag, "lListFriends contains " + netVelocityFriend.getName() + " : " + FriendsScreenManager.getInstance(activity.context).listFriends.contains(netVelocityFriend));
                                }
                                if (!FriendsScreenManager.getInstance(activity.context).listFriends.contains(netVelocityFriend))
                                    FriendsScreenManager.getInstance(activity.context).listFriends.add(netVelocityFriend);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The id may arrive as a double such as 12.0. Parsing it as a double and
                // formatting it with %.0f turns it into "12" before Integer.parseInt. That
                // formatting rounds half up, so 12.5 would become 13. A missing id throws here,
                // and the outer catch then ends the method before the display lists are refreshed.
                for (Map elementMap : activity.friendsResponse.getAwaiting()) {
                    Friend friend = new Friend();
                    friend.setId(Integer.parseInt(String.format(Locale.US, "%.0f", Double.parseDouble(elementMap.get("id").toString()))));

                    if (elementMap.get("name") != null)
                        friend.setName(elementMap.get("name").toString());
                    if (elementMap.get("url") != null)
                        friend.setUrl(elementMap.get("url").toString());
                    // Awaiting people are stored in listFriends so the friends tab lists them,
                    // while addFriendMarkers never draws a marker for the AWAITING type.
                    friend.setType(RelationshipType.AWAITING);

                    resultList.add(friend.getName());
                    if (FriendsScreenManager.getInstance(activity.context).listFriends != null) {
                        AppLogger.debug(activity.logTag, "lListFriends contains " + friend.getName() + " : " + FriendsScreenManager.getInstance(activity.context).listFriends.contains(friend));
                        if (!FriendsScreenManager.getInstance(activity.context).listFriends.contains(friend)) {
                            FriendsScreenManager.getInstance(activity.context).listFriends.add(friend);
                        }
                    }
                }

                // Pending requests are built the same way, also keeping a thumbnail. They go only
                // to listPending, which feeds the badge count and the pending popup.
                for (Map elementMap : activity.friendsResponse.getPending()) {
                    Friend friend = new Friend();
                    friend.setId(Integer.parseInt(String.format(Locale.US, "%.0f", Double.parseDouble(elementMap.get("id").toString()))));

                    if (elementMap.get("name") != null)
                        friend.setName(elementMap.get("name").toString());
                    if (elementMap.get("url") != null)
                        friend.setUrl(elementMap.get("url").toString());
                    if (elementMap.get("thumbnail") != null) {
                        friend.setThumbnail(elementMap.get("thumbnail").toString());
                    }

                    friend.setType(RelationshipType.PENDING);
                    if (FriendsScreenManager.getInstance(activity.context).listPending != null) {
                        AppLogger.debug(activity.logTag, "lListFriends contains " + friend.getName() + " : " + FriendsScreenManager.getInstance(activity.context).listPending.contains(friend));
                        if (!FriendsScreenManager.getInstance(activity.context).listPending.contains(friend)) {
                            FriendsScreenManager.getInstance(activity.context).listPending.add(friend);
                        }
                    }
                }
                // The display lists are cleared and refilled from the master lists in this order.
                FriendsScreenManager.getInstance(activity.context).familyDisplay.clear();
                FriendsScreenManager.getInstance(activity.context).friendsDisplay.clear();
                FriendsScreenManager.getInstance(activity.context).pendingDisplay.clear();
                // Refilling the existing objects instead of assigning new lists keeps adapters
                // built over these lists, such as TaskAdapter and FriendListAdapter, pointing at
                // current data.
                FriendsScreenManager.getInstance(activity.context).familyDisplay.addAll(FriendsScreenManager.getInstance(activity.context).listFamily);
                FriendsScreenManager.getInstance(activity.context).friendsDisplay.addAll(FriendsScreenManager.getInstance(activity.context).listFriends);
                FriendsScreenManager.getInstance(activity.context).pendingDisplay.addAll(FriendsScreenManager.getInstance(activity.context).listPending);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the sliding panel: it starts expanded with zero panel height. A listener keeps
     * the slide-up hint, the my-location button margin, the isMeSelected flag and the camera
     * centre in step with the panel's offset and settled state.
     */
    public void setupSlidingPanel(SlidingUpPanelLayout slidingLayout, final FriendsActivity activity) {
        try {

            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            slidingLayout.setPanelHeight(0);

            slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {

                    Log.i(activity.logTag, "onPanelSlide, offset " + slideOffset);

                    try {

                        // The offset runs from 0 (collapsed) to 1 (expanded); past 0.3 the
                        // slide-up hint is hidden.
                        if (slideOffset > 0.3f) {
                            activity.slideUpLayout.setVisibility(View.GONE);
                        } else {
                            activity.slideUpLayout.setVisibility(View.VISIBLE);
                        }

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        // Offsets below 0.9 take the first branch, so the raised margin of the
                        // second branch applies from 0.9 up to, but not including, 1.0. At exactly
                        // 1.0 neither branch runs and the margin stays as it was.
                        if (slideOffset < 0.9f) {

                            params.setMargins(0, 0, 0, 0);
                            activity.myLocationButton.setLayoutParams(params);
                        } else if (slideOffset < 1.0f && slideOffset > 0.8f || slideOffset < 0.4f) {

                            // The bottom margin lifts the button above the friends data: the
                            // layout height minus three times the minimum height of the support
                            // image, for example 600 - 3 × 40 = 480 pixels.
                            params.setMargins(0, 0, 0, activity.layoutFriendsData.getHeight() - activity.baseActivity.getResources().getDrawable(R.drawable.support_img).getMinimumHeight() * 3);
                            activity.myLocationButton.setLayoutParams(params);
                        }

                        // The camera is recentred only at the ends of a slide: fully expanded
                        // while isMeSelected is still set, or fully collapsed while it is clear.
                        // The panel-aware centre comes from computeCameraCenter.
                        if (activity.isMeSelected) {
                            if (slideOffset == 1.0f) {
                                activity.googleMap.animateCamera(CameraUpdateFactory.newLatLng(computeCameraCenter(true, false, activity)));
                            }
                        } else {
                            if (slideOffset == 0.0f) {
                                activity.googleMap.animateCamera(CameraUpdateFactory.newLatLng(computeCameraCenter(false, false, activity)));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                    Log.i(activity.logTag, "onPanelStateChanged " + newState);
                    try {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );

                        // isMeSelected follows the panel: it is cleared when the panel settles
                        // expanded and set when it settles collapsed. setMapListeners and
                        // animateToMarker read it to decide how to move the panel and the camera.
                        if (newState.equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                            activity.slideUpLayout.setVisibility(View.GONE);
                            activity.isMeSelected = false;

                            params.setMargins(0, 0, 0, activity.layoutFriendsData.getHeight() - activity.baseActivity.getResources().getDrawable(R.drawable.support_img).getMinimumHeight() * 3);
                            activity.myLocationButton.setLayoutParams(params);

                        } else if (newState.equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                            // On collapse, the overlap panel is hidden and the selected marker
                            // drawn back before the hint reappears.
                            restoreSelectedMarker(activity);
                            activity.slideUpLayout.setVisibility(View.VISIBLE);
                            activity.isMeSelected = true;
                            params.setMargins(0, 0, 0, 0);
                            activity.myLocationButton.setLayoutParams(params);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the social helpers as an array in a fixed order: share helper, Facebook friends
     * helper, callback manager. initCallbacks unpacks it by index. The Facebook helper is null
     * only when the callback manager is, and on an exception the whole result is null.
     */
    public Object[] createCallbacks(FriendsActivity activity) {
        try {
            CallbackManager tracker = CallbackManager.Factory.create();
            SocialShareHelper inviteHelper = new SocialShareHelper(activity);
            return new Object[]{inviteHelper, tracker != null ? new FacebookFriendsHelper(null, tracker, inviteHelper) : null, tracker};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Starts FetchUserTask for the given id. When no id is given, it uses the user key of the
     * stored profile, and with neither a profile nor a key nothing is fetched. execute queues the
     * task on AsyncTask's serial executor.
     */
    public void fetchUserProfile(String myNetvelocityId, FriendsActivity activity) {
        try {
            if (myNetvelocityId == null) {
                activity.profileHelper = DbController.getInstance(activity.context).getMyProfile();

                if (activity.profileHelper != null && activity.profileHelper.getUserKey() != null) {
                    FetchUserTask fetchUserTask = new FetchUserTask(activity);
                    fetchUserTask.execute(activity.profileHelper.getUserKey());
                }
            } else {
                FetchUserTask fetchUserTask = new FetchUserTask(activity);
                fetchUserTask.execute(myNetvelocityId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the user's own position. It takes the saved test result, or one built from the
     * history, moves the camera there when the own profile is selected, draws the own marker and
     * saves the result. It then installs the search field focus listener, the info window and the
     * map listeners; those last steps run even when no own position is known.
     */
    public void loadMap(boolean ownProfileSelected, final FriendsActivity activity) {
        try {
            AppLogger.debug(activity.logTag, "loadMap() mapFriends");
            LastTestResult lastTestResult = FriendsManager.getInstance(activity.context).getTestResult();
            // buildLastTestResult also saves what it builds. With no history it fails inside its
            // own catch and returns null, and then no circle or marker is drawn.
            if (lastTestResult == null)
                lastTestResult = buildLastTestResult(activity.testHistory, activity);
            // The history's coordinates take precedence over those of the saved result, so the
            // marker follows the most recent own test position.
            if (activity.testHistory != null && activity.testHistory.getLatitude() != null && activity.testHistory.getLongitude() != null && lastTestResult != null) {
                lastTestResult.setLatitude(activity.testHistory.getLatitude());
                lastTestResult.setLongitude(activity.testHistory.getLongitude());
            }
            if (lastTestResult != null && lastTestResult.getLatitude() != null && lastTestResult.getLongitude() != null) {
                // draw a circle around current user position
                Circle circle = activity.googleMap.addCircle(new CircleOptions()
                        .center(new LatLng(lastTestResult.getLatitude(), lastTestResult.getLongitude()))
                        .radius(200)
                        .strokeColor(Color.TRANSPARENT)
                        .fillColor(Color.TRANSPARENT));

                // and move the camera to be able to see it
                CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(new LatLng(lastTestResult.getLatitude(), lastTestResult.getLongitude()),
                        AppUtils.zoomLevelForCircle(circle));
                // The camera moves only for the own profile; the marker below is drawn either way.
                // The transparent circle exists so zoomLevelForCircle can derive a zoom that fits
                // its 200 metre radius, and it stays on the map until the next clear.
                if (ownProfileSelected) {
                    activity.googleMap.animateCamera(cameraPosition);
                }

                // if we have no userPicBitmap we will set the default one
                ensureDefaultPicture(activity);

                // The own marker needs a picture and a profile with an id. The id becomes the
                // marker snippet, and the marker is kept in myMarkerHolder so updateProfilePicture
                // can later replace it.
                if (activity.userPicBitmap != null) {

                    if (activity.profileHelper == null)
                        activity.profileHelper = DbController.getInstance(activity.context).getMyProfile();

                    // add my marker at the latest position
                    if (activity.profileHelper != null && activity.profileHelper.getNetvelocityId() != null)
                        activity.myMarkerHolder = addCustomMarker(R.drawable.friends_pin_light_blue, activity.userPicBitmap,
                                lastTestResult.getLatitude(), lastTestResult.getLongitude(), "Me", activity.profileHelper.getNetvelocityId().intValue(), null, activity);
                }

                // The result saved here carries the history's coordinates, so the next
                // getTestResult call returns the merged value.
                FriendsManager.getInstance(activity.context).saveTestResult(lastTestResult);
                AppLogger.debug(activity.logTag, "Adding my marker at: (Lat: " + lastTestResult.getLatitude() + ", Lon: " + lastTestResult.getLongitude());
            }

            // The listener hides the keyboard on every focus change of the search field, whether
            // the field gains or loses focus.
            activity.locationSearchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                    } catch (IllegalArgumentException ie) {
                        ie.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // setup the info window
            setupInfoWindow(activity);

            // Each GoogleMap listener setter replaces the earlier listener of that kind, so
            // calling loadMap again does not stack click handlers.
            setMapListeners(activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the counters and list visibility of the manage popup and sizes its ratio bar segments
     * from the display lists. It uses the inflated popup view, or inflates one when the popup has
     * not been built yet.
     */
    public void updateTabCounts(final FriendsActivity activity) {
        try {

            // Multiplier that turns a percentage into a bar width in dp. If AppUtils.percent gives
            // 75 for 3 of 4 people, the segment is (int)(1.6 × 75) = 120 dp, or 270 dp when
            // isOverlapShown is set.
            float layoutWidth = 1.6f;
            if (activity.isOverlapShown)
                layoutWidth = 3.6f;
            // These counts come from the display lists, so unlike friendsCount and familyCount
            // they include people without a test result and the awaiting entries.
            Integer friendsCount = FriendsScreenManager.getInstance(activity.context).friendsDisplay.size();
            Integer pendingCount = FriendsScreenManager.getInstance(activity.context).pendingDisplay.size();
            Integer familyCount = FriendsScreenManager.getInstance(activity.context).familyDisplay.size();

            AppLogger.debug(activity.logTag, "manageTabCounting Friends&Awaiting-size : " + friendsCount);
            AppLogger.debug(activity.logTag, "manageTabCounting Pending&Awaiting-size : " + pendingCount);
            AppLogger.debug(activity.logTag, "manageTabCounting -size: " + familyCount);
            if (FriendsScreenManager.getInstance(activity.context).friendsDisplay != null) {
                AppLogger.debug(activity.logTag, "manageTabCounting Friends&Awaiting-toString : " + FriendsScreenManager.getInstance(activity.context).friendsDisplay.toString());
            }
            if (FriendsScreenManager.getInstance(activity.context).familyDisplay != null) {
                AppLogger.debug(activity.logTag, "manageTabCounting family-toString : " + FriendsScreenManager.getInstance(activity.context).familyDisplay.toString());
            }

            // Reuses the popup view when it exists. Otherwise the layout is inflated and stored,
            // and the text fields below point into that new view, which is not yet on screen.
            if (activity.markerInfoView == null) {
                activity.markerInfoView = activity.layoutInflater.inflate(R.layout.layout_alert_manage_friends_family, null);
            }

            TextView tvNoData;
            LinearLayout layoutRatioBar;
            View viewPending, viewFamily, viewFriends;

            layoutRatioBar = (LinearLayout) activity.markerInfoView.findViewById(R.id.layout_ratio_bar);
            // carrierNameText receives the friends count and pendingLabelText the family count;
            // the tab click handlers in showManageFriendsPopup write the same pair.
            activity.carrierNameText = (TextView) activity.markerInfoView.findViewById(R.id.tv_total_friends);
            activity.pendingLabelText = (TextView) activity.markerInfoView.findViewById(R.id.tv_total_family);
            TextView tvCount = (TextView) activity.markerInfoView.findViewById(R.id.tv_total);
            viewPending = (View) activity.markerInfoView.findViewById(R.id.view_pending);
            viewFamily = (View) activity.markerInfoView.findViewById(R.id.view_family);
            viewFriends = (View) activity.markerInfoView.findViewById(R.id.view_friends);

            tvNoData = (TextView) activity.markerInfoView.findViewById(R.id.tv_no_data);


            // The list is shown only when the active tab's list is non-empty. Otherwise the
            // no-data text appears: a login hint when the profile has no id, or an invite hint
            // when it has one.
            if ("FRIENDS_TAB".equalsIgnoreCase(FriendsScreenManager.getInstance(activity.context).currentTab)) {
                if (FriendsScreenManager.getInstance(activity.context).friendsDisplay != null && FriendsScreenManager.getInstance(activity.context).friendsDisplay.size() > 0 && FriendsScreenManager.getInstance(activity.context).friendsRecyclerView != null) {
                    FriendsScreenManager.getInstance(activity.context).friendsRecyclerView.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                } else {
                    if (FriendsScreenManager.getInstance(activity.context).friendsRecyclerView != null)
                        FriendsScreenManager.getInstance(activity.context).friendsRecyclerView.setVisibility(View.GONE);
                    if (activity.profileHelper == null || activity.profileHelper.getNetvelocityId() == null) {
                        tvNoData.setText("Login to social network accounts and invite your friends!\nClick invite more people to use this feature");
                    } else {
                        tvNoData.setText("Invite your contacts to get\nNetvelocity experience");
                    }
                    tvNoData.setVisibility(View.VISIBLE);
                }
            } else if (("FAMILY_TAB".equalsIgnoreCase(FriendsScreenManager.getInstance(activity.context).currentTab))) {
                if (FriendsScreenManager.getInstance(activity.context).familyDisplay != null && FriendsScreenManager.getInstance(activity.context).familyDisplay.size() > 0) {
                    if (FriendsScreenManager.getInstance(activity.context).friendsRecyclerView != null)
                        FriendsScreenManager.getInstance(activity.context).friendsRecyclerView.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                } else {
                    if (FriendsScreenManager.getInstance(activity.context).friendsRecyclerView != null)
                        FriendsScreenManager.getInstance(activity.context).friendsRecyclerView.setVisibility(View.GONE);
                    if (activity.profileHelper == null || activity.profileHelper.getNetvelocityId() == null) {
                        tvNoData.setText("Login to social network accounts and invite your friends!\nClick invite more people to use this feature");
                    } else {
                        tvNoData.setText("Invite your contacts to get\nNetvelocity experience");
                    }
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }


            // The total counts friends and family only. The pending share is measured against the
            // same total, so with 2 pending and a total of 4 its segment gets the value for 2 of
            // 4.
            int total = friendsCount + familyCount;
            activity.pendingLabelText.setText("" + familyCount);
            activity.carrierNameText.setText("" + friendsCount);
            tvCount.setText("" + total);
            if (total == 0) {
                layoutRatioBar.setVisibility(View.GONE);
            } else {
                layoutRatioBar.setVisibility(View.GONE);
            }
            int pendingPer = (int) (layoutWidth * AppUtils.percent(pendingCount, total));
            int familyPer = (int) (layoutWidth * AppUtils.percent(familyCount, total));
            int carrierPer = (int) (layoutWidth * AppUtils.percent(friendsCount, total));
            // applyDimension converts dp to pixels for the current density, so 120 dp becomes 240
            // pixels at density 2; the int cast drops any fraction.
            viewPending.setLayoutParams(new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pendingPer, activity.context.getResources().getDisplayMetrics()), LinearLayout.LayoutParams.MATCH_PARENT));
            viewFamily.setLayoutParams(new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, familyPer, activity.context.getResources().getDisplayMetrics()), LinearLayout.LayoutParams.MATCH_PARENT));
            viewFriends.setLayoutParams(new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, carrierPer, activity.context.getResources().getDisplayMetrics()), LinearLayout.LayoutParams.MATCH_PARENT));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Installs the marker and map click handlers. A marker click gathers the people at that spot,
     * adding the user when the own result matches. It opens the overlap panel when more than one
     * person is there, and otherwise shows the marker's info window. A map click restores the
     * marker hidden by an open info window and toggles the panel.
     */
    public void setMapListeners(final FriendsActivity activity) {
        activity.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                try {
                    AppLogger.debug(activity.logTag, "onMarkerClick");
                    if (marker != null) {
                        // The anchors come from the activity, so the icon and its info window line
                        // up the same way as when the marker was added.
                        marker.setInfoWindowAnchor(activity.markerAnchorX, activity.markerAnchorY);
                        marker.setAnchor(activity.markerAnchorX, activity.markerAnchorY);
                    }

                    // The flag flips on each marker click, which animateToMarker reads when
                    // choosing its centring.
                    if (!activity.isMapLoaded)
                        activity.isMapLoaded = true;
                    else
                        activity.isMapLoaded = false;
                    animateToMarker(marker, 40, 200, activity);

                    try {
                        // Unlike the info window lookup, this call passes null in place of the
                        // user's wrapper. addMyFriendEntry then appends the user when the saved
                        // own result lies on the same spot as someone in the list.
                        activity.carrierProfileList = FriendsManager.getInstance(activity.context).filterFriendsAtLatLon(
                                marker.getPosition().latitude, marker.getPosition().longitude, FriendsScreenManager.getInstance(activity.context).friendsDisplay, FriendsScreenManager.getInstance(activity.context).familyDisplay, null);

                        activity.carrierProfileList = instance.addMyFriendEntry(activity.carrierProfileList, activity);

                        // More than one entry means people overlap here. This includes one friend
                        // standing at the user's own position, because addMyFriendEntry appends
                        // the user.
                        if (activity.carrierProfileList != null && activity.carrierProfileList.size() > 1) {

                            // get the name of the selected friend
                            String selectedFriendName = null;
                            // The snippet holds the person's id as text, set by addCustomMarker. A
                            // snippet of "null" fails to parse, which leaves the name null, so the
                            // panel shows "-".
                            if (marker.getSnippet() != null) {
                                try {
                                    selectedFriendName = FriendsManager.getInstance(activity.context).findFriendNameById(Integer.parseInt(marker.getSnippet()), activity.carrierProfileList);
                                } catch (ClassCastException e) {
                                    e.printStackTrace();
                                    selectedFriendName = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    selectedFriendName = null;
                                }
                            }
                            // There are two states. When the overlap panel is not showing, it is
                            // opened for this spot. When it already shows, only a click on the
                            // friend picked through search is handled.
                            if (activity.overlappedMarkerDetailsLayout == null || !activity.overlappedMarkerDetailsLayout.isShown()) {
                                // this marker is not the overlapped marker
                                if (activity.carrierMarker != null && marker.getSnippet() != null && marker.getSnippet().equalsIgnoreCase(activity.carrierMarker.getSnippet()))
                                    activity.selectedMarker = activity.carrierMarker;
                                else
                                    activity.selectedMarker = marker;

                                activity.slideUpLayout.setVisibility(View.GONE);
                                // The panel is pushed open so the overlap details have room.
                                if (activity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED)
                                    activity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                                // The static search result is cleared so the second branch cannot
                                // match a stale search.
                                FriendSearchResult.netVelocityFriend = null;
                                activity.overlappedMarkerDetailsLayout.setVisibility(View.VISIBLE);
                                activity.myLocationButton.setVisibility(View.GONE);
                                String firstFriendName = "-";
                                if (selectedFriendName != null)
                                    firstFriendName = selectedFriendName;

                                // carrierMarker is forgotten here; restoreSelectedMarker draws a
                                // fresh one when the panel closes.
                                activity.carrierMarker = null;
                                updateOverlapPanel(activity.carrierProfileList, firstFriendName, activity);
                            } else {
                                // this marker IS the overlapped marker
                                if (FriendSearchResult.netVelocityFriend != null && FriendSearchResult.netVelocityFriend.getLastTestResult() != null
                                        && FriendSearchResult.netVelocityFriend.getLastTestResult().getLatitude() != null
                                        && FriendSearchResult.netVelocityFriend.getLastTestResult().getLongitude() != null
                                        && marker.getPosition() != null &&
                                        FriendSearchResult.netVelocityFriend.getLastTestResult().getLatitude()
                                                == marker.getPosition().latitude &&
                                        FriendSearchResult.netVelocityFriend.getLastTestResult().getLongitude()
                                                == marker.getPosition().longitude) {
                                    // same friend
                                    marker.setSnippet(FriendSearchResult.netVelocityFriend.getId() + "");
                                    marker.setTitle(FriendSearchResult.netVelocityFriend.getType() + "");
                                    marker.showInfoWindow();

                                }
                            }

                        } else {

                            // A single person at the spot gets the info window directly, and the
                            // marker held back by an earlier overlap is drawn again.
                            marker.showInfoWindow();
                            restoreSelectedMarker(activity);

                        }
                    } catch (Exception e) {
                        activity.selectedMarker = null;
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    activity.selectedMarker = null;
                    e.printStackTrace();
                }

                // Returning true marks the click as consumed, so the map does not also run its
                // default of centring on the marker and opening its info window; the code above
                // does that itself.
                return true;
            }
        });

        activity.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {
                try {
                    // if marker is shown in the selected friends list, animate it
                    if (activity.friendMarker != null) {
                        animateToMarker(activity.friendMarker, 40, 200, activity);
                        // getInfoWindow hides the marker whose window is open. A map click makes
                        // that marker visible again after centring on it.
                        activity.friendMarker.setVisible(true);
                    }
                    // clear any text field
                    clearViewFocus(activity.locationSearchField);

                    // The panel toggles on map clicks. While isMeSelected is clear it collapses
                    // and the button margin resets; otherwise it expands and the hint is hidden.
                    if (!activity.isMeSelected) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.setMargins(0, 0, 0, 0);
                        activity.myLocationButton.setLayoutParams(params);
                        activity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    } else {
                        activity.slideUpLayout.setVisibility(View.GONE);
                        activity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Shows a full-screen focusable popup listing the people at one marker; both the back icon and
     * the heading close it.
     */
    public void showMarkerItemsPopup(ArrayList<Friend> listMarkerItems, final FriendsActivity activity) {
        try {
            Log.d("MarkerItemCheck", "inside method");

            View markerOverlappingPopupView = activity.layoutInflater.inflate(R.layout.layout_alert_marker_items, null);
            final PopupWindow popup = new PopupWindow(markerOverlappingPopupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            popup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            popup.showAtLocation(markerOverlappingPopupView, Gravity.BOTTOM, 10, 10);
            popup.setOutsideTouchable(false);
            popup.setContentView(markerOverlappingPopupView);
            popup.showAsDropDown(markerOverlappingPopupView, 0, 0);

            RecyclerView rvMarkerItem = (RecyclerView) markerOverlappingPopupView.findViewById(R.id.rv_marker_items);
            TextView textHeaderName = (TextView) markerOverlappingPopupView.findViewById(R.id.tv_marker_items_heading_name);
            ImageView imgBackIcon = (ImageView) markerOverlappingPopupView.findViewById(R.id.iv_marker_items_back_icon);
            imgBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popup != null && popup.isShowing())
                        popup.dismiss();
                }
            });
            textHeaderName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popup != null && popup.isShowing())
                        popup.dismiss();
                }
            });
            // With an empty list, get(0) throws. The catch then leaves the popup already on screen
            // but with no header text and no adapter.
            Log.d("MarkerItemCheck", "list : " + listMarkerItems.get(0));
            RecyclerView.LayoutManager friendsLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            rvMarkerItem.setLayoutManager(friendsLayoutManager);
            // The header counts the list, for example "3 Contacts at location".
            textHeaderName.setText(listMarkerItems.size() + " Contacts at location");
            MarkerItemsAdapter adapter = new MarkerItemsAdapter(activity.context, listMarkerItems);
            rvMarkerItem.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the header to its normal state after a search. isInitialLoad is set so that a later
     * finishIfNeeded call closes the activity rather than only leaving search mode.
     */
    public void showSearchBar(final FriendsActivity activity) {
        try {
            activity.tvNameNotFound.setVisibility(View.GONE);
            activity.isInitialLoad = true;
            hideKeyboard(activity.ivSearchFriend);
            clearViewFocus(activity.locationSearchField);
            activity.ivSearchFriend.setVisibility(View.VISIBLE);
            activity.ivCancelSearch.setVisibility(View.GONE);
            activity.tvScreenHeadingName.setVisibility(View.VISIBLE);
            activity.locationSearchField.setVisibility(View.GONE);
            activity.layoutMore.setVisibility(View.VISIBLE);
            activity.ivScreenHeading.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights the family tab and fills the three rings. With the carrier comparison showing,
     * the values come from the family ranking list; otherwise they come from the family
     * better-than counters over the family count.
     */
    public void selectFamilyTab(FriendsActivity activity) {
        try {
            clearViewFocus(activity.locationSearchField);
            resetTabColors(activity);
            activity.familyButton.setTextColor(Color.parseColor("#FFFFFF"));
            activity.familyButton.setBackgroundResource(R.drawable.blue_strip_with_bg);
            activity.meButton.setBackgroundResource(R.drawable.friends_shadow_btn);
            activity.friendsButton.setBackgroundResource(R.drawable.friends_shadow_btn);

            AppLogger.debug(activity.logTag, "switching family : " + FriendsScreenManager.getInstance(activity.context).familyCount);
            // familyCount here is this object's field, which is the same value as the shared
            // instance's when this object is the shared one.
            FriendsManager.getInstance(context).showProgressWheel(familyCount, activity);
            if (activity.isCompletionShown) {
                try {
                    setRankVisibility(View.VISIBLE, activity);
                    if (activity.carrierRankList != null)
                        updateRankingValues(activity.carrierRankList.getFamily(), activity);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The family counters map to rings as signal = secondSignalLevel, download =
                // tripleCount, upload = tripleSignalLevel, the fields updateBetterThanCounts
                // increments for FAMILY. For example, 3 of 4 family members with a slower download
                // give percent(3, 4) for the download ring.
                updateSignalBars(AppUtils.percent(activity.secondSignalLevel, FriendsScreenManager.getInstance(activity.context).familyCount), AppUtils.percent(activity.tripleCount, FriendsScreenManager.getInstance(activity.context).familyCount), AppUtils.percent(activity.tripleSignalLevel, FriendsScreenManager.getInstance(activity.context).familyCount), activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to the friend comparison view: the own test layouts show only when a history
     * exists, the comparison flag is cleared, the me tab is selected and the ranking views are
     * hidden.
     */
    public void showFriendsView(FriendsActivity activity) {
        try {
            activity.dataOnFriendComparison.setVisibility(View.GONE);
            if (activity.testHistory != null) {
                activity.myTestLayout.setVisibility(View.VISIBLE);
                activity.myTestDetailsLayout.setVisibility(View.VISIBLE);
                activity.myTestFooterLayout.setVisibility(View.VISIBLE);
            } else {
                activity.myTestLayout.setVisibility(View.GONE);
                activity.myTestDetailsLayout.setVisibility(View.GONE);
                activity.myTestFooterLayout.setVisibility(View.GONE);
            }
            activity.isCompletionShown = false;
            activity.ivCarrierComparison.setImageResource(R.drawable.carrier_disable);
            activity.ivFriendComparison.setImageResource(R.drawable.friend_enable);
            selectMeTab(activity);
            setRankVisibility(View.GONE, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights the friends tab and fills the rings as selectFamilyTab does. The values come from
     * the friend ranking list, or from the counters signalLevel, count and secondCount over
     * friendsCount.
     */
    public void selectFriendsTab(FriendsActivity activity) {
        try {
            clearViewFocus(activity.locationSearchField);
            resetTabColors(activity);
            activity.friendsButton.setTextColor(Color.parseColor("#FFFFFF"));
            activity.friendsButton.setBackgroundResource(R.drawable.blue_strip_with_bg);
            activity.meButton.setBackgroundResource(R.drawable.friends_shadow_btn);
            activity.familyButton.setBackgroundResource(R.drawable.friends_shadow_btn);

            FriendsManager.getInstance(context).showProgressWheel(friendsCount, activity);
            if (activity.isCompletionShown) {
                try {
                    setRankVisibility(View.VISIBLE, activity);
                    if (activity.carrierRankList != null)
                        updateRankingValues(activity.carrierRankList.getFriend(), activity);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                updateSignalBars(AppUtils.percent(activity.signalLevel, FriendsScreenManager.getInstance(activity.context).friendsCount), AppUtils.percent(activity.count, FriendsScreenManager.getInstance(activity.context).friendsCount), AppUtils.percent(activity.secondCount, FriendsScreenManager.getInstance(activity.context).friendsCount), activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a profile nothing opens, and a login hint appears only while the Facebook helper
     * reports a login in progress. With a profile, the invite text is enabled and the manage popup
     * opens. In both cases the search field loses focus.
     */
    public void checkLoginForFriends(FriendsActivity activity) {
        try {
            if (activity.profileHelper == null) {
                if (FacebookFriendsHelper.isInProgress)
                    Toast.makeText(activity.context, "Please log in to use this feature", Toast.LENGTH_LONG).show();
            } else {
                activity.friendsInviteText.setEnabled(true);
                activity.friendsInviteText.setClickable(true);
                showManageFriendsPopup(activity);
            }
            clearViewFocus(activity.locationSearchField);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights the me tab and combines both groups. Each ring adds the friends and family
     * counters for its measure and divides by the two counts together, for example (1 + 2) of (2 +
     * 2) people for signal.
     */
    public void selectMeTab(FriendsActivity activity) {

        try {
            clearViewFocus(activity.locationSearchField);
            resetTabColors(activity);

            activity.meButton.setTextColor(Color.parseColor("#FFFFFF"));
            activity.meButton.setBackgroundResource(R.drawable.blue_strip_with_bg);
            activity.friendsButton.setBackgroundResource(R.drawable.friends_shadow_btn);
            activity.familyButton.setBackgroundResource(R.drawable.friends_shadow_btn);

            Log.d(activity.logTag, "onMeTab Family : " + FriendsScreenManager.getInstance(activity.context).familyCount + "onMeTab Friends" + FriendsScreenManager.getInstance(activity.context).friendsCount);
            FriendsManager.getInstance(context).showProgressWheel(friendsCount + familyCount, activity);
            if (activity.isCompletionShown) {
                try {
                    setRankVisibility(View.VISIBLE, activity);
                    if (activity.carrierRankList != null)
                        updateRankingValues(activity.carrierRankList.getMe(), activity);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                updateSignalBars(AppUtils.percent(activity.secondSignalLevel + activity.signalLevel, friendsCount + familyCount),
                        AppUtils.percent(activity.tripleCount + activity.count, friendsCount + familyCount),
                        AppUtils.percent(activity.tripleSignalLevel + activity.secondCount, familyCount + friendsCount), activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the activity only while isInitialLoad is set, that is, outside search mode;
     * showSearchBar sets the flag and startSearch clears it.
     */
    public void finishIfNeeded(FriendsActivity activity) {

        if (activity.isInitialLoad)
            activity.finish();
    }


    /**
     * Enters search mode. It clears isInitialLoad so finishIfNeeded leaves the activity open, and
     * starts FriendSearchTask. It then swaps the header for an empty search field and asks for the
     * keyboard, which needs the field visible and focused first.
     */
    public void startSearch(final FriendsActivity activity) {
        try {
            activity.isInitialLoad = false;
            new FriendSearchTask(activity).execute();
            activity.ivCancelSearch.setVisibility(View.VISIBLE);
            activity.ivSearchFriend.setVisibility(View.GONE);
            activity.tvScreenHeadingName.setVisibility(View.GONE);
            activity.layoutMore.setVisibility(View.GONE);
            activity.ivScreenHeading.setVisibility(View.GONE);
            activity.locationSearchField.setVisibility(View.VISIBLE);
            activity.locationSearchField.setEnabled(true);
            activity.locationSearchField.setFocusable(true);
            activity.locationSearchField.setText("");
            activity.locationSearchField.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(activity.locationSearchField, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same steps as checkLoginForFriends: a hint while a login is in progress and no profile
     * exists, otherwise the invite text is enabled and the manage popup opens.
     */
    public void checkLoginAndEnableSearch(final FriendsActivity activity) {

        try {
            if (activity.profileHelper == null) {
                if (FacebookFriendsHelper.isInProgress)
                    Toast.makeText(activity.context, "Please log in to use this feature", Toast.LENGTH_LONG).show();
            } else {
                activity.friendsInviteText.setEnabled(true);
                activity.friendsInviteText.setClickable(true);
                showManageFriendsPopup(activity);

            }
            clearViewFocus(activity.locationSearchField);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the manage friends popup, inflating a new view each time. It wires the
     * owner picture, name editing, tab switching, invite and close controls, fills the counts
     * through updateTabCounts, and starts on the family list. Dismissing the popup closes the
     * overlap popup, draws the selected marker back and runs syncFriendsOnResume.
     */
    public void showManageFriendsPopup(final FriendsActivity activity) {
        try {

            // The popup opens on the family tab every time, and the list set up further down
            // matches that.
            FriendsScreenManager.getInstance(activity.context).currentTab = "FAMILY_TAB";
            if (FriendsScreenManager.getInstance(activity.context).friendsDisplay != null && FriendsScreenManager.getInstance(activity.context).familyDisplay != null && FriendsScreenManager.getInstance(activity.context).pendingDisplay != null) {
                Log.d(activity.logTag, "listFriends: " + FriendsScreenManager.getInstance(activity.context).friendsDisplay.size() + " listFamily: " + FriendsScreenManager.getInstance(activity.context).familyDisplay.size() + " listPending: " + FriendsScreenManager.getInstance(activity.context).pendingDisplay.size());
            }

            // A new view replaces markerInfoView; updateTabCounts and initRecyclerView look up
            // their views in whatever this field holds.
            activity.markerInfoView = activity.layoutInflater.inflate(R.layout.layout_alert_manage_friends_family, null);
            activity.friendsPopup = new PopupWindow(activity.markerInfoView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, true);
            activity.ownerPicView = (ImageView) activity.markerInfoView.findViewById(R.id.img_owner_pic);
            activity.ownerPicBackground = (FrameLayout) activity.markerInfoView.findViewById(R.id.img_owner_pic_backGround);
            try {
                // owner picture takes a seventh of the screen width
                int picSize = AppUtils.getScreenWidth(activity.context) / 7;
                // Integer division drops the remainder, so a 1080 pixel wide screen gives 154
                // pixel sides for the picture and its background.
                activity.ownerPicView.getLayoutParams().height = picSize;
                activity.ownerPicView.getLayoutParams().width = picSize;
                activity.ownerPicBackground.getLayoutParams().height = picSize;
                activity.ownerPicBackground.getLayoutParams().width = picSize;
            } catch (Exception e) {
                e.printStackTrace();
            }
            final EditText ownerNameField = (EditText) activity.markerInfoView.findViewById(R.id.tv_owner_name);
            final ImageView doneIcon = (ImageView) activity.markerInfoView.findViewById(R.id.iv_done);
            // The name field starts disabled. Finishing an edit with the keyboard's done action or
            // with the done icon passes the previous name, held in ownerName, to updateProfileName
            // for comparison.
            ownerNameField.setEnabled(false);
            ownerNameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        updateProfileName(ownerNameField, activity.ownerName, activity);
                        if (doneIcon != null) {
                            hideKeyboard(doneIcon);
                            if (activity.inviteFriendsLayout != null) {
                                activity.inviteFriendsLayout.setVisibility(View.VISIBLE);
                            }
                            doneIcon.setVisibility(View.GONE);
                        }
                        handled = true;
                    }
                    return handled;
                }
            });
            activity.ownerPicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Clicks are debounced on elapsedRealtime, which keeps counting through
                        // wall clock changes; a click within clickInterval milliseconds of the
                        // last accepted one is ignored.
                        long now = SystemClock.elapsedRealtime();
                        if (now - activity.lastClickTime > activity.clickInterval) {
                            activity.lastClickTime = now;
                            if (activity.overlapPopup != null) {
                                activity.overlapPopup.dismiss();
                                activity.overlapPopup = null;
                            }
                            if (activity.profileHelper == null)
                                activity.profileHelper = DbController.getInstance(activity.context).getMyProfile();
                            // The enlarged picture opens only when the profile has a picture;
                            // otherwise the click only closes the overlap popup.
                            if (activity.profileHelper != null && activity.profileHelper.getProfilePic() != null && !activity.profileHelper.getProfilePic().isEmpty()) {
                                FriendsManager.getInstance(activity.context).zoomImageFromThumb(activity.context,
                                        new View[]{activity.ownerPicView, ownerNameField, activity.markerInfoView}, activity.userPicBitmap, null,
                                        activity.profileHelper);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (activity.profileHelper != null) {
                // The profile load runs on the shared thread pool rather than the serial executor,
                // so it does not wait behind other queued tasks; the name is shown at once from
                // the stored profile.
                new LoadProfileTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                if (activity.profileHelper.getName() != null) {
                    // The chained assignment also stores the name in ownerName, which serves as
                    // the old value when the name is edited.
                    String ownerName = activity.ownerName = activity.profileHelper.getName();
                    if (ownerName != null)
                        ownerNameField.setText("" + ownerName);
                }
            }

            // The shared list reference now points into this popup, replacing any list from an
            // earlier one.
            getInstance(activity.context).friendsRecyclerView = (RecyclerView) activity.markerInfoView.findViewById(R.id.list_view_friends);
            final LinearLayout layoutfriend = (LinearLayout) activity.markerInfoView.findViewById(R.id.layout_friend);
            final LinearLayout layoutFamily = (LinearLayout) activity.markerInfoView.findViewById(R.id.layout_family);
            activity.inviteFriendsLayout = (LinearLayout) activity.markerInfoView.findViewById(R.id.layout_add_friends);
            final TextView tvFriend = (TextView) activity.markerInfoView.findViewById(R.id.tv_friend);
            final TextView tvFamily = (TextView) activity.markerInfoView.findViewById(R.id.tv_family);
            final TextView tvNoData = (TextView) activity.markerInfoView.findViewById(R.id.tv_no_data);

            ImageButton close = (ImageButton) activity.markerInfoView.findViewById(R.id.btn_close);
            ImageButton imgBtnAddFriends = (ImageButton) activity.markerInfoView.findViewById(R.id.img_btn_add_friends);
            ImageView ivAddFriend = (ImageView) activity.markerInfoView.findViewById(R.id.iv_add_friend);

            TextView tvhead = (TextView) activity.markerInfoView.findViewById(R.id.tv_profile_screen_heading_name);
            ImageView ivBack = (ImageView) activity.markerInfoView.findViewById(R.id.iv_profile_back_icon);

            ((LinearLayout) activity.markerInfoView.findViewById(R.id.ll_friends_logout)).setOnClickListener(activity);

            ((LinearLayout) activity.markerInfoView.findViewById(R.id.ll_hd_image_progress)).setVisibility(View.GONE);

            activity.friendsPopup.setBackgroundDrawable(new BitmapDrawable());
            // The window was created focusable and is switched to non-focusable before it is
            // shown.
            activity.friendsPopup.setFocusable(false);
            activity.friendsPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            activity.friendsPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            activity.friendsPopup.showAtLocation(activity.markerInfoView, Gravity.BOTTOM, 10, 10);
            activity.friendsPopup.setOutsideTouchable(false);
            activity.friendsPopup.setContentView(activity.markerInfoView);
            activity.friendsPopup.showAsDropDown(activity.markerInfoView, 0, 0);
            updateFriendBadge(activity);


            // Every dismissal ends here, whether from the close controls or from code. The overlap
            // popup goes, the field is cleared and the selected marker is drawn back. A friends
            // fetch then runs if isLocationPermissionAsked is set.
            activity.friendsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.d(activity.logTag, "ManageFriendFamilyAlert onDismiss()");
                    if (activity.overlapPopup != null) {
                        activity.overlapPopup.dismiss();
                        activity.overlapPopup = null;
                    }
                    activity.friendsPopup = null;
                    restoreSelectedMarker(activity);
                    syncFriendsOnResume(activity);
                }
            });

            tvhead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.overlapPopup != null) {
                        activity.overlapPopup.dismiss();
                        activity.overlapPopup = null;
                    }
                    // dismiss also fires the dismiss listener above, which nulls the field again
                    // and runs the marker and sync steps.
                    if (activity.friendsPopup != null && activity.friendsPopup.isShowing()) {
                        activity.friendsPopup.dismiss();
                        activity.friendsPopup = null;
                    }
                }
            });
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (activity.overlapPopup != null) {
                        activity.overlapPopup.dismiss();
                        activity.overlapPopup = null;
                    }
                    if (activity.friendsPopup != null && activity.friendsPopup.isShowing()) {
                        activity.friendsPopup.dismiss();
                        activity.friendsPopup = null;
                    }
                }
            });
            doneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard(doneIcon);
                    activity.inviteFriendsLayout.setVisibility(View.VISIBLE);
                    doneIcon.setVisibility(View.GONE);
                    updateProfileName(ownerNameField, activity.ownerName, activity);
                }
            });

            ivAddFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        long now = SystemClock.elapsedRealtime();
                        if (now - activity.lastClickTime > activity.clickInterval) {
                            activity.lastClickTime = now;
                            AppLogger.debug("ivAddFriend", "insideonClick");
                            if (activity.friendsPopup != null && activity.friendsPopup.isShowing())
                                AppLogger.debug("ivAddFriend", "popupWindowManageFriends check");
                            AppLogger.debug("ivAddFriend", "HEADING_INVITE_VIA check");
                            // A second invite popup is not opened while FriendsManager still holds
                            // one. The casts need activity.context to be the FriendsActivity
                            // itself; otherwise the ClassCastException is caught and nothing
                            // opens.
                            if (FriendsManager.getInstance(activity.context).popupWindow == null)
                                FriendsManager.getInstance(activity.context).showInvitePopup("Invite Friends", activity.layoutFriendsMain, activity.context,
                                        FriendsActivity.class.getSimpleName(), ((FriendsActivity) activity.context).callbackManager,
                                        ((FriendsActivity) activity.context).socialShareHelper);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // updateTabCounts now finds its views in the popup just inflated, with currentTab
            // already set to FAMILY_TAB.
            updateTabCounts(activity);

            try {
                if (FriendsScreenManager.getInstance(activity.context).familyDisplay != null && FriendsScreenManager.getInstance(activity.context).familyDisplay.size() > 0) {
                    getInstance(activity.context).friendsRecyclerView.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    TaskAdapter friendsAdapter = new TaskAdapter(activity.context, getInstance(activity.context).familyDisplay, R.layout.layout_friends_item);
                    getInstance(activity.context).friendsRecyclerView.setAdapter(friendsAdapter);
                    getInstance(activity.context).friendsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
                } else {
                    getInstance(activity.context).friendsRecyclerView.setVisibility(View.GONE);
                    if (activity.profileHelper == null || activity.profileHelper.getNetvelocityId() == null) {
                        tvNoData.setText("Login to social network accounts and invite your friends!\nClick invite more people to use this feature");
                    } else {
                        tvNoData.setText("Invite your contacts to get\nNetvelocity experience");
                    }
                    tvNoData.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            layoutfriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Selecting friends writes both counts directly from the display lists
                        // instead of calling updateTabCounts, then gives the shared list a new
                        // adapter over friendsDisplay.
                        getInstance(activity.context).currentTab = "FRIENDS_TAB";
                        tvFriend.setTextColor(Color.parseColor("#fefefe"));
                        activity.carrierNameText.setTextColor(Color.parseColor("#fefefe"));
                        tvFamily.setTextColor(Color.parseColor("#cccccc"));
                        activity.pendingLabelText.setTextColor(Color.parseColor("#cccccc"));
                        layoutFamily.setBackgroundResource(R.drawable.friends_shadow_btn);
                        layoutfriend.setBackgroundResource(R.drawable.blue_strip_with_bg);
                        try {
                            if (activity.pendingLabelText != null && getInstance(activity.context).familyDisplay != null) {
                                activity.pendingLabelText.setText("" + getInstance(activity.context).familyDisplay.size());
                            }
                            if (activity.carrierNameText != null && getInstance(activity.context).friendsDisplay != null) {
                                activity.carrierNameText.setText("" + getInstance(activity.context).friendsDisplay.size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (getInstance(activity.context).friendsDisplay != null && getInstance(activity.context).friendsDisplay.size() > 0) {
                                getInstance(activity.context).friendsRecyclerView.setVisibility(View.VISIBLE);
                                tvNoData.setVisibility(View.GONE);
                                // Each tab switch builds a new TaskAdapter over the shared display
                                // list, and the layout manager is attached after the adapter.
                                final TaskAdapter adapter = new TaskAdapter(activity.context, getInstance(activity.context).friendsDisplay, R.layout.layout_friends_item);
                                getInstance(activity.context).friendsRecyclerView.setAdapter(adapter);
                                if (getInstance(activity.context).friendsRecyclerView.getAdapter() != null) {
                                    getInstance(activity.context).friendsRecyclerView.getAdapter().notifyDataSetChanged();
                                }
                                adapter.notifyDataSetChanged();
                                getInstance(activity.context).friendsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

                            } else {
                                getInstance(activity.context).friendsRecyclerView.setVisibility(View.GONE);
                                if (activity.profileHelper == null || activity.profileHelper.getNetvelocityId() == null) {
                                    tvNoData.setText("Login to social network accounts and invite your friends!\nClick invite more people to use this feature");
                                } else {
                                    tvNoData.setText("Invite your contacts to get\nNetvelocity experience");
                                }
                                tvNoData.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            layoutFamily.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Selecting family calls updateTabCounts, which also resets list
                        // visibility for the family tab, then sets a new adapter over
                        // familyDisplay.
                        getInstance(activity.context).currentTab = "FAMILY_TAB";
                        tvFriend.setTextColor(Color.parseColor("#cccccc"));
                        activity.carrierNameText.setTextColor(Color.parseColor("#cccccc"));
                        tvFamily.setTextColor(Color.parseColor("#fefefe"));
                        activity.pendingLabelText.setTextColor(Color.parseColor("#fefefe"));
                        layoutFamily.setBackgroundResource(R.drawable.blue_strip_with_bg);
                        layoutfriend.setBackgroundResource(R.drawable.friends_shadow_btn);
                        updateTabCounts(activity);

                        if (getInstance(activity.context).familyDisplay != null && getInstance(activity.context).familyDisplay.size() > 0) {
                            getInstance(activity.context).friendsRecyclerView.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                            final TaskAdapter adapter = new TaskAdapter(activity.context, getInstance(activity.context).familyDisplay, R.layout.layout_friends_item);
                            getInstance(activity.context).friendsRecyclerView.setAdapter(adapter);
                            if (getInstance(activity.context).friendsRecyclerView.getAdapter() != null) {
                                getInstance(activity.context).friendsRecyclerView.getAdapter().notifyDataSetChanged();
                            }
                            adapter.notifyDataSetChanged();
                            getInstance(activity.context).friendsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

                        } else {
                            getInstance(activity.context).friendsRecyclerView.setVisibility(View.GONE);
                            if (activity.profileHelper == null || activity.profileHelper.getNetvelocityId() == null) {
                                tvNoData.setText("Login to social network accounts and invite your friends!\nClick invite more people to use this feature");
                            } else {
                                tvNoData.setText("Invite your contacts to get\nNetvelocity experience");
                            }
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // dismiss triggers the dismiss listener, and the window's soft input mode
                        // is then set so the keyboard stays hidden.
                        activity.friendsPopup.dismiss();
                        setSoftInputAdjust(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the pending requests popup and clears the pending notification through FriendsManager.
     * It fills the list through updatePendingList and refreshes the badge when the popup is closed
     * from its header. Any dismissal runs syncFriendsOnResume.
     */
    public void showPendingRequestsPopup(final FriendsActivity activity) {

        try {
            activity.pendingRequestPopupView = activity.layoutInflater.inflate(R.layout.layout_alert_pending_request, null);
            activity.markerPopup = new PopupWindow(activity.pendingRequestPopupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            activity.markerPopup.setBackgroundDrawable(new BitmapDrawable());
            activity.markerPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            activity.markerPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            activity.markerPopup.showAtLocation(activity.pendingRequestPopupView, Gravity.BOTTOM, 10, 10);
            activity.markerPopup.setOutsideTouchable(false);
            activity.markerPopup.setContentView(activity.pendingRequestPopupView);
            activity.markerPopup.showAsDropDown(activity.pendingRequestPopupView, 0, 0);
            FriendsManager.getInstance(activity.context).clearFriendNotification(activity.context, "pendingFriendsPopup");
            // The list and its hint are stored so that updatePendingList, which can run again
            // later, finds them.
            getInstance(activity.context).pendingListView = (ListView) activity.pendingRequestPopupView.findViewById(R.id.list_view_pending_friends);
            activity.pendingPopupHintText = (TextView) activity.pendingRequestPopupView.findViewById(R.id.tv_no_data_pending);
            TextView tvPendingHeadingName = (TextView) activity.pendingRequestPopupView.findViewById(R.id.tv_pending_heading_name);
            ImageView ivPendingBackIcon = (ImageView) activity.pendingRequestPopupView.findViewById(R.id.iv_pending_back_icon);
            updatePendingList(activity);

            ivPendingBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity.markerPopup != null && activity.markerPopup.isShowing()) {
                        activity.markerPopup.dismiss();
                        updateFriendBadge(activity);
                    }
                }
            });

            tvPendingHeadingName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.markerPopup != null && activity.markerPopup.isShowing()) {
                        activity.markerPopup.dismiss();
                        updateFriendBadge(activity);
                    }
                }
            });
            activity.markerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Closing the pending requests popup by any route runs the same
                    // permission-gated sync as the manage popup.
                    syncFriendsOnResume(activity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the user as a ME entry to the list of people at a spot when the saved own result
     * lies exactly on someone's position in the list. It returns the same list object, changed in
     * place. Without a saved result or a share helper the list comes back untouched, and so it
     * does after a failure such as a missing coordinate or a non-numeric id.
     */
    public ArrayList<Friend> addMyFriendEntry(ArrayList<Friend> carrierMarkerList, FriendsActivity activity) {
        Friend myFriend = new Friend();

        LastTestResult friend = FriendsManager.getInstance(activity.context).getTestResult();

        if (friend != null && activity.shareHelper != null) {
            try {
                // The loop returns at the first match, so the user is appended once even when
                // several people share the spot; for two friends at the user's coordinates the
                // list grows from 2 to 3.
                for (int i = 0; i < carrierMarkerList.size(); i++) {
                    // compareTo on the boxed coordinates gives 0 only for equal values, so the
                    // match is exact to the last digit.
                    if (carrierMarkerList.get(i).getLastTestResult() != null && carrierMarkerList.get(i) != null
                            && friend.getLatitude().compareTo(carrierMarkerList.get(i).getLastTestResult().getLatitude()) == 0
                            && friend.getLongitude().compareTo(carrierMarkerList.get(i).getLastTestResult().getLongitude()) == 0) {
                        if (activity.shareHelper.getId() != null)
                            myFriend.setId(Integer.parseInt(activity.shareHelper.getId()));
                        myFriend.setName(activity.shareHelper.getName());
                        myFriend.setType(RelationshipType.ME);

                        myFriend.setUrl(activity.shareHelper.getImageUrl());
                        myFriend.setThumbnail(activity.shareHelper.getThumbnailUrl());
                        myFriend.setNetworkName("");
                        myFriend.setLastTestResult(friend);
                        myFriend.setPicture(FriendsManager.getInstance(activity.context).getOwnerPicEncoded());
                        carrierMarkerList.add(myFriend);
                        return carrierMarkerList;
                    }
                }
                return carrierMarkerList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return carrierMarkerList;
    }

    /**
     * Order matters: the map and flags are cleared, the own marker is drawn by loadMap, and only
     * then are friend markers added. Family markers are added before friends, and only people
     * within 20 km or forced visible get markers.
     */
    public void refreshMap(boolean ownProfileSelected, FriendsActivity activity) {
        try {
            // The user wrapper is saved both before the map is cleared and again after loadMap,
            // which may have saved a new own test result in between.
            FriendsManager.getInstance(activity.context).saveNvUserWrapper();
            clearMap(activity);
            loadMap(ownProfileSelected, activity);
            FriendsManager.getInstance(activity.context).saveNvUserWrapper();
            ArrayList<Friend> listCarrierComparision = new ArrayList<Friend>();
            // Range filtering goes through getMyLocation, so people are measured from the own test
            // position when it is known and from the last device location otherwise.
            listCarrierComparision.addAll(filterFriendsInRange(getInstance(activity.context).familyDisplay, activity));
            listCarrierComparision.addAll(filterFriendsInRange(getInstance(activity.context).friendsDisplay, activity));
            addFriendMarkers(listCarrierComparision, activity);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * After a location permission request, saves the display lists and starts a serial friends
     * fetch, then clears the flag so the fetch runs once per request. In either case it clears the
     * search field's focus and hides the keyboard.
     */
    public final void syncFriendsOnResume(FriendsActivity activity) {
        try {
            if (activity.isLocationPermissionAsked) {
                // Saving comes first, so the stored copy matches what is shown before the fetch
                // replaces the data.
                saveListInPreference(activity);
                try {
                    // execute queues the task on AsyncTask's serial executor, behind any task
                    // already waiting there; the string names this fetch for the task.
                    new FetchFriendsTask(activity, "FETCHING_FRIENDS_TASK_IN_SERIAL", false).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The flag is cleared even when starting the task failed, so the next call does
                // not start another fetch.
                activity.isLocationPermissionAsked = false;
            }

            if (activity.locationSearchField != null) {
                activity.locationSearchField.clearFocus();
            }
            AppUtils.hideSoftKeyboard(activity.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerGcmReceiver(FriendsGCMReceiver gcmReceiver, Context context) {
        // A receiver registered this way stays registered until unregisterReceiver is called with
        // the same object, and it receives only broadcasts with the FETCH_PENDING action.
        context.registerReceiver(gcmReceiver, new IntentFilter(FriendsActions.FETCH_PENDING));
    }

    /**
     * Requests both location permissions with request code 102, which the activity's permission
     * result callback receives. The two branches differ only in the order of the permissions.
     */
    public void requestLocationPermission(FriendsActivity activity) {
        try {
            if (PermissionRequester.shouldShowRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    PermissionRequester.shouldShowRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionRequester.requestPermissions(activity, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, 102);
            } else {
                PermissionRequester.requestPermissions(activity, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, 102);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Greys all three tab labels so the caller can then highlight the selected one; a missing
     * button is skipped.
     */
    public void resetTabColors(FriendsActivity activity) {
        try {
            if (activity.meButton != null)
                activity.meButton.setTextColor(Color.parseColor("#BBBBBB"));
            if (activity.familyButton != null)
                activity.familyButton.setTextColor(Color.parseColor("#BBBBBB"));
            if (activity.friendsButton != null)
                activity.friendsButton.setTextColor(Color.parseColor("#BBBBBB"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ensureDefaultPicture(FriendsActivity activity) {
        try {
            if (activity.userPicBitmap == null) {
                // fetch the default bitmap
                activity.userPicBitmap = FriendsManager.getInstance(activity.context).loadBitmapResource(R.drawable.default_user, activity.context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the three display lists and the friend positions as JSON under the keys
     * loadFriendsFromPreferences reads, and commit writes them synchronously before returning. A
     * null position map is stored as the JSON text null and reads back as null, which
     * initFriendsList later replaces with a new map.
     */
    public void saveListInPreference(FriendsActivity activity) {

        AppLogger.debug(activity.logTag, "saveListInPreference()");
        try {
            SharedPreferences prefs = activity.baseActivity.getSharedPreferences("Friends", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Gson serialises each Friend by its fields, which is what loadFriendsFromPreferences
            // rebuilds through its TypeToken.
            editor.putString("keyFriendsList", new Gson().toJson(FriendsScreenManager.getInstance(activity.context).friendsDisplay));
            editor.putString("keyFamilyList", new Gson().toJson(FriendsScreenManager.getInstance(activity.context).familyDisplay));
            editor.putString("keyPendingList", new Gson().toJson(FriendsScreenManager.getInstance(activity.context).pendingDisplay));

            AppLogger.debug("markers-test", "saveListInPreference : " + activity.friendLatLngMap);
            editor.putString("MARKER_LATLNGS", new Gson().toJson(activity.friendLatLngMap));

            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Centres the map on a friend's last test position at zoom 20. A friend more than 20 km from
     * the user also gets a one-off marker, held in lastMarker and marked in friendVisibilityMap so
     * later range filtering keeps them. Closer friends get no new marker here, since
     * filterFriendsInRange already keeps them for refreshMap.
     */
    public void moveToFriendMarker(Friend netVelocityFriend, final FriendsActivity activity) {
        if (netVelocityFriend != null) {
            try {
                Integer markerId = null;

                // Only FAMILY and FRIENDS get a pin resource. For other types markerId stays null;
                // if such a friend is beyond 20 km, unboxing it for addCustomMarker throws and the
                // catch skips both the marker and the camera move.
                if (netVelocityFriend.getType() == RelationshipType.FAMILY)
                    markerId = R.drawable.friends_pin_dark_blue;
                else if (netVelocityFriend.getType() == RelationshipType.FRIENDS) {
                    markerId = R.drawable.friends_pin_dark_blue;
                }

                AppLogger.debug(activity.logTag, "netVelocityFriend : " + netVelocityFriend);

                if (netVelocityFriend.getLastTestResult() != null && netVelocityFriend.getLastTestResult().getLatitude() != null && netVelocityFriend.getLastTestResult().getLongitude() != null) {
                    Location friendLocation = new Location("friendsLocation");
                    friendLocation.setLatitude(netVelocityFriend.getLastTestResult().getLatitude());
                    friendLocation.setLongitude(netVelocityFriend.getLastTestResult().getLongitude());

                    // Without a known own location the distance stays null, so no marker is added
                    // and only the camera moves.
                    Float distance = null;
                    if (getMyLocation(activity) != null)
                        distance = AppUtils.distanceKm(getMyLocation(activity), friendLocation);

                    // to move from one friend marker to another
                    if (activity.lastMarker != null) {
                        // The previous one-off marker is removed before a new one may be added, so
                        // this method keeps at most one on the map.
                        activity.lastMarker.remove();
                        activity.friendSelectedMap.put(netVelocityFriend.getId(), false);
                        activity.friendVisibilityMap.put(netVelocityFriend.getId(), false);
                    }

                    if (distance != null && distance > 20) {
                        // Marking the friend visible keeps them in filterFriendsInRange beyond 20
                        // km. FROM_FRIENDS_LIST lets addCustomMarker draw even an id already
                        // flagged as plotted, and stores the new marker as overlapMarker.
                        activity.friendVisibilityMap.put(netVelocityFriend.getId(), true);
                        activity.lastMarker = addCustomMarker(markerId, AppUtils.decodeBase64Bitmap(netVelocityFriend.getPicture()), netVelocityFriend.getLastTestResult().getLatitude(), netVelocityFriend.getLastTestResult().getLongitude(), "Friend", netVelocityFriend.getId(), "FROM_FRIENDS_LIST", activity);
                    }

                    // animate to marker position
                    final CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(new LatLng(netVelocityFriend.getLastTestResult().getLatitude(), netVelocityFriend.getLastTestResult().getLongitude()), 20.0f);
                    // The camera moves whether or not a marker was added.
                    activity.googleMap.animateCamera(cameraPosition);
                    clearViewFocus(activity.locationSearchField);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a ranking list into the three ring values. Each holder of rank 1, 2 or 3 passes
     * through its applyRank method, which returns the holder's usage and sets the provider text. A
     * later holder of the same rank overwrites an earlier one, and other ranks are ignored. Each
     * value is rounded to a whole number, so 42.6 becomes "43", before setRankingValues draws it.
     */
    public void updateRankingValues(List<CarrierRankHolder> rankItems, FriendsActivity activity) {
        try {
            if (activity.carrierRankList != null && rankItems != null) {
                Double percentFirst = 0.0, percentSecond = 0.0, percentTriple = 0.0;
                for (CarrierRankHolder cHolder : rankItems) {
                    if (cHolder.getRank() != null) {
                        switch (cHolder.getRank()) {
                            case 1:
                                percentFirst = applyRankOne(activity, percentFirst, cHolder);
                                break;
                            case 2:
                                percentSecond = applyRankTwo(activity, percentSecond, cHolder);
                                break;
                            case 3:
                                percentTriple = applyRankThree(activity, percentTriple, cHolder);
                                break;
                        }
                    }
                }
                String rank1percent = String.format(Locale.US, "%.0f", percentFirst);
                String rank2Percent = String.format(Locale.US, "%.0f", percentSecond);
                String rank3Percent = String.format(Locale.US, "%.0f", percentTriple);
                setRankingValues(rank1percent, rank2Percent, rank3Percent, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * markerId is declared outside the loop, so a type other than FAMILY or FRIENDS keeps the
     * previous person's pin. AWAITING entries are excluded before the call, so their value is
     * never used. Each drawn person needs both coordinates, and addCustomMarker may still decline
     * to draw an id that is already plotted.
     */
    public void addFriendMarkers(ArrayList<Friend> friendList, FriendsActivity activity) {
        Integer markerId = null;
        for (Friend friend : friendList) {
            if (friend != null && friend.getLastTestResult() != null) {
                if (friend.getType() == RelationshipType.FAMILY)
                    markerId = R.drawable.friends_pin_dark_blue;
                else if (friend.getType() == RelationshipType.FRIENDS)
                    markerId = R.drawable.friends_pin_dark_blue;

                LastTestResult friendResult = friend.getLastTestResult();
                if (friendResult.getLatitude() != null && friendResult.getLongitude() != null && friend.getType() != RelationshipType.AWAITING)
                    addCustomMarker(markerId, AppUtils.decodeBase64Bitmap(friend.getPicture()), friendResult.getLatitude(), friendResult.getLongitude(), "Friend", friend.getId(), null, activity);
            }
        }
    }

    /**
     * Unpacks the array from createCallbacks by position. A null array makes the first index
     * throw, which the catch absorbs, leaving all three fields unchanged.
     */
    public void initCallbacks(FriendsActivity activity) {
        try {
            Object[] callbacks = getInstance(activity.context).createCallbacks(activity);
            activity.socialShareHelper = (SocialShareHelper) callbacks[0];
            activity.facebookFriendsHelper = (FacebookFriendsHelper) callbacks[1];
            activity.callbackManager = (CallbackManager) callbacks[2];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the info window behaviour. A custom adapter builds the whole window for the user's or a
     * friend's marker from the test data and hides the marker while its window is open. The click
     * and close listeners make the marker visible again.
     */
    public void setupInfoWindow(final FriendsActivity activity) {
        try {
            activity.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    if (marker != null) {
                        // Clicking the window closes it and shows the marker that getInfoWindow
                        // hid.
                        marker.setVisible(true);
                        marker.hideInfoWindow();
                    }
                }
            });
            activity.googleMap.setOnInfoWindowCloseListener(new GoogleMap.OnInfoWindowCloseListener() {
                @Override
                public void onInfoWindowClose(Marker marker) {
                    if (marker != null) {
                        marker.setVisible(true);
                    }
                }
            });
            Log.d(activity.logTag, "AddCustomLayoutInMap");
            // Google Maps calls getInfoWindow first, then getInfoContents when that returns null,
            // then uses its default window. Since getInfoContents returns null, an exception here
            // leads to the default window. The returned view is drawn once as an image, so later
            // changes to it are not shown.
            activity.googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    try {
                        AppLogger.debug(activity.logTag, "getInfoWindow");
                        if (marker != null) {
                            marker.setAnchor(activity.markerAnchorX, activity.markerAnchorY);
                            marker.setInfoWindowAnchor(activity.markerAnchorX, activity.markerAnchorY);
                        }
                        LinearLayout infoLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.layout_friends_custom_marker, null);
                        infoLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        TextView tvName = (TextView) infoLayout.findViewById(R.id.tv_name);
                        TextView tvGroup = (TextView) infoLayout.findViewById(R.id.tv_friends_group);
                        ImageView ivPicture = (ImageView) infoLayout.findViewById(R.id.iv_info_marker);
                        TextView tvSignal = (TextView) infoLayout.findViewById(R.id.tv_signal);
                        TextView tvDownload = (TextView) infoLayout.findViewById(R.id.tv_download);
                        TextView tvUpload = (TextView) infoLayout.findViewById(R.id.tv_upload);
                        TextView tvProvider = (TextView) infoLayout.findViewById(R.id.tv_provider);
                        TextView tvMinAgo = (TextView) infoLayout.findViewById(R.id.tv_min_ago);
                        TextView tvDistance = (TextView) infoLayout.findViewById(R.id.tv_distance);
                        TextView tvSignalUnit = (TextView) infoLayout.findViewById(R.id.tv_signal_unit);
                        TextView tvDownloadUnit = (TextView) infoLayout.findViewById(R.id.tv_download_unit);
                        TextView tvUploadUnit = (TextView) infoLayout.findViewById(R.id.tv_upload_unit);
                        TextView tvUnitAgo = (TextView) infoLayout.findViewById(R.id.tv_unit_ago);
                        ImageView ivPin = (ImageView) infoLayout.findViewById(R.id.iv_info_marker_pin);
                        AppLogger.debug(activity.logTag, "is_tablet : " + activity.isOverlapShown);
                        if (marker != null) {
                            // Looks up the people at the marker's position, this time passing the
                            // user's wrapper too. With several people, the snippet id chooses
                            // which one the window describes; with one person, that person is
                            // used; with none, infoWindowFriend keeps its previous value.
                            ArrayList<Friend> friendsAtMarker = FriendsManager.getInstance(activity.context).filterFriendsAtLatLon(
                                    marker.getPosition().latitude, marker.getPosition().longitude, getInstance(activity.context).friendsDisplay,
                                    getInstance(activity.context).familyDisplay, FriendsManager.getInstance(activity.context).getNvUserWrapper());
                            if (friendsAtMarker != null && friendsAtMarker.size() > 1) {
                                if (marker.getSnippet() != null) {
                                    // A snippet of "null" throws here, and the outer catch returns
                                    // null so the default window appears.
                                    Integer friendId = Integer.parseInt(marker.getSnippet());
                                    if (friendId != null) {
                                        activity.infoWindowFriend = FriendsManager.getInstance(activity.context).findFriendById(friendId,
                                                getInstance(activity.context).friendsDisplay, getInstance(activity.context).familyDisplay,
                                                FriendsManager.getInstance(activity.context).getNvUserWrapper());
                                    }
                                } else if (friendsAtMarker.size() > 0) {
                                    activity.infoWindowFriend = friendsAtMarker.get(0);
                                }
                            } else if (friendsAtMarker != null && friendsAtMarker.size() > 0) {
                                activity.infoWindowFriend = friendsAtMarker.get(0);
                            }
                        }
                        Log.d(activity.logTag, "Lat & Long :" + marker.getPosition().latitude + " , " + marker.getPosition().longitude);
                        Log.d(activity.logTag, "Inside marker adapter, netvelocityFriends:" + activity.infoWindowFriend);
                        Log.d(activity.logTag, "marker Title: " + marker.getTitle().toString());
                        String title = marker.getTitle();
                        // The own marker is added with the title "Me", so a case-insensitive match
                        // against the ME name picks the own layout; the overlap handler also
                        // writes a friend's type as a marker title.
                        if (title != null && marker.getTitle().toString().equalsIgnoreCase(RelationshipType.ME.name())) {
                            tvGroup.setText("me");
                            infoLayout.setBackgroundResource(R.drawable.pin_popup);
                            if (activity.profileHelper != null && activity.profileHelper.getName() != null) {
                                String myName = activity.profileHelper.getName();
                                // Own names are cut to 19 characters plus an ellipsis once they
                                // exceed 20; friend names below are cut once they reach 20.
                                if (myName != null && myName.length() > 20) {
                                    myName = myName.substring(0, 19) + "...";
                                }
                                tvName.setText("" + myName);
                            }
                            if (activity.testHistory != null) {
                                AppLogger.debug(activity.logTag, "TestHistory : " + activity.testHistory.toString());
                            }
                            if (activity.testHistory != null) {
                                Log.d(activity.logTag, "testHistory.getClientOperatorName() : " + activity.testHistory.getClientOperatorName());
                                if (activity.testHistory != null && activity.testHistory.getType() != null) {
                                    // Only 3G, 2G and LTE count as cellular here; any other type
                                    // text is shown as Wifi. Operator names of 12 or more
                                    // characters are cut to 11 plus an ellipsis, and a null name
                                    // prints as the text null.
                                    if (!activity.testHistory.getType().equalsIgnoreCase("3G") && !activity.testHistory.getType().equalsIgnoreCase("2G")
                                            && !activity.testHistory.getType().equalsIgnoreCase("LTE")) {
                                        tvProvider.setText("Wifi");
                                    } else {
                                        String operatorName = activity.testHistory.getClientOperatorName();
                                        tvProvider.setText("" + (operatorName != null && operatorName.length() >= 12 ? operatorName.substring(0, 11) + "..." : operatorName));
                                    }
                                }
                                Integer signal = AppUtils.getSignalByNetworkType(activity.testHistory);
                                AppLogger.debug(activity.logTag, "AppUtils.getSignalValue:" + signal);
                                // A null or zero signal shows as a dash instead of a value.
                                if (signal != null && signal.intValue() != 0) {
                                    tvSignal.setText("" + signal);
                                    AppUtils.formatSignal(signal, activity.testHistory.getType(), tvSignalUnit, tvSignal, null);
                                } else {
                                    tvSignal.setText("-");
                                }
                                // Rates above 100 are rounded to whole numbers, so 153.7 shows as
                                // 154; smaller ones keep two decimals, so 7.5 shows as 7.50. A NaN
                                // rate leaves the field blank.
                                if (activity.testHistory.getAvgDlRate() != null && !activity.testHistory.getAvgDlRate().isNaN()) {
                                    if (activity.testHistory.getAvgDlRate() != null && activity.testHistory.getAvgDlRate() > 100.0) {
                                        tvDownload.setText("" + Math.round(activity.testHistory.getAvgDlRate().doubleValue()));
                                    } else {
                                        tvDownload.setText(String.format(Locale.US, "%.2f", activity.testHistory.getAvgDlRate()));
                                    }
                                    AppUtils.setDownloadIndicator(activity.testHistory.getType(), tvDownload, tvDownloadUnit, activity.testHistory.getAvgDlRate(), null, true);
                                }
                                if (activity.testHistory.getAvgUlRate() != null && !activity.testHistory.getAvgUlRate().isNaN()) {
                                    if (activity.testHistory.getAvgUlRate() != null && activity.testHistory.getAvgUlRate() > 100.0) {
                                        tvUpload.setText("" + Math.round(activity.testHistory.getAvgUlRate().doubleValue()));
                                    } else {
                                        tvUpload.setText(String.format(Locale.US, "%.2f", activity.testHistory.getAvgUlRate()));
                                    }
                                    AppUtils.setUploadIndicator(activity.testHistory.getType(), tvUpload, tvUploadUnit, activity.testHistory.getAvgUlRate(), null, false);
                                }
                                if (activity.testHistory.getStartedOn() != null) {
                                    String timeAgo = AppUtils.getTimeAgo(activity.testHistory.getStartedOn(), tvUnitAgo);
                                    // A time-ago text that starts with a minus sign is shown as a
                                    // dash; any other text, including an empty one, is shown as
                                    // is.
                                    tvMinAgo.setText("" + (timeAgo.length() <= 0 || timeAgo.charAt(0) != '-' ? timeAgo : "-"));
                                }
                                // The own distance uses the device's last location against the
                                // history position. A missing history coordinate leaves that value
                                // at the Location default of 0.
                                Location myLocation = LocationProvider.getInstance(activity.context).getLastLocation();
                                if (myLocation != null) {
                                    Location historyLocation = new Location("Location1");
                                    if (activity.testHistory.getLatitude() != null) {
                                        historyLocation.setLatitude(activity.testHistory.getLatitude());
                                    }
                                    if (activity.testHistory.getLongitude() != null) {
                                        historyLocation.setLongitude(activity.testHistory.getLongitude());
                                    }
                                    Float distance = AppUtils.distanceKm(myLocation, historyLocation);
                                    Log.d(activity.logTag, "Distance: " + distance + " KM");
                                    if (distance != null) {
                                        tvDistance.setText(String.format(Locale.US, "%.1f", AppUtils.convertDistance(distance)));
                                    }
                                }
                            }
                            Bitmap ownerPicture = FriendsManager.getInstance(activity.context).getOwnerPic();
                            // The default avatar is decoded only for its size, so the circular
                            // owner picture gets the same dimensions as the default one.
                            Bitmap defaultPicture = BitmapFactory.decodeResource(activity.baseActivity.getResources(), R.drawable.default_user);
                            if (ownerPicture != null) {
                                ivPicture.setImageBitmap(AppUtils.createCircularBitmap(defaultPicture.getWidth(), defaultPicture.getHeight(), ownerPicture));
                            } else {
                                ivPicture.setImageResource(R.drawable.default_user);
                            }
                            ivPin.setImageResource(R.drawable.friends_pin_light_blue);
                        } else {
                            Friend friend = activity.infoWindowFriend;
                            if (friend != null) {
                                if (friend.getType() == RelationshipType.FRIENDS) {
                                    infoLayout.setBackgroundResource(R.drawable.pin_popup);
                                } else {
                                    infoLayout.setBackgroundResource(R.drawable.pin_popup);
                                }
                                if (activity.infoWindowFriend.getName() != null) {
                                    String friendName = activity.infoWindowFriend.getName();
                                    if (friendName != null && friendName.length() >= 20) {
                                        friendName = friendName.substring(0, 19) + "...";
                                    }
                                    tvName.setText("" + friendName);
                                }
                                if (activity.infoWindowFriend.getType() != null) {
                                    if (activity.infoWindowFriend.getType() == RelationshipType.FRIENDS) {
                                        tvGroup.setText("friend");
                                    } else if (activity.infoWindowFriend.getType() == RelationshipType.FAMILY) {
                                        tvGroup.setText("family");
                                    }
                                }
                                if (activity.infoWindowFriend.getPicture() != null) {
                                    Bitmap friendPicture = AppUtils.decodeBase64Bitmap(activity.infoWindowFriend.getPicture());
                                    Bitmap defaultPicture = BitmapFactory.decodeResource(activity.baseActivity.getResources(), R.drawable.default_user);
                                    ivPicture.setImageBitmap(AppUtils.createCircularBitmap(defaultPicture.getWidth(), defaultPicture.getHeight(), friendPicture));
                                } else {
                                    ivPicture.setImageResource(R.drawable.default_user);
                                }
                                LastTestResult friendResult = activity.infoWindowFriend.getLastTestResult();
                                if (friendResult != null) {
                                    Log.d(activity.logTag, "lastTestResult.getSignal():" + friendResult.getSignal());
                                    if (friendResult.getSignal() != null && friendResult.getSignal().intValue() != 0) {
                                        tvSignal.setText("" + friendResult.getSignal());
                                        AppUtils.formatSignal(friendResult.getSignal(), friendResult.getType(), tvSignalUnit, tvSignal, null);
                                    } else {
                                        tvSignal.setText("-");
                                    }
                                    if (friendResult.getDlRate() != null) {
                                        if (friendResult.getDlRate() != null && friendResult.getDlRate() > 100.0) {
                                            tvDownload.setText("" + Math.round(friendResult.getDlRate().doubleValue()));
                                        } else {
                                            tvDownload.setText("" + String.format(Locale.US, "%.2f", friendResult.getDlRate()));
                                        }
                                        AppUtils.setDownloadIndicator(friendResult.getType(), tvDownload, tvDownloadUnit, friendResult.getDlRate(), null, true);
                                    }
                                    if (friendResult.getUlRate() != null) {
                                        if (friendResult.getUlRate() != null && friendResult.getUlRate() > 100.0) {
                                            tvUpload.setText("" + Math.round(friendResult.getUlRate().doubleValue()));
                                        } else {
                                            tvUpload.setText("" + String.format(Locale.US, "%.2f", friendResult.getUlRate()));
                                        }
                                        AppUtils.setUploadIndicator(friendResult.getType(), tvUpload, tvUploadUnit, friendResult.getUlRate(), null, false);
                                    }
                                    if (friendResult.getProvider() != null && friendResult.getType() != null) {
                                        if (!friendResult.getType().equalsIgnoreCase("3G") && !friendResult.getType().equalsIgnoreCase("2G")
                                                && !friendResult.getType().equalsIgnoreCase("LTE")) {
                                            tvProvider.setText("WiFi");
                                        } else {
                                            // The provider may carry HTML entities, and fromHtml
                                            // turns them into plain text before the length cut.
                                            String operatorName = Html.fromHtml(friendResult.getProvider()).toString();
                                            tvProvider.setText("" + (operatorName != null && operatorName.length() >= 12
                                                    ? operatorName.substring(0, 11) + "..." : operatorName));
                                        }
                                    }
                                    // A WiFi type sets the label even when the provider is
                                    // missing, which the check above requires.
                                    if (friendResult.getType() != null && !friendResult.getType().isEmpty() && friendResult.getType().equalsIgnoreCase("WiFi")
                                            && tvProvider != null) {
                                        tvProvider.setText("WiFi");
                                    }
                                    if (friendResult.getStartedOn() != null) {
                                        Long startedOn;
                                        try {
                                            // startedOn is held as text. After HTML unescaping it
                                            // must parse as a long; otherwise null is passed on to
                                            // getTimeAgo.
                                            startedOn = Long.parseLong(Html.fromHtml(friendResult.getStartedOn()).toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            startedOn = null;
                                        }
                                        AppLogger.debug(activity.logTag, "startedOn : " + startedOn);
                                        String timeAgo = AppUtils.getTimeAgo(startedOn, tvUnitAgo);
                                        if (timeAgo.length() > 0 && timeAgo.charAt(0) == '-') {
                                            timeAgo = "-";
                                        }
                                        AppLogger.debug(activity.logTag, "minAgo : " + timeAgo);
                                        tvMinAgo.setText("" + timeAgo);
                                    }
                                    // Friend distances run from getMyLocation, the own test
                                    // position when known, to the marker's position.
                                    Location myLocation = getMyLocation(activity);
                                    if (myLocation != null) {
                                        Location markerLocation = new Location("Location1");
                                        markerLocation.setLatitude(marker.getPosition().latitude);
                                        markerLocation.setLongitude(marker.getPosition().longitude);
                                        Float distance = AppUtils.distanceKm(myLocation, markerLocation);
                                        Log.d(activity.logTag, "Distance: " + distance + " KM");
                                        tvDistance.setText(String.format(Locale.US, "%.1f", AppUtils.convertDistance(distance)));
                                    }
                                }
                            }
                        }
                        // The marker is remembered and hidden while its window is shown. The
                        // window click and close listeners and a map click show it again.
                        activity.friendMarker = marker;
                        marker.setVisible(false);
                        return infoLayout;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the usage of a rank one holder that has a provider name, or the passed value when it
     * has none. For a holder with a name, it writes that name plus a comma to the first info text
     * when the own test type is 2G, 3G, 4G or LTE, and a dash otherwise. An exception returns
     * null.
     */
    public final Double applyRankOne(FriendsActivity activity, Double percentFirst, CarrierRankHolder cHolder) {
        if (cHolder != null) {
            try {
                if (cHolder.getProviderName() != null)
                    percentFirst = cHolder.getUsage();
                Log.d(activity.logTag, "cHolder : " + cHolder.getProviderName());
                if (activity.testHistory != null)
                    Log.d(activity.logTag, "testHistory.getType():" + activity.testHistory.getType());
                if (cHolder.getProviderName() != null) {
                    if (activity.testHistory != null && activity.testHistory.getType() != null) {
                        if (activity.testHistory.getType().equalsIgnoreCase("2G") || activity.testHistory.getType().equalsIgnoreCase("3G") || activity.testHistory.getType().equalsIgnoreCase("4G") || activity.testHistory.getType().equalsIgnoreCase("LTE"))
                            activity.firstInfoText.setText(Html.fromHtml(cHolder.getProviderName()) + ",");
                        else
                            activity.firstInfoText.setText("-");
                    } else
                        activity.firstInfoText.setText("-");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return percentFirst;
    }

    /**
     * Draws one person's pin as a bitmap marker and updates the plotting bookkeeping on the
     * activity. It composes pin, picture and pin again on a fresh canvas, and flags people sharing
     * the spot as plotted. It returns null without drawing when the id is already plotted, unless
     * the call comes from the friends list, search or overlap code, or the id is forced visible. A
     * drawn marker's id and position go into friendSelectedMap and friendMarkerLatLngMap.
     */
    public Marker addCustomMarker(int resource, Bitmap userPic, double latitude, double longitude, String measuredFor, Integer id, String fromWhere, FriendsActivity activity) {
        AppLogger.debug(activity.logTag, "from " + fromWhere + "userPic : " + userPic + " latitude : " + latitude + " longitude : " + longitude + " meOrOther : " + measuredFor + " nvId : " + id);
        LatLng point = new LatLng(latitude, longitude);

        // These per-call fields are reset first, so a call that returns early keeps no count or
        // bitmap from the previous marker.
        activity.lastLatLng = point;
        activity.pendingPosition = 0;
        activity.markerBitmap = null;
        activity.markerBitmapAlt = null;

        Friend netVflFriend = FriendsManager.getInstance(activity.context).getNvUserWrapper();
        Object[] data = new Object[2];
        try {
            Paint paint1 = new Paint();

            // The icon map is emptied so that getOverlappedMarkers fills it for this position
            // alone.
            if (activity.friendIconMap != null)
                activity.friendIconMap.clear();

            if (measuredFor != null && measuredFor.equalsIgnoreCase(RelationshipType.FRIENDS.name()) && activity.profileHelper == null)
                activity.profileHelper = DbController.getInstance(activity.context).getMyProfile();

            // When the user's saved position equals this point exactly, the id is flagged as
            // plotted. Unless the id is forced visible or requested from a list, search or the
            // overlap panel, it is then not drawn over the own marker.
            if (netVflFriend != null && netVflFriend.getLastTestResult() != null && netVflFriend.getLastTestResult().getLatitude() != null
                    && netVflFriend.getLastTestResult().getLongitude() != null
                    && netVflFriend.getLastTestResult().getLatitude() == latitude && netVflFriend.getLastTestResult().getLongitude() == longitude) {
                AppLogger.debug("marker-test", "nv id : " + id + " overlaps with profile");
                activity.friendSelectedMap.put(id, true);
            }

            paint1.setTextSize(35);
            paint1.setColor(Color.BLUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Marker m = null;
        Bitmap tempBitmap;
        try {
            // The icon canvas is activity.overlapCount wide and activity.markerImageIndex high. A
            // zero size makes createBitmap throw, and the catch returns null.
            tempBitmap = Bitmap.createBitmap(activity.overlapCount, activity.markerImageIndex, Bitmap.Config.ARGB_8888);
            Canvas canvasOverlay = new Canvas(tempBitmap);
            int[] overlappingMarkers = null;
            try {
                point = new LatLng(latitude, longitude);
                // The overlap lookup is skipped for overlap-panel markers, leaving both slots
                // null. Otherwise slot 0 holds the ids of people at the same spot and slot 1 the
                // number later drawn as "+n".
                if (fromWhere == null || !fromWhere.equalsIgnoreCase("FROM_OVERLAPPING_MARKER"))
                    data = FriendsManager.getInstance(activity.context).getOverlappedMarkers(activity.friendLatLngMap, activity.friendIconMap, point);

                if (data[0] != null)
                    overlappingMarkers = (int[]) data[0];
                if (data[1] != null)
                    activity.pendingPosition = (Integer) data[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            Paint paint1 = new Paint();
            // draw the original image in overlay
            Bitmap bitmap = BitmapFactory.decodeResource(activity.baseActivity.getResources(), resource);
            // The pin is drawn, then the picture, then the pin again, so the pin's frame lies over
            // the picture. A supplied picture is cut to a circle at the default avatar's size and
            // offset by a thirtieth of its width, for example 3 pixels for a 90 pixel avatar.
            canvasOverlay.drawBitmap(bitmap, 0, 0, paint1);
            try {
                if (userPic == null) {
                    Bitmap bitmapDisplay = BitmapFactory.decodeResource(activity.baseActivity.getResources(), R.drawable.default_user);
                    canvasOverlay.drawBitmap(bitmapDisplay, 0.0f, 0.0f, paint1);
                } else {
                    Bitmap defaultPic = FriendsManager.getInstance(activity.context).loadBitmapResource(R.drawable.default_user, activity.context);
                    if (defaultPic != null)
                        canvasOverlay.drawBitmap(AppUtils.createCircularBitmap(defaultPic.getWidth(), defaultPic.getHeight(), userPic), defaultPic.getWidth() / 30, defaultPic.getWidth() / 30, paint1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            canvasOverlay.drawBitmap(bitmap, 0, 0, paint1);

            if (activity.friendSelectedMap != null) {
                AppLogger.debug("marker-test", "addCustomMarkers markerPlot-: " + activity.friendSelectedMap.toString() + " nvId : " + id);
            }
            if (activity.friendSelectedMap != null && overlappingMarkers != null) {
                AppLogger.debug("marker-test", "addCustomMarkers overlappingMarkers-: " + Arrays.toString(overlappingMarkers));
                for (int i = 0; i < overlappingMarkers.length; i++) {
                    // Overlapping ids are flagged as plotted, so when their own call arrives the
                    // skip check below suppresses a separate marker; zero entries are ignored.
                    if (overlappingMarkers[i] != 0)
                        activity.friendSelectedMap.put(overlappingMarkers[i], true);
                }
            }

            // The own marker's id is flagged false, so the skip check never drops it.
            if (measuredFor != null && measuredFor.equalsIgnoreCase("Me") && id != null) {
                activity.friendSelectedMap.put(id, false);
            }

            // skip markers that are already plotted unless they are requested explicitly or kept visible
            if ((id == null || activity.friendSelectedMap == null || (activity.friendSelectedMap.get(id) != null && activity.friendSelectedMap.get(id)))
                    && (fromWhere == null || !fromWhere.equalsIgnoreCase("FROM_OVERLAPPING_MARKER"))
                    && (fromWhere == null || !fromWhere.equalsIgnoreCase("FROM_FRIENDS_LIST"))
                    && (fromWhere == null || !fromWhere.equalsIgnoreCase("FROM_FRIENDS_SEARCH"))) {
                // A plotted id, or a null id, is still drawn when friendVisibilityMap holds true
                // for it. For example, id 7 flagged by an earlier overlap, with no visibility
                // entry and a null fromWhere, returns null here, while the same id coming from the
                // friends list is drawn.
                if (activity.friendVisibilityMap == null || activity.friendVisibilityMap.get(id) == null || !activity.friendVisibilityMap.get(id)) {
                    return null;
                }
            }
            // In comparison mode the forced visibility is cleared, so later refreshes apply the
            // range rule to this id again.
            if (activity.isComparisonActive)
                activity.friendVisibilityMap.put(id, false);

            activity.markerCanvas = canvasOverlay;
            int pendingPosition = activity.pendingPosition;
            // A positive count is drawn onto the canvas, and so into tempBitmap, before the icon
            // is made from it.
            if (pendingPosition > 0) {
                activity.markerSelectionIndex = pendingPosition;
                FriendsManager.getInstance(activity.context).drawMarkerCounter("+" + activity.pendingPosition, activity.markerCanvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return m;
        }

        try {
            // The title is the measuredFor text and the snippet is the id as text ("null" for a
            // null id); the click and info window code parse it back.
            m = activity.googleMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(tempBitmap)).title(measuredFor).snippet(id + ""));
            if (m != null) {
                // Overlap-panel markers keep their icon in markerBitmap and the others in
                // markerBitmapAlt, and restoreSelectedMarker prefers markerBitmap. userMarker
                // always ends up as the last marker added.
                if (fromWhere == null || !fromWhere.equalsIgnoreCase("FROM_OVERLAPPING_MARKER")) {
                    activity.lastLatLng = point;
                    activity.markerBitmapAlt = tempBitmap;
                }

                if (fromWhere != null && fromWhere.equalsIgnoreCase("FROM_OVERLAPPING_MARKER"))
                    activity.markerBitmap = tempBitmap;

                if (fromWhere != null && fromWhere.equalsIgnoreCase("FROM_FRIENDS_LIST"))
                    activity.overlapMarker = m;

                activity.userMarker = m;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (m != null) {
                m.setAnchor(activity.markerAnchorX, activity.markerAnchorY);
                m.setInfoWindowAnchor(activity.markerAnchorX, activity.markerAnchorY);
                m.setDraggable(false);
                // A flat marker lies on the map surface and turns with the map's rotation and
                // tilt.
                m.setFlat(true);
                // Recording the id as plotted is what makes a later plain call for the same id
                // return null.
                activity.friendMarkerLatLngMap.put(id, point);
                activity.friendSelectedMap.put(id, true);
            }
            AppLogger.debug("marker-test", "addCustomMarkers-in-if markerPlot-: " + activity.friendSelectedMap.toString());
            return m;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }


    /**
     * Replaces the activity's history with one built from a last test result; a missing provider
     * becomes "-". The start time must parse as a long after HTML unescaping. If it is missing or
     * does not parse, the history keeps the rates, type, provider and coordinates but has no start
     * time and no recorded signal. With a null result, an empty history remains.
     */
    public void createTestHistory(LastTestResult lastTestResult, FriendsActivity activity) {
        try {
            activity.testHistory = new TestHistory();
            activity.testHistory.setAvgDlRate(lastTestResult.getDlRate());
            activity.testHistory.setAvgUlRate(lastTestResult.getUlRate());
            activity.testHistory.setType(lastTestResult.getType());
            if (lastTestResult.getProvider() != null)
                activity.testHistory.setClientOperatorName(lastTestResult.getProvider());
            else
                activity.testHistory.setClientOperatorName("-");
            activity.testHistory.setLatitude(lastTestResult.getLatitude());
            activity.testHistory.setLongitude(lastTestResult.getLongitude());

            Long startedOn = Long.parseLong(Html.fromHtml(lastTestResult.getStartedOn()).toString());
            activity.testHistory.setStartedOn(startedOn);

            AppUtils.recordByNetworkType(lastTestResult.getSignal(), activity.testHistory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gives the chosen frame the dark border and every other frame in friendFrameSet the light
     * one; frames are compared by identity.
     */
    public void highlightOverlapFrame(FrameLayout currentFrame, FriendsActivity activity) {
        try {
            for (FrameLayout imageView : activity.friendFrameSet) {
                Log.d("FLBackgroundCheck ", " changeOverlappedImageBackground Method");
                if (currentFrame != imageView) {
                    imageView.setBackground(activity.baseActivity.getResources().getDrawable(R.drawable.circular_border_light_gray));
                } else {
                    imageView.setBackground(activity.baseActivity.getResources().getDrawable(R.drawable.circular_border_dark_blue));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Centres the camera on a marker. While isMeSelected is clear, it follows with a second
     * animation to the point computeCameraCenter gives for a clicked marker, and starting that
     * movement cuts the first animation short.
     */
    public final void animateToMarker(final Marker m, int offsetX, int offsetY, final FriendsActivity activity) {
        try {
            Projection proj = activity.googleMap.getProjection();

            // Converting the marker position to a screen point and back gives the same position,
            // up to projection rounding.
            final CameraUpdate cameraPosition = CameraUpdateFactory.newLatLng(proj.fromScreenLocation(proj.toScreenLocation(m.getPosition())));
            activity.googleMap.animateCamera(cameraPosition);

            Log.d("Map", "InfoMarkerOpen--->" + activity.isMapLoaded);
            Log.d("Map", "onMapClicked--->" + activity.isMeSelected);


            if (!activity.isMeSelected) {
                if (activity.isMapLoaded) {
                    activity.googleMap.animateCamera(CameraUpdateFactory.newLatLng(computeCameraCenter(true, true, activity)));
                } else
                    activity.googleMap.animateCamera(CameraUpdateFactory.newLatLng(computeCameraCenter(false, true, activity)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds one person to the better-than counters by comparing their last test with the user's
     * history; ties count in the user's favour. Nothing is counted without a history or without
     * the person's result. Only people of type FRIENDS or FAMILY raise a counter or a group count.
     */
    public void updateBetterThanCounts(Friend netVelocityFriend, FriendsActivity activity) {
        AppLogger.debug(activity.logTag, "checkBetterThan()");

        try {
            LastTestResult friend = netVelocityFriend.getLastTestResult();
            Double myDownload;
            Double myUpload;
            Integer mySignalLevel;

            // Without an own history nothing is counted. Both group counts then stay at 0, and
            // updateSignalBars draws nothing.
            if (activity.testHistory == null) {
                return;
            }

            TestHistory myData = activity.testHistory;
            myDownload = myData.getAvgDlRate();
            myUpload = activity.testHistory.getAvgUlRate();
            mySignalLevel = AppUtils.getSignalByNetworkType(activity.testHistory);

            Double frenDownload;
            Double frenUpload;
            Integer frenSignalLevel;

            if (friend == null) {
                return;
            }

            // The group counts rise only for people with a result, so friendsCount and familyCount
            // cover exactly the people compared.
            if (netVelocityFriend.getType() == RelationshipType.FRIENDS)
                getInstance(activity.context).friendsCount++;
            else if (netVelocityFriend.getType() == RelationshipType.FAMILY)
                getInstance(activity.context).familyCount++;
            frenDownload = friend.getDlRate();
            frenUpload = friend.getUlRate();
            frenSignalLevel = friend.getSignal();
            // Missing friend values count as the worst case, rates 0.0 and signal -999, so an own
            // download of 25.0 beats a friend with no download; a missing own value counts against
            // nobody.
            if (frenDownload == null)
                frenDownload = 0.0;
            if (frenUpload == null)
                frenUpload = 0.0;
            if (frenSignalLevel == null)
                frenSignalLevel = -999;


            // Counter mapping: download goes to count for friends and tripleCount for family,
            // upload to secondCount and tripleSignalLevel, and signal to signalLevel and
            // secondSignalLevel.
            if (myDownload != null && frenDownload != null && myDownload >= frenDownload) {
                if (netVelocityFriend.getType() == RelationshipType.FRIENDS)
                    activity.count++;
                else if (netVelocityFriend.getType() == RelationshipType.FAMILY)
                    activity.tripleCount++;
            }
            if (myUpload != null && frenUpload != null && myUpload >= frenUpload) {
                if (netVelocityFriend.getType() == RelationshipType.FRIENDS)
                    activity.secondCount++;
                else if (netVelocityFriend.getType() == RelationshipType.FAMILY)
                    activity.tripleSignalLevel++;
            }
            if (mySignalLevel != null && frenSignalLevel != null && mySignalLevel >= frenSignalLevel) {
                if (netVelocityFriend.getType() == RelationshipType.FRIENDS)
                    activity.signalLevel++;
                else if (netVelocityFriend.getType() == RelationshipType.FAMILY)
                    activity.secondSignalLevel++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the overlap panel with the first name and a count of the rest: " and +1 other" for two
     * people, " and +2 others" for three. It also sets a horizontal adapter over the list, which
     * is kept in overlappedFriends for restoreSelectedMarker.
     */
    public void updateOverlapPanel(final ArrayList<Friend> friendList, String name, final FriendsActivity activity) {
        try {
            activity.overlappedFriends = friendList;
            activity.tvMarkerUserName.setText(name);
            if (friendList.size() - 1 == 1)
                activity.tvMarkerUserCount.setText(" and +" + (friendList.size() - 1) + " other at location");
            else
                activity.tvMarkerUserCount.setText(" and +" + (friendList.size() - 1) + " others at location");
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            activity.rvMarkerItemImages.setLayoutManager(layoutManager);
            OverlappingMarkerAdapter overlappingAdapter = new OverlappingMarkerAdapter(activity.context, friendList, R.layout.layout_overlapping_marker);
            activity.rvMarkerItemImages.setAdapter(overlappingAdapter);
            activity.overlappedMarkerDetailsLayout.setOnClickListener(activity);
            activity.layoutMarkerItemsImages.setOnClickListener(activity);
            activity.llOverlappedMarkerCancel.setOnClickListener(activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides at start whether a logged-in profile exists. With a non-zero id and a connection, it
     * reads the stored friends profile text and sets Facebook as the network when the profile
     * names it. Without such a profile, it ends any Facebook session, sets isSearchActive and
     * clears the user picture.
     */
    public void checkUserProfile(final FriendsActivity activity) {
        try {
            if (activity.profileHelper == null)
                activity.profileHelper = DbController.getInstance(activity.context).getMyProfile();

            // A zero id counts as not logged in, the same test updateUser applies.
            if (activity.profileHelper != null && activity.profileHelper.getNetvelocityId() != null && activity.profileHelper.getNetvelocityId().longValue() != 0L) {
                AppLogger.debug(activity.logTag, "onCreated(): user exists");

                // Without a connection, a logged-in profile is left as it is and socialNetwork is
                // not set.
                if (activity.context != null && NetworkUtils.getInstance(activity.context).isConnected()) {
                    getFriendsProfile(activity.baseActivity);
                    if (activity.profileHelper == null)
                        activity.profileHelper = DbController.getInstance(activity.context).getMyProfile();
                    if (activity.profileHelper != null) {
                        // A profile with no social network name throws here, and the catch skips
                        // the rest.
                        if (activity.profileHelper.getSocialNetwork().equalsIgnoreCase(SocialNetwork.FACEBOOK.name()))
                            activity.socialNetwork = SocialNetwork.FACEBOOK;
                    }
                }
            } else {
                AppLogger.debug(activity.logTag, "onCreated(): user doesn't exists, opening inviteFriendPopup()");
                // The Facebook session is ended only when a current access token exists.
                if (AccessToken.getCurrentAccessToken() != null) {
                    FriendsManager.getInstance(activity.context).facebookLogout();
                }
                activity.isSearchActive = true;
                activity.userPicBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The badge shows the number of pending requests with the active icon; when there are none it
     * hides, and the icon turns grey.
     */
    public void updateFriendBadge(FriendsActivity activity) {
        try {
            if (FriendsScreenManager.getInstance(activity.context).pendingDisplay != null && FriendsScreenManager.getInstance(activity.context).pendingDisplay.size() > 0) {
                activity.pendingCountText.setVisibility(View.VISIBLE);
                activity.pendingCountText.setText("" + FriendsScreenManager.getInstance(activity.context).pendingDisplay.size());

                activity.ivPendingRequest.setImageResource(R.drawable.friends_blue);
            } else {
                activity.pendingCountText.setVisibility(View.GONE);
                activity.ivPendingRequest.setImageResource(R.drawable.friends_grey);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Empties the map and starts a new plotted-flag map seeded from friendVisibilityMap. Ids
     * forced visible therefore count as plotted, yet still pass addCustomMarker's visibility
     * check.
     */
    public final void clearMap(final FriendsActivity activity) {
        try {

            // GoogleMap.clear removes every marker, circle and other overlay. Marker objects still
            // held in activity fields remain as objects but are no longer on the map.
            activity.googleMap.clear();
            activity.friendSelectedMap = new HashMap<Integer, Boolean>();

            if (activity.friendVisibilityMap != null && activity.friendVisibilityMap.size() > 0) {
                activity.friendSelectedMap.putAll(activity.friendVisibilityMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the pending list with a new adapter over pendingDisplay when it has entries. Otherwise
     * it hides the list and shows "No Invitation" to a logged-in user, or the login hint. The view
     * and the hint are checked for null because the popup may not exist yet.
     */
    public void updatePendingList(FriendsActivity activity) {
        try {
            if (FriendsScreenManager.getInstance(activity.context).pendingDisplay != null && FriendsScreenManager.getInstance(activity.context).pendingDisplay.size() > 0) {

                if (FriendsScreenManager.getInstance(activity.context).pendingListView != null)
                    FriendsScreenManager.getInstance(activity.context).pendingListView.setVisibility(View.VISIBLE);
                if (activity.pendingPopupHintText != null)
                    activity.pendingPopupHintText.setVisibility(View.GONE);
                if (FriendsScreenManager.getInstance(activity.context).pendingDisplay != null && activity.context != null) {
                    // The adapter wraps pendingDisplay itself, so it shows whatever that shared
                    // list holds when it draws.
                    activity.pendingAdapter = new FriendListAdapter(activity.context, FriendsScreenManager.getInstance(activity.context).pendingDisplay);
                }
                if (FriendsScreenManager.getInstance(activity.context).pendingListView != null)
                    FriendsScreenManager.getInstance(activity.context).pendingListView.setAdapter(activity.pendingAdapter);
                if (activity.pendingAdapter != null)
                    activity.pendingAdapter.notifyDataSetChanged();
            } else {
                if (FriendsScreenManager.getInstance(activity.context).pendingListView != null)
                    FriendsScreenManager.getInstance(activity.context).pendingListView.setVisibility(View.GONE);
                if (activity.profileHelper != null && activity.profileHelper.getNetvelocityId() != null && activity.pendingPopupHintText != null) {
                    activity.pendingPopupHintText.setText("No Invitation");
                } else {
                    if (activity.pendingPopupHintText != null)
                        activity.pendingPopupHintText.setText("Login to social network accounts and invite your friends!\nClick invite more people to use this feature");
                }
                if (activity.pendingPopupHintText != null)
                    activity.pendingPopupHintText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears focus and, for an autocomplete field, its highlighted suggestion; a null view is
     * ignored.
     */
    public void clearViewFocus(View v) {
        if (v != null) {
            try {
                v.clearFocus();
                if (v instanceof AutoCompleteTextView)
                    ((AutoCompleteTextView) v).clearListSelection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // a helper method to set the ranking values for all 3 types
    public void setRankingValues(String rank1percent, String rank2Percent, String rank3Percent, FriendsActivity activity) {
        AppLogger.debug(activity.logTag, "setRankingValues rank1percent : " + rank1percent + " rank2Percent : " + rank2Percent + " rank3Percent : " + rank3Percent);
        try {
            // A value of exactly "0.0", or null, leaves that ring as it was. The sweep is the
            // percentage times 3.6 degrees, so "50" fills 180 of 360. A value that is not a number
            // throws and stops the remaining rings.
            if (rank1percent != null && !rank1percent.equalsIgnoreCase("0.0")) {

                if (HomeActivity.isCellInfoEnabled)
                    activity.rankOneRing.setTextSize(55);
                else if (HomeActivity.isDeviceXXXHdpi)
                    activity.rankOneRing.setTextSize(10);
                activity.rankOneRing.setText("" + rank1percent);
                activity.rankOneRing.setSweepAngle((int) (Double.parseDouble(rank1percent) * 3.6));
                activity.rankOneRing.setTextColor(Color.parseColor("#FFFFFF"));
                activity.rankOneRing.setProgressColor(Color.parseColor("#01A9DB"));
                activity.rankOneIcon.setImageResource(R.drawable.count_one);
            }
            if (rank2Percent != null && !rank2Percent.equalsIgnoreCase("0.0")) {

                if (HomeActivity.isCellInfoEnabled)
                    activity.rankTwoRing.setTextSize(55);
                else if (HomeActivity.isDeviceXXXHdpi)
                    activity.rankTwoRing.setTextSize(20);
                activity.rankTwoRing.setText("" + rank2Percent);
                activity.rankTwoRing.setSweepAngle((int) (Double.parseDouble(rank2Percent) * 3.6));
                activity.rankTwoRing.setTextColor(Color.parseColor("#FFFFFF"));
                activity.rankTwoRing.setProgressColor(Color.parseColor("#01A9DB"));
                activity.rankTwoIcon.setImageResource(R.drawable.count_two);
            }
            if (rank3Percent != null && !rank3Percent.equalsIgnoreCase("0.0")) {

                if (HomeActivity.isCellInfoEnabled)
                    activity.rankThreeRing.setTextSize(55);
                else if (HomeActivity.isDeviceXXXHdpi)
                    activity.rankThreeRing.setTextSize(10);
                activity.rankThreeRing.setText("" + rank3Percent);
                activity.rankThreeRing.setSweepAngle((int) (Double.parseDouble(rank3Percent) * 3.6));
                activity.rankThreeRing.setTextColor(Color.parseColor("#FFFFFF"));
                activity.rankThreeRing.setProgressColor(Color.parseColor("#01A9DB"));
                activity.rankThreeIcon.setImageResource(R.drawable.count_three);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs out (LogoutTask): ends the Facebook session of a Facebook profile, clears the stored
     * friends data and profile, closes the screen, then cancels notification 8. cancel only
     * matches a notification posted with that id and no tag.
     */
    public void onResumeFriends(FriendsActivity activity) {

        try {

            // networkHelperName keeps its earlier value when no profile is loaded.
            if (activity.profileHelper != null)
                activity.networkHelperName = activity.profileHelper.getSocialNetwork();
            // The Facebook logout needs both a Facebook network name and a live access token; the
            // general logout below runs either way.
            if (activity.networkHelperName != null && activity.networkHelperName.equalsIgnoreCase(SocialNetwork.FACEBOOK.name()) && AccessToken.getCurrentAccessToken() != null) {
                FriendsManager.getInstance(activity.context).facebookLogout();
            }

            FriendsManager.getInstance(context).logout(activity);
            FriendsManager.getInstance(context).closePopups(true, activity);

            ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(8);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows or hides the ranking views as a group and gives the three level labels the opposite
     * visibility. Only VISIBLE and GONE are swapped. For INVISIBLE, the signal and upload labels
     * are left unchanged and the download label is hidden.
     */
    public void setRankVisibility(int visible, final FriendsActivity activity) {
        try {
            activity.overlayLayout.setVisibility(visible);
            activity.markerInfoLayout.setVisibility(visible);
            activity.initViews.setVisibility(visible);
            // the level labels take the opposite visibility
            if (visible == View.VISIBLE)
                visible = View.GONE;
            else if (visible == View.GONE)
                visible = View.VISIBLE;

            if (visible == View.VISIBLE)
                activity.signalLevelText.setVisibility(View.VISIBLE);
            else if (visible == View.GONE)
                activity.signalLevelText.setVisibility(View.GONE);

            if (visible == View.VISIBLE)
                activity.downloadLevelText.setVisibility(View.VISIBLE);
            else
                activity.downloadLevelText.setVisibility(View.GONE);

            if (visible == View.VISIBLE)
                activity.uploadLevelText.setVisibility(View.VISIBLE);
            else if (visible == View.GONE)
                activity.uploadLevelText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reloads the stored profile. For a non-zero id, it fetches the user by key and starts a
     * friends fetch on the shared thread pool unless one is in progress. The boolean passed to
     * FetchFriendsTask is true only when the request type equals the FriendsActivity class name.
     */
    public void updateUser(String requestType, FriendsActivity activity) {
        AppLogger.debug(activity.logTag, "updateUser()");

        try {
            activity.profileHelper = DbController.getInstance(activity.context).getMyProfile();

            if (activity.profileHelper != null && activity.profileHelper.getNetvelocityId() != null && activity.profileHelper.getNetvelocityId().longValue() != 0L) {
                AppLogger.debug(activity.logTag, "netvelocityId: " + activity.profileHelper.getNetvelocityId());

                if (activity.profileHelper.getUserKey() != null)
                    new FetchUserTask(activity).execute(activity.profileHelper.getUserKey());
                try {
                    if (requestType != null && requestType.equalsIgnoreCase(FriendsActivity.class.getSimpleName())) {
                        if (!activity.isFetchInProgress) {
                            new FetchFriendsTask(activity, null, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        if (!activity.isFetchInProgress) {
                            new FetchFriendsTask(activity, null, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rank two counterpart of applyRankOne: usage from a named holder, and the provider text
     * written to the second info text.
     */
    public final Double applyRankTwo(FriendsActivity activity, Double percentSecond, CarrierRankHolder cHolder) {
        if (cHolder != null) {
            try {
                if (cHolder.getProviderName() != null)
                    percentSecond = cHolder.getUsage();

                Log.d(activity.logTag, "cHolder : " + cHolder.getProviderName());

                if (activity.testHistory != null)
                    Log.d(activity.logTag, "testHistory.getType():" + activity.testHistory.getType());

                if (cHolder.getProviderName() != null) {
                    if (activity.testHistory != null && activity.testHistory.getType() != null) {
                        if (activity.testHistory.getType().equalsIgnoreCase("2G") || activity.testHistory.getType().equalsIgnoreCase("3G") || activity.testHistory.getType().equalsIgnoreCase("4G") || activity.testHistory.getType().equalsIgnoreCase("LTE"))
                            activity.secondInfoText.setText(Html.fromHtml(cHolder.getProviderName()) + ",");
                        else
                            activity.secondInfoText.setText("-");
                    } else
                        activity.secondInfoText.setText("-");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return percentSecond;
    }


    /**
     * Handles the raw JSON from a fetch. It saves and parses a new comparison list, or falls back
     * to the stored one, then parses the friends response and rebuilds the lists through
     * initFriendsList.
     */
    public void handleFriendsResponse(String response, String comparisionJson, final FriendsActivity activity) throws IOException {
        try {
            SharedPreferences prefs = activity.baseActivity.getSharedPreferences("Friends", Context.MODE_PRIVATE);

            // Comparison JSON that Gson cannot parse throws before it is saved, and the outer
            // catch then skips the friends response as well.
            if (comparisionJson != null && !comparisionJson.isEmpty()) {
                AppLogger.debug(activity.logTag, "carrierRank is not null");
                AppLogger.debug(activity.logTag, "carrierRank is not null");
                // The parsed list feeds selectFamilyTab, selectFriendsTab and selectMeTab while
                // the comparison view is active.
                activity.carrierRankList = new Gson().fromJson(comparisionJson, CarrierRankList.class);
                AppLogger.debug(activity.logTag, "carrierRankList: " + activity.carrierRankList.toString());
                SharedPreferences.Editor edit = prefs.edit();
                // Saved under the key loadCarrierRank reads when a later response brings no
                // comparison data.
                edit.putString("keyCarrierComparision", comparisionJson);
                edit.commit();
                AppLogger.debug(activity.logTag, "Rank list saved in sharedPreference");
            } else {
                loadCarrierRank(prefs, activity);
            }

            AppLogger.debug(activity.logTag, "getFriendJson() response: " + response);
            if (response != null && !response.isEmpty()) {
                AppLogger.debug(activity.logTag, "converting response into list myFriendsWrapper");
                try {
                    // If fromJson throws, friendsResponse keeps the empty object created on the
                    // line before. The catch takes Throwable, so errors such as running out of
                    // memory are also logged and swallowed.
                    activity.friendsResponse = new FriendsResponse();
                    activity.friendsResponse = new Gson().fromJson(response, FriendsResponse.class);
                    // fromJson returns null for the JSON text null, in which case the lists are
                    // left as they were.
                    if (activity.friendsResponse != null)
                        initFriendsList(activity);
                    AppLogger.debug(activity.logTag, "response is not null, myFriendsWrapper has been created");
                } catch (Throwable t) {
                    AppLogger.error(activity.logTag, "Exception in myFriendsWrapper: " + t.getLocalizedMessage());
                    t.printStackTrace();
                }
            } else {
                AppLogger.debug(activity.logTag, "response is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * permitAll lifts every StrictMode thread check, such as disk and network access on the main
     * thread, for the calling thread only.
     */
    public void relaxStrictMode() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }


    public final void setSoftInputAdjust(final FriendsActivity activity) {
        try {
            // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard hidden when the window gains
            // focus.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a history into a new last test result, saves it through FriendsManager and returns
     * it. A missing start time or address becomes the text null, and a null history throws inside
     * the try, so null is returned.
     */
    public final LastTestResult buildLastTestResult(TestHistory testHistory, final FriendsActivity activity) {
        try {
            LastTestResult lastTestResult = new LastTestResult();
            lastTestResult.setStartedOn(testHistory.getStartedOn() + "");

            lastTestResult.setType(testHistory.getType());
            lastTestResult.setDlRate(testHistory.getAvgDlRate());
            lastTestResult.setUlRate(testHistory.getAvgUlRate());
            lastTestResult.setAddress(testHistory.getAddress() + "");

            lastTestResult.setLatitude(testHistory.getLatitude());
            lastTestResult.setLongitude(testHistory.getLongitude());
            lastTestResult.setProvider(testHistory.getClientOperatorName());

            Integer signal = AppUtils.getSignalByNetworkType(testHistory);
            lastTestResult.setSignal(signal);
            FriendsManager.getInstance(activity.context).saveTestResult(lastTestResult);
            return lastTestResult;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the stored comparison only when the key exists; otherwise carrierRankList keeps its
     * current value.
     */
    public void loadCarrierRank(SharedPreferences prefs, final FriendsActivity activity) {

        try {
            // A stored value that Gson cannot parse throws and is caught, leaving carrierRankList
            // unchanged.
            if (prefs.contains("keyCarrierComparision")) {
                String carrierJsonFromPreference = prefs.getString("keyCarrierComparision", "");

                activity.carrierRankList = new Gson().fromJson(carrierJsonFromPreference, CarrierRankList.class);
                AppLogger.debug(activity.logTag, "from preference, carrierRankList: " + activity.carrierRankList.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws the three rings from better-than percentages. A value of 50 or more shows as "Better
     * than" with that value. Below 50 it shows as "Worse than" with 100 minus the value, so 30
     * becomes 70 with a 252 degree sweep.
     */
    public void updateSignalBars(Integer signalValue, Integer downloadValue, Integer uploadValue, FriendsActivity activity) {
        try {

            // Both counts at 0 mean nobody was compared, so the rings keep their previous drawing.
            if ((FriendsScreenManager.getInstance(activity.context).familyCount == 0) && (FriendsScreenManager.getInstance(activity.context).friendsCount == 0)) {
                AppLogger.debug(activity.logTag, "0 friends and family");
                return;
            }
            if (signalValue >= 50) {
                AppLogger.debug(activity.logTag, "singnal value:" + signalValue);
                if (HomeActivity.isCellInfoEnabled)
                    activity.rankOneRing.setTextSize(55);
                else if (HomeActivity.isDeviceXXXHdpi)
                    activity.rankOneRing.setTextSize(10);
                activity.rankOneRing.setText("" + signalValue);
                activity.signalLevelText.setText("Signal strength\nBetter than");
                activity.rankOneRing.setSweepAngle((int) (signalValue * 3.6));
                activity.rankOneRing.setTextColor(Color.parseColor("#8BC90E"));
                activity.rankOneRing.setProgressColor(Color.parseColor("#8BC90E"));
            } else {
                Integer worseSignal = 100 - signalValue;
                AppLogger.debug(activity.logTag, "singnal value:" + signalValue);
                if (HomeActivity.isCellInfoEnabled)
                    activity.rankOneRing.setTextSize(55);
                else if (HomeActivity.isDeviceXXXHdpi)
                    activity.rankOneRing.setTextSize(10);
                activity.rankOneRing.setText("" + worseSignal);
                activity.signalLevelText.setText("Signal strength\nWorse than");
                activity.rankOneRing.setSweepAngle((int) (worseSignal * 3.6));
                activity.rankOneRing.setTextColor(Color.parseColor("#FF2B2B"));
                activity.rankOneRing.setProgressColor(Color.parseColor("#FE2B2B"));
            }

            if (downloadValue >= 50) {
                AppLogger.debug(activity.logTag, "download value:" + downloadValue);
                if (HomeActivity.isCellInfoEnabled)
                    activity.rankTwoRing.setTextSize(50);
                else if (HomeActivity.isDeviceXXXHdpi)
                    activity.rankTwoRing.setTextSize(10);
                activity.rankTwoRing.setText("" + downloadValue);
                activity.downloadLevelText.setText("Download speed\nBetter than");
                activity.rankTwoRing.setSweepAngle((int) (downloadValue * 3.6));
                activity.rankTwoRing.setTextColor(Color.parseColor("#8BC90E"));
                activity.rankTwoRing.setProgressColor(Color.parseColor("#8BC90E"));
            } else {
                Integer worseDownload = 100 - downloadValue;
                AppLogger.debug(activity.logTag, "download value:" + downloadValue);
                if (HomeActivity.isCellInfoEnabled)
                    activity.rankTwoRing.setTextSize(55);
                else if (HomeActivity.isDeviceXXXHdpi)
                    activity.rankTwoRing.setTextSize(10);
                activity.rankTwoRing.setText("" + worseDownload);
                activity.downloadLevelText.setText("Download speed\nWorse than");
                activity.rankTwoRing.setSweepAngle((int) (worseDownload * 3.6));
                activity.rankTwoRing.setTextColor(Color.parseColor("#FE2B2B"));
                activity.rankTwoRing.setProgressColor(Color.parseColor("#FE2B2B"));
            }

            if (uploadValue >= 50) {
                AppLogger.debug(activity.logTag, "upload value:" + uploadValue);
                if (HomeActivity.isCellInfoEnabled)
                    activity.rankThreeRing.setTextSize(50);
                else if (HomeActivity.isDeviceXXXHdpi)
                    activity.rankThreeRing.setTextSize(10);
                activity.rankThreeRing.setText("" + uploadValue);
                activity.uploadLevelText.setText("Upload speed\nBetter than");
                activity.rankThreeRing.setSweepAngle((int) (uploadValue * 3.6));
                activity.rankThreeRing.setTextColor(Color.parseColor("#8BC90E"));
                activity.rankThreeRing.setProgressColor(Color.parseColor("#8BC90E"));
            } else {
                Integer worseUpload = 100 - uploadValue;
                AppLogger.debug(activity.logTag, "upload value:" + uploadValue);
                if (HomeActivity.isCellInfoEnabled)
                    activity.rankThreeRing.setTextSize(55);
                else if (HomeActivity.isDeviceXXXHdpi)
                    activity.rankThreeRing.setTextSize(10);
                activity.rankThreeRing.setText("" + worseUpload);
                activity.uploadLevelText.setText("Upload speed\nWorse than");
                activity.rankThreeRing.setSweepAngle((int) (worseUpload * 3.6));
                activity.rankThreeRing.setTextColor(Color.parseColor("#FE2B2B"));
                activity.rankThreeRing.setProgressColor(Color.parseColor("#FE2B2B"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Restores the lists and positions saved by saveListInPreference and recounts the better-than
     * counters over the saved friends and family. It returns true when anything was saved. The
     * display lists are not touched; the restored people go into friendProfileList.
     */
    public boolean loadFriendsFromPreferences(final FriendsActivity activity) {

        try {
            AppLogger.debug(activity.logTag, "getFriendsFromPreference()");

            // The counters restart at 0 because updateBetterThanCounts below adds to them.
            activity.tripleSignalLevel = activity.tripleCount = activity.secondSignalLevel = activity.secondCount = activity.count = activity.signalLevel = getInstance(activity.context).familyCount = getInstance(activity.context).friendsCount = 0;
            SharedPreferences prefs = activity.baseActivity.getSharedPreferences("Friends", Context.MODE_PRIVATE);
            Type listType = new TypeToken<ArrayList<Friend>>() {
            }.getType();
            // A missing key leaves the earlier saved list in place rather than clearing it.
            if (prefs.contains("keyFriendsList")) {
                String listFriendsJson = prefs.getString("keyFriendsList", null);
                AppLogger.debug(activity.logTag, "get listFriendsJson: " + listFriendsJson);
                // The TypeToken carries the element type, so Gson builds Friend objects rather
                // than untyped maps.
                FriendsScreenManager.getInstance(activity.context).listSavedFriends = new Gson().fromJson(listFriendsJson, listType);
            }
            if (prefs.contains("keyFamilyList")) {
                String listFamilyJson = prefs.getString("keyFamilyList", null);
                FriendsScreenManager.getInstance(activity.context).listSavedFamily = new Gson().fromJson(listFamilyJson, listType);
            }
            if (prefs.contains("keyPendingList")) {
                String listPendingJson = prefs.getString("keyPendingList", null);
                FriendsScreenManager.getInstance(activity.context).listSavedPending = new Gson().fromJson(listPendingJson, listType);
            }

            if (prefs.contains("MARKER_LATLNGS")) {
                String markerLatlngsJson = prefs.getString("MARKER_LATLNGS", null);
                Type mapType = new TypeToken<HashMap<Integer, LatLng>>() {
                }.getType();
                if (markerLatlngsJson != null)
                    activity.friendLatLngMap = new Gson().fromJson(markerLatlngsJson, mapType);
            }
            if (activity.friendLatLngMap != null)
                AppLogger.debug("marker-test", "getFriendsFromPreference markerLatlngs : " + activity.friendLatLngMap.toString());

            // A saved list stored as the JSON text null comes back null, so addAll throws and the
            // method returns false.
            activity.friendProfileList.clear();
            activity.friendProfileList.addAll(FriendsScreenManager.getInstance(activity.context).listSavedFriends);
            activity.friendProfileList.addAll(FriendsScreenManager.getInstance(activity.context).listSavedFamily);
            if (activity.friendProfileList != null) {
                for (Friend friend : activity.friendProfileList)
                    updateBetterThanCounts(friend, activity);
            }
            // Returns true when pending entries exist, or when none exist but friends or family
            // do; false when all were empty.
            if (FriendsScreenManager.getInstance(activity.context).listSavedPending.size() == 0) {
                if (activity.friendProfileList.size() != 0)
                    return true;
                else
                    return false;
            } else {
                return true;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Rank three counterpart of applyRankOne: usage from a named holder, and the provider text
     * written to the third info text.
     */
    public final Double applyRankThree(FriendsActivity activity, Double percentTriple, CarrierRankHolder cHolder) {
        if (cHolder != null) {
            try {
                if (cHolder.getProviderName() != null)
                    percentTriple = cHolder.getUsage();

                AppLogger.debug(activity.logTag, "cHolder : " + cHolder.getProviderName());

                if (activity.testHistory != null)
                    Log.d(activity.logTag, "testHistory.getType():" + activity.testHistory.getType());

                if (cHolder.getProviderName() != null) {
                    if (activity.testHistory != null && activity.testHistory.getType() != null) {
                        if (activity.testHistory.getType().equalsIgnoreCase("2G") || activity.testHistory.getType().equalsIgnoreCase("3G") || activity.testHistory.getType().equalsIgnoreCase("4G") || activity.testHistory.getType().equalsIgnoreCase("LTE"))
                            activity.thirdInfoText.setText(Html.fromHtml(cHolder.getProviderName()) + ",");
                        else
                            activity.thirdInfoText.setText("-");
                    } else
                        activity.thirdInfoText.setText("-");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return percentTriple;
    }

    /**
     * Keeps the people whose last test lies within 20 km of the user, the limit included, plus
     * anyone farther whose id is marked true in friendVisibilityMap. Without an own location every
     * distance stays null, so only those marked people remain. The result is a new list in input
     * order.
     */
    public ArrayList<Friend> filterFriendsInRange(ArrayList<Friend> carrierMarkerList, FriendsActivity activity) {

        AppLogger.debug(activity.logTag, "getFriendsInRange()");
        ArrayList<Friend> netVelocityFriendsActiveList = new ArrayList<>();
        try {
            // get my current location
            Location myLocation = getMyLocation(activity);

            Location profileLocation = new Location("friendLocation");
            Float distance = null;
            Double friendLatitude, friendLongitude;
            if (carrierMarkerList != null)
                for (Friend netVflFriend : carrierMarkerList) {
                    if (netVflFriend != null && netVflFriend.getLastTestResult() != null) {
                        friendLatitude = netVflFriend.getLastTestResult().getLatitude();
                        friendLongitude = netVflFriend.getLastTestResult().getLongitude();

                        if (friendLatitude != null && friendLongitude != null) {
                            // The || lets a position through when at least one coordinate is a
                            // number; only entries with both NaN are skipped.
                            if (!friendLatitude.isNaN() || !friendLongitude.isNaN()) {
                                profileLocation.setLatitude(friendLatitude);
                                profileLocation.setLongitude(friendLongitude);

                                if (myLocation != null)
                                    distance = AppUtils.distanceKm(myLocation, profileLocation);

                                AppLogger.debug(activity.logTag, "name: " + netVflFriend.getName() + ", Distance: " + distance);
                                // For example, a friend 19.8 km away is kept, and one 20.5 km away
                                // only when marked visible, as moveToFriendMarker does.
                                if (distance != null && distance.floatValue() <= 20) {
                                    netVelocityFriendsActiveList.add(netVflFriend);

                                } else {
                                    if (netVflFriend.getId() != null && activity.friendVisibilityMap != null && activity.friendVisibilityMap.get(netVflFriend.getId()) != null && activity.friendVisibilityMap.get(netVflFriend.getId())) {
                                        netVelocityFriendsActiveList.add(netVflFriend);
                                    }
                                }
                            }
                        }
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netVelocityFriendsActiveList;
    }

    /**
     * Adopts a received last test result. Without a history, one is built from it; with a history,
     * the start time check below decides, comparing the result's text parsed as a long with the
     * history's time, so 2000 beats 1500. Whenever a result is given, the signal values are shown
     * again and the result is saved, even when it was not newer or its time failed to parse.
     */
    public final void updateLastTest(LastTestResult lastTestResult, FriendsActivity activity) {
        try {
            if (activity.testHistory == null && lastTestResult != null) {
                createTestHistory(lastTestResult, activity);
                FriendsManager.getInstance(context).showSignalValues(activity);
                FriendsManager.getInstance(activity.context).saveTestResult(lastTestResult);
            } else if (lastTestResult != null) {
                try {
                    // only take the received result when it is newer than the current history
                    if (lastTestResult.getStartedOn() != null && activity.testHistory.getStartedOn() != null
                            && Long.valueOf(lastTestResult.getStartedOn()) > Long.valueOf(activity.testHistory.getStartedOn().longValue()))
                        createTestHistory(lastTestResult, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                FriendsManager.getInstance(context).showSignalValues(activity);
                FriendsManager.getInstance(activity.context).saveTestResult(lastTestResult);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for logout confirmation. The dialog cannot be dismissed with back; Yes runs LogoutTask
     * on the thread pool and No closes the dialog.
     */
    public void showLogoutDialog(final FriendsActivity activity) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.baseActivity);
            // A dialog already on screen blocks a second one.
            if (activity.confirmDialog == null || !activity.confirmDialog.isShowing()) {
                builder.setMessage("Confirm Logout")
                        .setCancelable(false)
                        .setTitle(" ")
                        .setIcon(R.drawable.header_logo_green)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                new LogoutTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                activity.confirmDialog = builder.create();
                activity.confirmDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the history's position when both coordinates are present and non-zero; otherwise it
     * uses the last location from LocationProvider, which may be null. On an exception null is
     * returned.
     */
    public Location getMyLocation(FriendsActivity activity) {
        try {
            Location myLocation = null;

            // Zero coordinates are treated as unknown, the same rule initMapState applies to the
            // database history.
            if (activity.testHistory != null && activity.testHistory.getLatitude() != null && activity.testHistory.getLongitude() != null && activity.testHistory.getLatitude() != 0 && activity.testHistory.getLongitude() != 0) {
                myLocation = new Location("myHistoryLocation");
                myLocation.setLatitude(activity.testHistory.getLatitude());
                myLocation.setLongitude(activity.testHistory.getLongitude());
            } else
                myLocation = LocationProvider.getInstance(activity.context).getLastLocation();

            return myLocation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Closes every swipe row in friendsSyncHelper except the given one, compared by identity, so
     * at most one row stays open.
     */
    public void closeOtherSwipeLayouts(SwipeLayout swipeLayout, FriendsActivity activity) {
        try {
            for (SwipeLayout item : activity.friendsSyncHelper) {
                Log.d(activity.logTag, " CloseAllExcept Method");
                if (item != swipeLayout) {
                    item.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text saved under FRIENDS_PROFILE in the Friends preferences, or null when
     * nothing is stored.
     */
    public final String getFriendsProfile(ContextWrapper context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("Friends", Context.MODE_PRIVATE);
        if (sharedPrefs != null) {
            return sharedPrefs.getString("FRIENDS_PROFILE", null);
        }
        return null;
    }


    /**
     * Closes the overlap panel and draws the selected person's marker back at lastLatLng. The icon
     * is the overlap bitmap with its count, else the last normal bitmap, else the default avatar.
     * The title is the person's type name, or Friend.
     */
    public void restoreSelectedMarker(final FriendsActivity activity) {
        try {
            if (activity.overlappedMarkerDetailsLayout != null) {
                activity.overlappedMarkerDetailsLayout.setVisibility(View.GONE);
                activity.myLocationButton.setVisibility(View.VISIBLE);

                if (activity.overlappedFriends != null && activity.overlappedFriends.size() > 1) {
                    // draw the number on the first image
                    FriendsManager.getInstance(context).drawMarkerCount(activity.markerBitmap, activity.overlappedFriends.size() - 1, activity);
                }
                if (activity.googleMap != null) {
                    Bitmap bitmap = (activity.markerBitmap != null) ? activity.markerBitmap : activity.markerBitmapAlt;
                    Integer pendingSelectId = null;
                    if (activity.userMarker != null && activity.userMarker.getSnippet() != null)
                        try {
                            // The id comes from the last marker added. When it is missing or
                            // unparsable, null is used; the lookup below then finds no flag, and a
                            // marker with the snippet "null" is added.
                            pendingSelectId = Integer.parseInt(activity.userMarker.getSnippet());
                        } catch (Exception e) {
                            e.printStackTrace();
                            pendingSelectId = null;
                        }


                    // The marker restored by the previous call is removed and its id unflagged
                    // before the check below, so the same person can be drawn again: snippet 7 is
                    // removed, then re-added and flagged true.
                    if (activity.carrierMarker != null && activity.carrierMarker.getSnippet() != null) {
                        activity.friendSelectedMap.put(Integer.parseInt(activity.carrierMarker.getSnippet()), false);
                        activity.carrierMarker.remove();
                        activity.carrierMarker = null;
                    }

                    if (bitmap == null) {
                        bitmap = FriendsManager.getInstance(activity.context).loadBitmapResource(R.drawable.default_user, activity.context);
                    }

                    Friend consolidateFriend = FriendsManager.getInstance(activity.context).findFriendById(pendingSelectId, getInstance(activity.context).friendsDisplay, getInstance(activity.context).familyDisplay, FriendsManager.getInstance(activity.context).getNvUserWrapper());
                    String markerTitle = null;
                    if (consolidateFriend != null && consolidateFriend.getType() != null && consolidateFriend.getType().name() != null)
                        markerTitle = consolidateFriend.getType().name();

                    if (markerTitle == null)
                        markerTitle = "Friend";
                    // A marker is added only when the id is not flagged as plotted, which keeps a
                    // restored marker from being drawn on top of a regular one.
                    if (activity.friendSelectedMap != null && (activity.friendSelectedMap.get(pendingSelectId) == null || !activity.friendSelectedMap.get(pendingSelectId))) {
                        activity.carrierMarker = activity.googleMap.addMarker(new MarkerOptions().position(activity.lastLatLng).icon(BitmapDescriptorFactory.fromBitmap(bitmap)).title(markerTitle).snippet("" + pendingSelectId));
                        activity.friendSelectedMap.put(pendingSelectId, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Utility function to compute camera center point
    public LatLng computeCameraCenter(boolean mapLoaded, boolean isMarkerClicked, FriendsActivity activity) {

        // Works in screen pixels: the corners of the visible region give the width and the bottom
        // edge, and the chosen pixel is converted back to a position.
        try {
            // Get the current view region from map
            VisibleRegion vr = activity.googleMap.getProjection().getVisibleRegion();

            // Get the screen xy points.
            Point farRight = activity.googleMap.getProjection().toScreenLocation(vr.farRight);
            Point nearLeft = activity.googleMap.getProjection().toScreenLocation(vr.nearLeft);
            int centerY;
            // For a marker click, y is half the bottom edge, the vertical middle of the map.
            // Otherwise the bottom edge, reduced by half the panel height when mapLoaded is false,
            // is divided by 1.5. With a bottom edge of 1800 and a 1200 pixel panel, that gives
            // 1800 / 1.5 = 1200 or (1800 - 600) / 1.5 = 800.
            if (isMarkerClicked) {
                if (mapLoaded) {
                    centerY = nearLeft.y / 2;
                } else
                    centerY = nearLeft.y / 2;

            } else {
                centerY = (int) ((mapLoaded ? nearLeft.y : nearLeft.y - activity.slidingLayout.getHeight() / 2) / 1.5);
            }
            Log.d("Map", "YY--->" + centerY + " y--->" + nearLeft + " panel height-->" + activity.slidingLayout.getHeight());
            // x is half the far-right edge, the horizontal middle.
            Point centerPoint = new Point(farRight.x / 2, centerY);
            //Convert the center pixel to geo coordinates
            LatLng centerLatLng = activity.googleMap.getProjection().fromScreenLocation(centerPoint);
            Log.d("Map", "Centre Visi--->" + centerLatLng);

            return centerLatLng;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    // a helper method to edit the display name of a profile
    public final void updateProfileName(EditText ownerProfilePicDisplayName, String pendingRequestId, final FriendsActivity activity) {
        try {
            // The field is disabled first, so editing ends whatever the outcome.
            ownerProfilePicDisplayName.setEnabled(false);
            if (activity.profileHelper != null) {
                String profileNameText = ownerProfilePicDisplayName.getText().toString();
                // A blank name restores the previous one and is not sent.
                if (profileNameText == null || profileNameText.trim().isEmpty()) {
                    // name cannot be empty message
                    ownerProfilePicDisplayName.setText("" + pendingRequestId);
                    Toast.makeText(activity.context, "Name cannot be empty.", Toast.LENGTH_LONG).show();
                } else {
                    Log.d(activity.logTag, "tvName: " + pendingRequestId);
                    Log.d(activity.logTag, "updatedName: " + profileNameText.trim());
                    // With no previous name to compare against, nothing is sent.
                    if (pendingRequestId != null) {
                        // equalsIgnoreCase treats a change of letter case alone as no change, so
                        // nothing is sent and the previous text comes back.
                        if (pendingRequestId.equalsIgnoreCase(profileNameText.trim()) && (pendingRequestId.length() == profileNameText.trim().length())) {
                            // do nothing since text is the same
                            AppLogger.debug(activity.logTag, "No need to update name since no changes");
                            ownerProfilePicDisplayName.setText("" + pendingRequestId);
                        } else {
                            // Runs of whitespace collapse to single spaces and the ends are
                            // trimmed, so "  Ann   Lee " is sent as "Ann Lee".
                            String message = profileNameText.replaceAll("\\s+", " ").trim();
                            ownerProfilePicDisplayName.setError(null);

                            // creating API jsonObject String, the name is quoted and escaped
                            String profileReq = "{" +
                                    "\"netvelocityId\":" + activity.profileHelper.getNetvelocityId() + "," +
                                    "\"name\":" + new Gson().toJson(message) +
                                    "}";

                            // The request goes to ServerConfig.primaryHost plus the profile update
                            // path; the task also receives the field, the new name and the old
                            // one.
                            ServerClient.EditProfileTask updateName = new ServerClient(activity.context).new EditProfileTask(false, null, ownerProfilePicDisplayName, message.trim(), pendingRequestId);
                            updateName.execute(ServerConfig.primaryHost + ServerConfig.profileUpdatePath, profileReq);
                        }
                    }
                }
            } else
                Toast.makeText(activity.context, "Please login to edit your profile.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the result of creating a profile. With a user id, it fetches the profile, stores the
     * id in the Settings preferences, updates the database and continues according to the calling
     * screen. Without one, it ends the Facebook session, deletes a stored profile of the same
     * network, marks the session inactive and closes the screen when no profile remains. The
     * String parameter context shadows the field, hence this.context below.
     */
    public void handleProfileResponse(boolean isProfileCreated, UserProfile netVelocityUser, SocialNetwork network, String context, final FriendsActivity activity) {
        activity.socialNetwork = network;
        AppLogger.debug("checking", "handleProfileCreateResponse()");
        try {
            // hide the login popup
            FriendsManager.getInstance(this.context).dismissLoginPopup(activity);

            if (netVelocityUser != null && netVelocityUser.getUserId() != null) {
                // we have a good response
                fetchUserProfile(netVelocityUser.getUserId(), activity);

                SharedPreferences preferences = activity.baseActivity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("NETVELOCITY_USER_ID", netVelocityUser.getUserId());
                // apply writes in the background, unlike the commit calls elsewhere in this class.
                edit.apply();

                try {
                    // update the user repo
                    DbController.getInstance(activity.context).updateMyProfile(netVelocityUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // From the home screen, a Facebook login goes on to fetch Facebook friends. From
                // the friends screen, the profile just written to the database is fetched again by
                // its user key.
                if (context != null && context.equalsIgnoreCase(HomeActivity.class.getSimpleName())) {
                    if (network.equals(SocialNetwork.FACEBOOK))
                        activity.facebookFriendsHelper.fetchFriends(activity.context);
                } else if (context != null && context.equalsIgnoreCase(FriendsActivity.class.getSimpleName())) {
                    fetchUserProfile(null, activity);
                }

                try {
                    if (netVelocityUser.toString() != null && netVelocityUser.getLastTestResult() != null)
                        AppLogger.debug(activity.logTag, "minAgo lastTestResult : " + netVelocityUser.getLastTestResult().toString());

                    // The user's last result then passes through updateLastTest like a saved one.
                    updateLastTest(netVelocityUser.getLastTestResult(), activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Log.d(activity.logTag, "netVelocityUser is null");

                // user never got created--revoke permissions
                if (network.equals(SocialNetwork.FACEBOOK)) {
                    try {
                        Log.d(activity.logTag, "(before)Session opened?: " + AccessToken.getCurrentAccessToken());
                        if (AccessToken.getCurrentAccessToken() != null && com.facebook.login.LoginManager.getInstance() != null) {
                            com.facebook.login.LoginManager.getInstance().logOut();
                        }
                        Log.d(activity.logTag, "(after)Session opened?: " + AccessToken.getCurrentAccessToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A stored profile without a network name throws here, which skips the session
                // reset and the finish.
                if (activity.profileHelper != null && activity.profileHelper.getSocialNetwork().equalsIgnoreCase(network.name())) {
                    // we have an old value so delete and flush
                    long numberOfRowsDeleted = DbController.getInstance(activity.context).deleteMyProfile();
                    AppLogger.debug(activity.logTag, "rows deleted: " + numberOfRowsDeleted);
                    activity.profileHelper = null;
                }
                // The session is marked inactive whether or not a stored profile was deleted.
                FriendsManager.getInstance(activity.context).setSessionActive(false);
                if (!isProfileCreated && context != null && context.equalsIgnoreCase(FriendsActivity.class.getSimpleName())) {
                    Toast.makeText(activity.context, "Profile could not be created due to server problem.", Toast.LENGTH_LONG).show();
                }
                // The screen closes only when no profile is left, whether none existed or it was
                // just deleted.
                if (activity.profileHelper == null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Shows a new encoded picture and, when the own marker exists, replaces that marker with one
     * carrying the new picture at the same position.
     */
    public void updateProfilePicture(ImageView profilePicture, String encodedImage, boolean isCircularPicture, FriendsActivity activity) {

        try {

            // profileHolder, not profileHelper, gates the update, together with the encoded text.
            if (activity.profileHolder != null && encodedImage != null) {
                activity.userPicBitmap = AppUtils.decodeBase64Bitmap(encodedImage);
                // The circular version is markerImageIndex pixels on each side.
                if (activity.userPicBitmap != null && isCircularPicture)
                    profilePicture.setImageBitmap(AppUtils.createCircularBitmap(activity.markerImageIndex, activity.markerImageIndex, activity.userPicBitmap));
                else if (activity.userPicBitmap != null)
                    profilePicture.setImageBitmap(activity.userPicBitmap);
                // update the user pic on the map
                if (activity.myMarkerHolder != null) {
                    // The position is rounded to six decimals, 12.9715987 becoming 12.971599,
                    // before the old marker is removed.
                    Double latLatitude = Double.valueOf(String.format(Locale.US, "%.6f", activity.myMarkerHolder.getPosition().latitude));
                    Double longLongitude = Double.valueOf(String.format(Locale.US, "%.6f", activity.myMarkerHolder.getPosition().longitude));

                    activity.myMarkerHolder.remove();
                    // Clearing both flags lets addCustomMarker draw the id again.
                    if (activity.myMarkerHolder.getSnippet() != null) {
                        try {
                            activity.friendSelectedMap.put(Integer.parseInt(activity.myMarkerHolder.getSnippet()), false);
                            activity.friendVisibilityMap.put(Integer.parseInt(activity.myMarkerHolder.getSnippet()), false);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // If decoding failed or no profile id exists, the old marker stays removed and
                    // nothing replaces it.
                    if (activity.userPicBitmap != null) {
                        if (activity.profileHelper == null)
                            activity.profileHelper = DbController.getInstance(activity.context).getMyProfile();
                        if (activity.profileHelper != null && activity.profileHelper.getNetvelocityId() != null)
                            activity.myMarkerHolder = addCustomMarker(R.drawable.friends_pin_light_blue, activity.userPicBitmap,
                                    latLatitude, longLongitude, "Me", activity.profileHelper.getNetvelocityId().intValue(), null, activity);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // hide keyboard via this helper
    public final void hideKeyboard(View view) {
        // Uses the shared context; a null view or a missing service ends in one of the catches.
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the friends list of the manage popup again, for a row that rebuilds its adapter.
     */
    public void initRecyclerView(FriendsActivity activity) {
        // Without a popup view, the earlier reference is kept.
        if (activity.markerInfoView != null) {
            friendsRecyclerView = (RecyclerView) activity.markerInfoView.findViewById(R.id.list_view_friends);
        }
    }

    public void onActivityReady(FriendsActivity activity) {
    }
}
