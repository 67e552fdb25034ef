package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * RF information pages; the page is the signal and neighbour page (RfSignalViewHelper) with the
 * screen's neighbour adapter.
 */
public class RfPagerAdapter extends FragmentPagerAdapter {
    public final int count;
    public final NeighbourCellAdapter adapter;
    public final Context context;

    public RfPagerAdapter(FragmentManager fragmentManager, int count, NeighbourCellAdapter adapter, Context context) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return RfSignalViewHelper.getInstance(context, adapter);
    }

    @Override
    public int getCount() {
        return count;
    }
}
