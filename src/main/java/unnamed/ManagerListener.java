package unnamed;

/** Listener type of the campaign manager screen (CampaignActivity); the screen calls nothing on it. */
public interface ManagerListener {
}
