/*
 * Lets the user pick a default or custom test by radio button and swaps the matching child
 * fragment into a container in the layout. The pick is stored in TestStateManager's custom-test
 * flag, which onCreateView reads to restore both the radio selection and the fragment. Selecting
 * default, and every view creation, reset AdHocTestActivity's static URL category list to the
 * defaults when that list is non-null.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.iptool.activity.AdHocTestActivity;

public class TestTypeFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    public String tag = TestTypeFragment.class.getSimpleName();

    public View rootView;
    public RadioGroup testTypeGroup;
    public Context context;

    /**
     * Must run after rootView is inflated, as onCreateView does; it also caches the activity as
     * context for the later handlers.
     */
    public final void initViews() {
        context = getActivity();
        AppUtils.getInstance(context).checkProfileStatus();
        testTypeGroup = rootView.findViewById(R.id.radioGroupTestType);
        // With the listener set here, the check calls in onCreateView also run onCheckedChanged
        // whenever they change the selection.
        testTypeGroup.setOnCheckedChangeListener(this);
    }

    public final void showTestFragment(Fragment fm) {
        // Uses the manager from getFragmentManager, not a child manager, and targets the container
        // by id.
        AppUtils.replaceFragment(getFragmentManager(), fm, R.id.layout_testtype_fragment);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radioDefault) {
            AppUtils.hideSoftKeyboard(context);
            // A null list stays null; otherwise the old list object is emptied before the field is
            // pointed at what loadDefaultUrlCategories returns, so holders of the old reference
            // see it empty.
            if (AdHocTestActivity.urlCategories != null){
                AdHocTestActivity.urlCategories.clear();
                AdHocTestActivity.urlCategories = AdHocTestCsvManager.getInstance(context).loadDefaultUrlCategories();
            }
            showTestFragment(new DefaultTestFragment());
            // The flag is written after the swap so the next view creation restores this choice.
            TestStateManager.getInstance(context).setCustomTest(false);
            Log.d(tag, "default");
        } else if (checkedId == R.id.radioCustom) {
            AppUtils.hideSoftKeyboard(context);
            showTestFragment(new CustomTestFragment());
            TestStateManager.getInstance(context).setCustomTest(true);
            Log.d(tag, "custom");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_starttest, container, false);
        initViews();
        if (AdHocTestActivity.urlCategories != null) {
            AdHocTestActivity.urlCategories.clear();
            AdHocTestActivity.urlCategories = AdHocTestCsvManager.getInstance(context).loadDefaultUrlCategories();
        }
        if (TestStateManager.getInstance(context).isCustomTest()) {
            testTypeGroup.check(R.id.radioCustom);
            showTestFragment(new CustomTestFragment());
        } else {
            testTypeGroup.check(R.id.radioDefault);
            showTestFragment(new DefaultTestFragment());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
