package unnamed;

/**
 * Broadcast action of a new pending friend request; the intent carries the request as
 * PENDING_JSON and the picture address as thumbnail (FriendsGCMReceiver).
 */
public class FriendsActions {
    public static final String FETCH_PENDING = "com.welvador.nvengineer.FETCH_PENDING";
}
