/*
 * Supplies a two-page pager: position 0 is a WptFragment titled "WPT" and position 1 is a
 * RecipeDataFragment titled "Recipe".
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class RecipePagerAdapter extends FragmentPagerAdapter {

    public RecipePagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "WPT";
            case 1:
                return "Recipe";
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call; FragmentPagerAdapter asks only when it holds no
        // fragment for the position. The default branch is not reached while getCount returns 2.
        switch (position) {
            case 0:
                return new WptFragment();
            case 1:
                return new RecipeDataFragment();
            default:
                return new WptFragment();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

}
