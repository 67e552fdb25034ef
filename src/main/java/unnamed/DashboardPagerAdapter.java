package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welvador.nvengineer.dashboard.fragment.NetworkFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The usage dashboard's tabs: the network shares (NetworkFragment) and the calls that
 * CallRecordManager recorded.
 */
public class DashboardPagerAdapter extends FragmentPagerAdapter {
    public final int count;

    public DashboardPagerAdapter(FragmentManager fragmentManager, int count) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new NetworkFragment() : new CallsFragment();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Network" : "Calls";
    }

    /** The recorded calls, newest first: time, number and length. */
    public static class CallsFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ListView list = new ListView(getActivity());
            PrefsHelper calls = PrefsHelper.getInstance();
            calls.init(getActivity());
            calls.load();
            ArrayList<String> rows = new ArrayList<>();
            String records = calls.getString("CALL_RECORDS");
            for (String record : records == null ? new String[0] : records.split("\n")) {
                String[] field = record.split("\\|");
                long seconds = Long.parseLong(field[2]);
                rows.add(new SimpleDateFormat("dd MMM HH:mm", Locale.US).format(new Date(Long.parseLong(field[1])))
                        + "   " + field[0] + "   " + String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
            }
            list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
            return list;
        }
    }
}
