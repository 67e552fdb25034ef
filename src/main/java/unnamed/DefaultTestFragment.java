package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.iptool.activity.AdHocTestActivity;

/**
 * The default test type: the URL categories of assets/default_url.json, each checked or unchecked
 * for the test (AdHocTestActivity.urlCategories holds the choice).
 */
public class DefaultTestFragment extends Fragment implements GroupCheckListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_default_test, container, false);
        if (AdHocTestActivity.urlCategories != null) {
            ExpandableListView list = rootView.findViewById(R.id.elv_default_urls);
            list.setAdapter(new UrlCategoryAdapter(getActivity(), AdHocTestActivity.urlCategories, this));
        }
        return rootView;
    }

    @Override
    public void onGroupCheckChanged(int groupPosition, boolean isChecked) {
        AdHocTestActivity.urlCategories.get(groupPosition).setChecked(isChecked);
    }
}
