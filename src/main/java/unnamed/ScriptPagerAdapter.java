package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welvador.nvengineer.recipes.beans.Script;

import java.util.List;

/**
 * One page per script of a recipe (ScriptViewActivity), titled with the script's name, in the
 * list's order.
 */
public class ScriptPagerAdapter extends FragmentPagerAdapter {

    public List<Script> scripts;

    public ScriptPagerAdapter(FragmentManager manager, List<Script> scripts) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.scripts = scripts;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putParcelable("script", scripts.get(position));
        ScriptFragment fragment = new ScriptFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return scripts.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return scripts.get(position).getName();
    }

    /** The settings of one script: its runs, wait, duration, file size, resolutions and urls. */
    public static class ScriptFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Script script = getArguments().getParcelable("script");
            TextView details = new TextView(inflater.getContext());
            details.setPadding(32, 24, 32, 24);
            details.setText("Count: " + script.getCount()
                    + "\nWait time (s): " + script.getTime()
                    + "\nDuration (s): " + script.getDuration()
                    + "\nFile size: " + script.getFileSize()
                    + "\nResolutions: " + script.getResolutions()
                    + "\nUrl: " + (script.getUrl() != null ? script.getUrl() : script.getWptUrl()));
            return details;
        }
    }
}
