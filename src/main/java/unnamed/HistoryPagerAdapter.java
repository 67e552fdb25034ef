package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The two pages of the history screen. Opened from a result screen, the speed-test tab is hidden
 * and the pages are network (quick drive) and video; otherwise the video tab is hidden and the
 * pages are speed test and network.
 */
public class HistoryPagerAdapter extends FragmentPagerAdapter {

    public boolean openedFromResult;

    public HistoryPagerAdapter(FragmentManager manager, boolean openedFromResult) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.openedFromResult = openedFromResult;
    }

    @Override
    public Fragment getItem(int position) {
        if (openedFromResult) {
            return position == 0 ? QuickDriveHistoryFragment.getInstance() : new VideoTestHistoryFragment();
        }
        return position == 0 ? HistoryFragment.getInstance() : QuickDriveHistoryFragment.getInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
