package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welvador.nvengineer.npa_dashboard.beans.NpaCircleTaskSummeryWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.NpaJCTaskSummeryWrapper;

import java.util.ArrayList;

/**
 * One page, "Open Task", of a task summary: a CircleTaskFragment listing the JC open tasks of a
 * circle summary, or the area open tasks of a JC summary.
 */
public class TaskPagerAdapter extends FragmentPagerAdapter {

    public Parcelable summary;
    public String jcId;

    public TaskPagerAdapter(FragmentManager manager, Parcelable summary, String jcId) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.summary = summary;
        this.jcId = jcId;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        if (summary instanceof NpaCircleTaskSummeryWrapper) {
            args.putParcelableArrayList("npa_open_task", new ArrayList<>(((NpaCircleTaskSummeryWrapper) summary).getJcOpenTaskWrappers()));
            args.putBoolean("npa_is_circle_level", true);
        } else if (summary instanceof NpaJCTaskSummeryWrapper) {
            args.putParcelableArrayList("npa_open_task", new ArrayList<>(((NpaJCTaskSummeryWrapper) summary).getAreaOpenTaskWrappers()));
            args.putBoolean("npa_is_circle_level", false);
        }
        args.putString("npa_jc_id", jcId);
        Fragment fragment = new CircleTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Open Task";
    }

    @Override
    public int getCount() {
        return 1;
    }
}
