package unnamed;

import android.app.Activity;
import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;
import com.welvador.nvengineer.socialnetworks.beans.MyProfile;
import com.welvador.nvengineer.socialnetworks.beans.SocialNetwork;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.List;

/**
 * Facebook sign-in and friends of the social screens, on the Facebook SDK. A login (login(), or
 * the popup's LoginButton) ends when the SDK has the signed-in user (Profile): that user is stored
 * as the own profile and sent to the server (SendProfileTask). fetchFriends asks Facebook for the
 * user's friends on the app and then loads the friend lists of the friends screen again.
 */
public class FacebookFriendsHelper {
    public static final List<String> PERMISSIONS = Arrays.asList("public_profile", "email", "user_friends");
    /**
     * True from the start of a login until the signed-in user is sent, or the login fails.
     */
    public static boolean isInProgress = false;
    public final LoginButton loginButton;
    public final CallbackManager callbackManager;
    public final SocialShareHelper shareHelper;
    public ProfileTracker profileTracker;

    public FacebookFriendsHelper(LoginButton loginButton, CallbackManager callbackManager, SocialShareHelper shareHelper) {
        this.loginButton = loginButton;
        this.callbackManager = callbackManager;
        this.shareHelper = shareHelper;
        if (loginButton != null && callbackManager != null) {
            loginButton.registerCallback(callbackManager, loginCallback(loginButton.getContext()));
        }
    }

    public void login(Context context) {
        isInProgress = true;
        waitForProfile(context);
        if (callbackManager != null) {
            LoginManager.getInstance().registerCallback(callbackManager, loginCallback(context));
        }
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, PERMISSIONS);
    }

    public void fetchFriends(final Context context) {
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }
        GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray friends, GraphResponse response) {
                AppLogger.debug("FacebookFriendsHelper", "facebook friends: " + friends);
                if (context instanceof FriendsActivity) {
                    FriendsScreenManager.getInstance(context).updateUser(FriendsActivity.class.getSimpleName(), (FriendsActivity) context);
                }
            }
        }).executeAsync();
    }

    public final FacebookCallback<LoginResult> loginCallback(final Context context) {
        return new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                waitForProfile(context);
            }

            @Override
            public void onCancel() {
                stopProfileTracker();
                isInProgress = false;
            }

            @Override
            public void onError(FacebookException error) {
                stopProfileTracker();
                isInProgress = false;
            }
        };
    }

    private void stopProfileTracker() {
        if (profileTracker != null) {
            profileTracker.stopTracking();
            profileTracker = null;
        }
    }

    /**
     * The SDK sets the signed-in user once the login is done; a user already there is taken now.
     */
    public final void waitForProfile(final Context context) {
        if (Profile.getCurrentProfile() != null && AccessToken.getCurrentAccessToken() != null) {
            onSignedIn(context, Profile.getCurrentProfile());
            return;
        }
        if (profileTracker == null) {
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    if (currentProfile != null) {
                        stopTracking();
                        profileTracker = null;
                        onSignedIn(context, currentProfile);
                    }
                }
            };
        }
    }

    /**
     * Stores the signed-in Facebook user as the own profile and sends it to the server.
     */
    public final void onSignedIn(Context context, Profile user) {
        String token = AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getToken() : null;
        SocialUser socialUser = new SocialUser();
        socialUser.setFacebookUid(user.getId());
        socialUser.setFirstName(user.getFirstName());
        socialUser.setLastName(user.getLastName());
        socialUser.setName(user.getName());
        socialUser.setAccessToken(token);
        socialUser.setSocialNetwork(SocialNetwork.FACEBOOK.name());
        socialUser.setProfilePic(String.valueOf(user.getProfilePictureUri(200, 200)));
        DbController.getInstance(context).deleteMyProfile();
        DbController.getInstance(context).insertMyProfile(socialUser);

        MyProfile profile = new MyProfile();
        profile.setId(user.getId());
        profile.setName(user.getName());
        profile.setFirstName(user.getFirstName());
        profile.setLastName(user.getLastName());
        profile.setToken(token);
        profile.setLink(user.getLinkUri() != null ? user.getLinkUri().toString() : null);
        profile.setThumbnail(socialUser.getProfilePic());
        profile.setSocialNetworkType(SocialNetwork.FACEBOOK.name());
        new SendProfileTask(SocialNetwork.FACEBOOK, context, context.getClass().getSimpleName())
                .execute(new Gson().toJson(profile));
        isInProgress = false;
    }
}
