/*
 * Turns a FETCH_PENDING broadcast into a pending Friend built from the PENDING_JSON and thumbnail
 * extras, adds it to the shared FriendsScreenManager pending list unless an equal entry is already
 * there, then refreshes the pending list and friend badge and starts fetching the image. The
 * manager is reached through the context of the activity passed to the constructor, so the
 * receiver needs that activity.
 */
package com.welvador.nvengineer.socialnetworks.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;

import com.welvador.nvengineer.socialnetworks.beans.GcmFriendsPending;
import unnamed.FetchPendingImageTask;
import unnamed.Friend;
import unnamed.FriendsActions;
import unnamed.FriendsScreenManager;
import unnamed.RelationshipType;
import unnamed.AppLogger;

/**
 * FriendsGCMReceiver listens to a specific intent
 * <p/>
 * The pending JSON string from the intent is converted to a BatteryInfo2 model.
 * BatteryInfo2 model data is then initialized into a Friend model. The Friend model is added to the pendingDisplay
 * list held by FriendsScreenManager
 */

public class FriendsGCMReceiver extends BroadcastReceiver {
    public FriendsActivity activity = null;

    public FriendsGCMReceiver(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The action is compared ignoring case; a null intent or action is ignored.
        if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase(FriendsActions.FETCH_PENDING)) {

            try {
                String pendingJson = intent.getStringExtra("PENDING_JSON");
                String thumbImg = intent.getStringExtra("thumbnail");

                Friend friends = new Friend();
                GcmFriendsPending batteryInfo2 = new GcmFriendsPending();
                // A failed parse is printed and leaves the empty bean in place, so the Friend is
                // built from its unset fields.
                try {
                    batteryInfo2 = new Gson().fromJson(pendingJson, GcmFriendsPending.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                friends.setId(batteryInfo2.getId());
                friends.setName(batteryInfo2.getName());
                friends.setThumbnail(thumbImg);
                friends.setEmail(batteryInfo2.getEmail());
                friends.setRelationshipType(RelationshipType.PENDING);

                // contains relies on Friend's own equality, so a repeated broadcast for the same
                // request is not added twice; the list and badge are refreshed either way.
                Boolean exist = FriendsScreenManager.getInstance(activity.context).pendingDisplay.contains(friends);
                AppLogger.log("pending-request-check", "contains : " + exist);
                if (!exist) {
                    FriendsScreenManager.getInstance(activity.context).pendingDisplay.add(friends);
                }

                FriendsScreenManager.getInstance(activity.context).updatePendingList(activity);
                FriendsScreenManager.getInstance(activity.context).updateFriendBadge(activity);
                // The image fetch starts only when pending JSON was sent; any exception in the
                // whole block is printed and dropped.
                if (pendingJson != null && !pendingJson.isEmpty())
                    new FetchPendingImageTask(activity, friends).execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
