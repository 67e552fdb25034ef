/*
 * Builds, on a background thread, a list without duplicates of the friends and family in the
 * FriendsScreenManager singleton that have both coordinates set. On the UI thread it then binds
 * that list to the activity's autocomplete search field. Selecting a suggestion stores the person
 * in FriendSearchResult.netVelocityFriend and swaps the previous search marker for a new one. It
 * then zooms the activity's googleMap onto the person, working directly on FriendsActivity's
 * lastMarker, signalMarker, friendSelectedMap and friendVisibilityMap fields.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;

import java.util.ArrayList;

public class FriendSearchTask extends AsyncTask<Void, Void, ArrayList<Friend>> {
    public FriendsActivity activity;
    public Context context;

    public FriendSearchTask(FriendsActivity activity) {
        this.activity = activity;
        this.context = activity.context;
    }

    @Override
    public ArrayList<Friend> doInBackground(Void... params) {
        // Any exception ends with a null result, which makes onPostExecute leave the search field
        // unchanged.
        try{
            ArrayList<Friend> listFriendFamily = new ArrayList<Friend>();
            if( FriendsScreenManager.getInstance(activity.context).friendsDisplay.size() > 0 ){
                for( Friend f: FriendsScreenManager.getInstance(activity.context).friendsDisplay ){

                    // Skips null entries and people whose relationship is AWAITING; contains
                    // relies on Friend's equals to drop repeats.
                    if( f !=null && ( f.getRelationship() !=  RelationshipType.AWAITING ) ){
                        if( ( f.getLocation() != null ) && ( f.getLocation().getLatitude() != null ) && ( f.getLocation().getLongitude() != null ) ){
                            if( !listFriendFamily.contains(f) ){
                                listFriendFamily.add(f);
                            }
                        }
                    }
                }
            }

            // Family is added after friends, so a person in both lists keeps the position from the
            // friends list.
            if( FriendsScreenManager.getInstance(activity.context).familyDisplay.size() > 0 ){
                for( Friend f: FriendsScreenManager.getInstance(activity.context).familyDisplay ){

                    // Unlike the friends loop, family entries are not filtered by relationship.
                    if( ( f.getLocation() != null ) && ( f.getLocation().getLatitude() != null ) && ( f.getLocation().getLongitude() != null ) ){
                        AppLogger.log(activity.logTag, "listFriendFamily contains " +
                                f.getName() + " : " + listFriendFamily.contains(f));
                        if( !listFriendFamily.contains(f) ){
                            listFriendFamily.add(f);
                        }
                    }
                }
            }

            // The list can be empty, and an empty list still reaches onPostExecute and installs an
            // adapter with no suggestions.
            return listFriendFamily;
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(ArrayList<Friend> result) {
        if (result != null) {
            try {
                // Fire an adapter and populate with result
                ArrayAdapter<Friend> adapter = new ArrayAdapter<Friend>(activity.context, R.layout.tv_friend_search_style, result);
                // This will tell the AutoCompleteTextView how many letter to type before to show the hints
                activity.locationSearchField.setThreshold(1);
                // put our adapter
                activity.tvNameNotFound.setVisibility(View.GONE);
                activity.locationSearchField.setAdapter(adapter);
                activity.locationSearchField.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        AppLogger.log(activity.logTag, "onSearchClicked..........");
                        activity.tvNameNotFound.setVisibility(View.GONE);
                        AppLogger.log(activity.logTag, "onSearchItemClicked");
                        // The chained assignment also publishes the selection through the static
                        // FriendSearchResult field.
                        Friend netVelocityFriend = FriendSearchResult.netVelocityFriend = (Friend) parent.getAdapter().getItem(position);
                        Float dist = null;
                        if (netVelocityFriend != null) {
                            AppLogger.log(activity.logTag, "onSearchItemClicked: netVelocityFriend: "+netVelocityFriend.toString());
                            Integer customMarkerIconResourceId = null;
                            // set the marker icon based on the friends relation
                            if (netVelocityFriend.getRelationship() == RelationshipType.FAMILY) {
                                customMarkerIconResourceId = R.drawable.friends_pin_dark_blue;
                            } else if (netVelocityFriend.getRelationship() == RelationshipType.FRIENDS) {
                                customMarkerIconResourceId = R.drawable.friends_pin_dark_blue;
                            }
                            if (netVelocityFriend.getLocation() != null &&
                                    netVelocityFriend.getLocation().getLatitude() != null && netVelocityFriend.getLocation().getLongitude() != null) {
                                Location searchFriendLocation = new Location("friendsLocation");
                                searchFriendLocation.setLatitude(netVelocityFriend.getLocation().getLatitude());
                                searchFriendLocation.setLongitude(netVelocityFriend.getLocation().getLongitude());
                                // measure the distance between our location and the friend's location
                                if (FriendsScreenManager.getInstance(context).getMyLocation(activity) != null) {

                                    dist = AppUtils.distanceKm(FriendsScreenManager.getInstance(context).getMyLocation(activity), searchFriendLocation);

                                }
                                // Removes the previous search marker and parses its snippet as an
                                // integer friend id to mark that friend deselected and hidden; a
                                // non-numeric snippet throws and is only logged.
                                if (activity.lastMarker != null) {
                                    activity.lastMarker.remove();
                                    if (activity.lastMarker.getSnippet() != null) {
                                        try {
                                            activity.friendSelectedMap.put(Integer.parseInt(activity.lastMarker.getSnippet()), false);
                                            activity.friendVisibilityMap.put(Integer.parseInt(activity.lastMarker.getSnippet()), false);
                                        } catch (Exception ex) { ex.printStackTrace(); }
                                    }
                                }
                                // We add friend marker only if the distance is greater than 20.
                                if (dist != null && dist > 20) {
                                    String markerToken = "FROM_FRIENDS_SEARCH";
                                    activity.lastMarker = FriendsScreenManager.getInstance(context).addCustomMarker(customMarkerIconResourceId,
                                            AppUtils.decodeBase64Bitmap(netVelocityFriend.getImage()), netVelocityFriend.getLocation().getLatitude(),
                                            netVelocityFriend.getLocation().getLongitude(), "Friend", netVelocityFriend.getId(), markerToken, activity);
                                    // signalMarker is updated only when a new marker was actually
                                    // created.
                                    if (activity.lastMarker != null) {
                                        activity.signalMarker = activity.lastMarker;
                                    }
                                }
                                // Zooms to level 20 on the selected person whatever the distance.
                                CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(new LatLng(
                                        netVelocityFriend.getLocation().getLatitude(), netVelocityFriend.getLocation().getLongitude()), 20);
                                activity.googleMap.animateCamera(zoom);
                                FriendsScreenManager.getInstance(context).clearViewFocus(activity.locationSearchField);
                            }
                        } else {
                            AppLogger.log(activity.logTag, "onSearchItemClicked: netVelocityFriend: null");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
