package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welvador.nvengineer.npa_dashboard.beans.AreaOpenTaskWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.NpaOpenTaskWrapper;

import java.util.ArrayList;

/**
 * Two pages of one area's open tasks: "New Task" (NewTaskFragment) and "Team Task"
 * (TeamTaskFragment), each given its action list, the area and the JC id.
 */
public class NpaTaskPagerAdapter extends FragmentPagerAdapter {

    public AreaOpenTaskWrapper areaOpenTask;
    public String jcId;
    public NpaOpenTaskWrapper openTask;

    public NpaTaskPagerAdapter(FragmentManager manager, AreaOpenTaskWrapper areaOpenTask, String jcId, NpaOpenTaskWrapper openTask) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.areaOpenTask = areaOpenTask;
        this.jcId = jcId;
        this.openTask = openTask;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString("npa_jc_area", areaOpenTask != null ? areaOpenTask.getArea() : openTask.getAreaName());
        args.putString("npa_jc_id", jcId);
        Fragment fragment;
        if (position == 0) {
            args.putParcelableArrayList("npa_new_task_action_list", openTask.getNewTaskActionList() == null ? null : new ArrayList<>(openTask.getNewTaskActionList()));
            fragment = new NewTaskFragment();
        } else {
            args.putParcelableArrayList("npa_team_task_action_list", openTask.getTeamTaskActionList() == null ? null : new ArrayList<>(openTask.getTeamTaskActionList()));
            fragment = new TeamTaskFragment();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "New Task" : "Team Task";
    }

    @Override
    public int getCount() {
        return 2;
    }
}
