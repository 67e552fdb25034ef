package com.welvador.nvengineer.socialnetworks;

import static com.welvador.nvengineer.socialnetworks.SocialTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;
import com.welvador.stub.SocialHandlers;
import com.welvador.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;

import unnamed.AppUtils;
import unnamed.DbController;
import unnamed.Friend;
import unnamed.FriendSearchResult;
import unnamed.FriendViewHolder;
import unnamed.FriendsActions;
import unnamed.FriendsManager;
import unnamed.FriendsScreenManager;
import unnamed.TaskAdapter;

/**
 * The friends jobs from the start page's friends button: the saved friends on the map, search,
 * accepting and rejecting a request, a tap in the manage list, the own picture (zoom and change from
 * the camera), the Facebook sign-in that sends the profile, a pending-friend broadcast with its
 * picture, the comparison of results, and logout. The friend endpoints sit
 * behind hidden ServerConfig addresses, so those requests end on their error path.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {
    private static final String RAVI = person(7, "Ravi", "FRIENDS", 12.91, 5, 1, -100);
    private static final String SITA = person(8, "Sita", "FAMILY", 12.92, 20, 4, -80);
    private static final String KIRAN = person(11, "Kiran", "FRIENDS", 12.93, 8, 2, -90);
    private static final String MEENA = "{\"id\":9,\"name\":\"Meena\",\"type\":\"PENDING\",\"relationship\":\"PENDING\"}";
    private final StubServer server;
    private Tasks tasks;
    private StandInMap map;

    public FriendsJobsTest() throws Exception {
        server = new StubServer();
    }

    @Before
    public void setUp() throws Exception {
        freshDevice();
        tasks = new Tasks();
        map = new StandInMap();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private FriendsActivity friendsOfSignedInUser() {
        signedInUser();
        ownTest();
        savedLists("[" + RAVI + "]", "[" + SITA + "]", "[" + MEENA + "]");
        return openFriends(tasks, map);
    }

    /** The sign-in stored the owner's picture address too (as the profile upload's answer does). */
    private FriendsActivity friendsOfUserWithPicture() {
        SocialHandlers.pictures(server, "/social/").put("/social/asha.png", png());
        signedInUser();
        DbController.getInstance(app()).updateMyProfileImages(server.url() + "/social/asha.png", null);
        ownTest();
        savedLists("[" + RAVI + "," + KIRAN + "]", "[" + SITA + "]", "[]");
        FriendsActivity friends = openFriends(tasks, map);
        friends.findViewById(R.id.img_btn_manage_friends).performClick();
        tasks.runAll();
        return friends;
    }

    private static String text(FriendsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog answerYes(String message) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void friendsButtonShowsTheSavedFriendsOnTheMap() throws Exception {
        FriendsActivity friends = friendsOfSignedInUser();
        assertEquals("1", text(friends, R.id.tv_pending_count));
        assertTrue(map.snippets().containsAll(Arrays.asList("42", "7", "8")));
        map.showInfoWindow("42");
        assertEquals("Asha Rao", friends.infoWindowFriend.getName());
    }

    /** The server's answer to the screen's friends sync (its address is hidden) comes as the task's result. */
    @Test
    public void aFriendsSyncFillsTheTabsWithNamedRowsAndIsSaved() {
        FriendsActivity friends = friendsOfSignedInUser();
        friends.friendsSyncTask.onPostExecute("{\"friends\":[" + RAVI + "," + KIRAN + "," + SITA + "],\"awaiting\":[{\"id\":12,\"name\":\"Lata\"}]}");
        assertTrue(friendsPrefs().getString("keyFriendsList", "").contains("Kiran"));
        friends.findViewById(R.id.img_btn_manage_friends).performClick();
        assertEquals("1", ((TextView) friends.markerInfoView.findViewById(R.id.tv_total_family)).getText().toString());
        friends.markerInfoView.findViewById(R.id.layout_friend).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = friends.markerInfoView.findViewById(R.id.list_view_friends);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) names.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_friend_name)).getText()).append(';');
        assertEquals("Ravi;Kiran;Lata;", names.toString());
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.toggle_friend_family).getVisibility());
    }

    @Test
    public void searchPicksAFriendAndMovesTheMapThere() {
        FriendsActivity friends = friendsOfSignedInUser();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        friends.findViewById(R.id.iv_serch_friend).performClick();
        tasks.runAll();
        AutoCompleteTextView field = friends.findViewById(R.id.ac_current_location);
        assertEquals(View.VISIBLE, field.getVisibility());
        ListView suggestions = new ListView(friends);
        suggestions.setAdapter(field.getAdapter());
        assertEquals(2, suggestions.getCount());
        int moves = map.cameraMoves;
        field.getOnItemClickListener().onItemClick(suggestions, null, 1, 1);
        assertEquals("Sita", FriendSearchResult.netVelocityFriend.getName());
        assertEquals(moves + 1, map.cameraMoves);
    }

    @Test
    public void aDismissedLocationRequestIsToldDenied() {
        FriendsActivity friends = friendsOfSignedInUser();
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        friends.findViewById(R.id.imgMyLocation).performClick();
        assertEquals(102, shadowOf(friends).getLastRequestedPermission().requestCode);
        // A request that the user dismisses comes back with empty arrays.
        friends.onRequestPermissionsResult(102, new String[0], new int[0]);
        assertEquals("Location Permission Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void acceptingARequestStopsAtTheHiddenAddress() {
        FriendsActivity friends = friendsOfSignedInUser();
        friends.findViewById(R.id.iv_pending_request).performClick();
        ListView pending = FriendsScreenManager.getInstance(friends).pendingListView;
        pending.getAdapter().getView(0, null, pending).findViewById(R.id.btn_confirm_friend).performClick();
        answerYes("Add Meena as friend?");
        tasks.runAll();
        assertEquals("Could not connect to server", ShadowToast.getTextOfLatestToast());
        assertEquals(1, FriendsScreenManager.getInstance(friends).pendingDisplay.size());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void rejectingARequestStopsAtTheHiddenAddress() {
        FriendsActivity friends = friendsOfSignedInUser();
        friends.findViewById(R.id.iv_pending_request).performClick();
        ListView pending = FriendsScreenManager.getInstance(friends).pendingListView;
        pending.getAdapter().getView(0, null, pending).findViewById(R.id.btn_delete_friend).performClick();
        answerYes("Are you sure, do you want to delete?");
        tasks.runAll();
        assertEquals("Could not connect to server.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(friends, R.id.tv_pending_count));
    }

    @Test
    public void tappingAFriendInTheManageListClosesItForTheMap() {
        FriendsActivity friends = friendsOfUserWithPicture();
        friends.markerInfoView.findViewById(R.id.layout_friend).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = friends.markerInfoView.findViewById(R.id.list_view_friends);
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();
        assertNull(friends.friendsPopup);
    }

    /** Each pass that closes the other rows logs once per row; opening a row makes two passes. */
    @Test
    public void aRecycledFriendRowSwipesOnceForItsCurrentFriend() {
        FriendsActivity friends = friendsOfUserWithPicture();
        friends.markerInfoView.findViewById(R.id.layout_friend).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = friends.markerInfoView.findViewById(R.id.list_view_friends);
        FriendViewHolder row = (FriendViewHolder) list.getChildViewHolder(list.getChildAt(0));
        ((TaskAdapter) list.getAdapter()).onBindViewHolder(row, 1);
        assertEquals("Kiran", row.nameText.getText().toString());
        ShadowLog.clear();
        row.swipeLayout.open();
        assertEquals(2 * friends.friendsSyncHelper.size(), ShadowLog.getLogsForTag(friends.logTag).size());
    }

    @Test
    public void ownPictureIsFetchedZoomedAndChangedFromTheCamera() throws Exception {
        FriendsActivity friends = friendsOfUserWithPicture();
        assertEquals(1, server.requests("/social/asha.png").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        friends.ownerPicView.performClick();
        tasks.runAll();
        assertEquals(2, server.requests("/social/asha.png").size());
        assertEquals("Profile Photo", ((TextView) friends.markerInfoView.findViewById(R.id.tv_profilepic_heading_name)).getText().toString());
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        friends.markerInfoView.findViewById(R.id.iv_edit_profile_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(friends).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap taken = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(friends).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", taken));
        ImageView zoomed = friends.markerInfoView.findViewById(R.id.iv_profile_pic);
        assertEquals(taken, ((BitmapDrawable) zoomed.getDrawable()).getBitmap());
        // The upload to the hidden ServerConfig address starts with the picture; it is not run here.
        assertEquals(8, AppUtils.decodeBase64Bitmap((String) tasks.lastArguments()[0]).getWidth());
        assertEquals("Updating profile...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void facebookSignInSendsTheProfile() {
        HomeActivity home = home();
        home.findViewById(R.id.btn_friends).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = FriendsManager.getInstance(home).popupWindow;
        assertEquals("Login with", ((TextView) popup.getContentView().findViewById(R.id.tv_invite_friends)).getText().toString());
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());
        // The sign-in service is not here: its answer, the signed-in user, is set as the SDK sets it.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "1234", "fb9", null, null, null, null, null, null, null));
        Profile.setCurrentProfile(new Profile("fb9", "Asha", null, "Rao", "Asha Rao", null));
        ShadowLooper.idleMainLooper();
        assertEquals("fb9", DbController.getInstance(home).getMyProfile().getFacebookUid());
        tasks.runAll();
        assertEquals("Profile could not be created due to server problem.", ShadowToast.getTextOfLatestToast());
        assertNull(DbController.getInstance(home).getMyProfile());
    }

    @Test
    public void pendingFriendBroadcastAddsTheRequestWithItsPicture() {
        SocialHandlers.pictures(server, "/social/").put("/social/kiran.png", png());
        FriendsActivity friends = friendsOfSignedInUser();
        app().sendBroadcast(new Intent(FriendsActions.FETCH_PENDING)
                .putExtra("PENDING_JSON", "{\"id\":11,\"name\":\"Kiran\",\"email\":\"kiran@example.com\"}")
                .putExtra("thumbnail", server.url() + "/social/kiran.png"));
        ShadowLooper.idleMainLooper();
        assertEquals("2", text(friends, R.id.tv_pending_count));
        tasks.runAll();
        assertEquals(1, server.requests("/social/kiran.png").size());
        assertNotNull(friendsPrefs().getString("PENDING_IMAGE", null));
        Friend kiran = FriendsScreenManager.getInstance(friends).pendingDisplay.get(1);
        assertEquals("Kiran", kiran.getName());
        assertNotNull(kiran.getEncodedPic());
    }

    @Test
    public void aRecycledPendingRowDropsThePreviousPicture() {
        SocialHandlers.pictures(server, "/social/").put("/social/kiran.png", png());
        FriendsActivity friends = friendsOfSignedInUser();
        app().sendBroadcast(new Intent(FriendsActions.FETCH_PENDING)
                .putExtra("PENDING_JSON", "{\"id\":11,\"name\":\"Kiran\"}")
                .putExtra("thumbnail", server.url() + "/social/kiran.png"));
        tasks.runAll();
        friends.findViewById(R.id.iv_pending_request).performClick();
        ListView pending = FriendsScreenManager.getInstance(friends).pendingListView;
        View row = pending.getAdapter().getView(1, null, pending);
        Drawable kiran = ((ImageView) row.findViewById(R.id.img_friend_pic)).getDrawable();
        assertNotNull(kiran);
        row = pending.getAdapter().getView(0, row, pending);
        assertNotSame(kiran, ((ImageView) row.findViewById(R.id.img_friend_pic)).getDrawable());
    }

    @Test
    public void aGroupToggleTooSoonAfterAPictureTapIsUndone() {
        FriendsActivity friends = friendsOfSignedInUser();
        friends.findViewById(R.id.img_btn_manage_friends).performClick();
        friends.markerInfoView.findViewById(R.id.layout_friend).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View ravi = ((RecyclerView) friends.markerInfoView.findViewById(R.id.list_view_friends)).getChildAt(0);
        ravi.findViewById(R.id.img_friend_pic).performClick();
        ToggleButton toggle = ravi.findViewById(R.id.toggle_friend_family);
        toggle.performClick();
        assertFalse(toggle.isChecked());
    }

    @Test
    public void tabsCompareTheOwnResultWithFriendsAndFamily() {
        FriendsActivity friends = friendsOfSignedInUser();
        friends.findViewById(R.id.btn_friends).performClick();
        assertEquals("100", friends.rankTwoRing.text);
        assertEquals("Download speed\nBetter than", friends.downloadLevelText.getText().toString());
        friends.findViewById(R.id.btn_family).performClick();
        assertEquals("100", friends.rankTwoRing.text);
        assertEquals("Download speed\nWorse than", friends.downloadLevelText.getText().toString());
        friends.findViewById(R.id.btn_me).performClick();
        assertEquals("50", friends.rankTwoRing.text);
        assertEquals("Signal strength\nBetter than", friends.signalLevelText.getText().toString());
    }

    @Test
    public void logoutForgetsTheUserAndClosesTheScreen() {
        FriendsActivity friends = friendsOfSignedInUser();
        friends.findViewById(R.id.img_btn_manage_friends).performClick();
        friends.markerInfoView.findViewById(R.id.ll_friends_logout).performClick();
        answerYes("Confirm Logout");
        tasks.runAll();
        assertNull(DbController.getInstance(friends).getMyProfile());
        assertFalse(friendsPrefs().contains("keyFriendsList"));
        assertFalse(friendsPrefs().getBoolean("FRIENDS_SESSION_ACTIVE", true));
        assertTrue(friends.isFinishing());
    }

    private static byte[] png() {
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
