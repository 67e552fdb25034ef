package unnamed;

import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;

/**
 * The friends screen's load task: loads the saved friend lists and shows them (FetchFriendsTask).
 */
public class FriendsTask extends FetchFriendsTask {

    public FriendsTask(FriendsActivity activity) {
        super(activity, null, false);
    }
}
