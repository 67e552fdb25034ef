package unnamed;

/**
 * Told by UrlCategoryAdapter when the check box of a default URL category changes.
 */
public interface GroupCheckListener {
    void onGroupCheckChanged(int groupPosition, boolean isChecked);
}
