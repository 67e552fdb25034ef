package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The friends answer of the server, parsed with Gson: the user's friends and family, the requests
 * the user sent (awaiting) and the requests the user received (pending), each with id, name and url.
 */
public class FriendsResponse {
    private List<Friend> friends = new ArrayList<>();
    private List<Map> awaiting = new ArrayList<>();
    private List<Map> pending = new ArrayList<>();

    public List<Friend> getFriends() {
        return friends;
    }

    public List<Map> getAwaiting() {
        return awaiting;
    }

    public List<Map> getPending() {
        return pending;
    }
}
