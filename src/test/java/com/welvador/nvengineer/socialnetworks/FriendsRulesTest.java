package com.welvador.nvengineer.socialnetworks;

import static com.welvador.nvengineer.socialnetworks.SocialTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import unnamed.FriendsActions;
import unnamed.FriendsScreenManager;

/**
 * The rules the friends jobs rest on: which broadcasts add a pending request, how the results are
 * compared, and how friends at one spot share one marker.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsRulesTest {
    private Tasks tasks;
    private StandInMap map;

    @Before
    public void setUp() throws Exception {
        freshDevice();
        tasks = new Tasks();
        map = new StandInMap();
        signedInUser();
        ownTest();
    }

    private static void broadcast(String action, String json) {
        app().sendBroadcast(new Intent(action).putExtra("PENDING_JSON", json));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onlyANewPendingRequestIsAdded() {
        savedLists("[]", "[]", "[]");
        FriendsActivity friends = openFriends(tasks, map);
        List<?> pending = FriendsScreenManager.getInstance(friends).pendingDisplay;
        broadcast("com.welvador.nvengineer.OTHER", "{\"id\":11,\"name\":\"Kiran\"}");
        assertEquals(0, pending.size());
        broadcast(FriendsActions.FETCH_PENDING, null);
        assertEquals(0, pending.size());
        broadcast(FriendsActions.FETCH_PENDING, "{\"id\":11,\"name\":\"Kiran\"}");
        broadcast(FriendsActions.FETCH_PENDING, "{\"id\":11,\"name\":\"Kiran\"}");
        assertEquals(1, pending.size());
        assertEquals("1", ((TextView) friends.findViewById(R.id.tv_pending_count)).getText().toString());
        tasks.runAll();
        assertNull(friendsPrefs().getString("PENDING_IMAGE", null));
    }

    @Test
    public void aTieCountsAsBetterAndSharesAreRounded() {
        savedLists("[" + person(7, "Ravi", "FRIENDS", 12.91, 10, 2, -90) + "," + person(8, "Kumar", "FRIENDS", 12.91, 20, 1, -95)
                + "," + person(9, "Lata", "FRIENDS", 12.91, 5, 3, -70) + "]", "[]", "[]");
        FriendsActivity friends = openFriends(tasks, map);
        friends.findViewById(R.id.btn_friends).performClick();
        assertEquals("67", friends.rankTwoRing.text);
        assertEquals("Download speed\nBetter than", friends.downloadLevelText.getText().toString());
        assertEquals("67", friends.rankOneRing.text);
        assertEquals("67", friends.rankThreeRing.text);
    }

    @Test
    public void friendsAtOneSpotShareOneMarker() {
        savedLists("[" + person(7, "Ravi", "FRIENDS", 12.91, 5, 1, -100) + "," + person(8, "Kumar", "FRIENDS", 12.91, 6, 1, -100)
                + "," + person(9, "Lata", "FRIENDS", 12.95, 7, 1, -100) + "]", "[]", "[]");
        friendsPrefs().edit().putString("MARKER_LATLNGS", "{\"7\":{\"latitude\":12.91,\"longitude\":77.61},"
                + "\"8\":{\"latitude\":12.91,\"longitude\":77.61},\"9\":{\"latitude\":12.95,\"longitude\":77.61}}").commit();
        openFriends(tasks, map);
        List<String> snippets = map.snippets();
        assertTrue(snippets.contains("7") != snippets.contains("8"));
        assertTrue(snippets.contains("9"));
    }
}
