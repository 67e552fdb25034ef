package unnamed;

/**
 * The friend last picked in the search field (FriendSearchTask); the map's marker click compares
 * its position with the tapped marker.
 */
public class FriendSearchResult {
    public static Friend netVelocityFriend;
}
