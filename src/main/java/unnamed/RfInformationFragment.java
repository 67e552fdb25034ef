/*
 * Fragment that inflates the RF information page layout and binds its band, tac header, tac and
 * the two mac thpt TextViews (dl and ul). The views are kept in static fields, so they are
 * reachable without a fragment instance. The remaining lifecycle overrides only call through to
 * the superclass and log.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welvador.nvengineer.R;

public class RfInformationFragment extends Fragment{
    /**
     * Log tag built from the simple class name; onResume and onStop log under it.
     */
    public final static String TAG = RfInformationFragment.class.getSimpleName();


    public Context context;
    public ViewGroup rootView;
    public LayoutInflater layoutInflater;
    /**
     * These static fields are shared by every instance and overwritten on each onCreateView. They
     * keep pointing at the last inflated views until the next bind.
     */
    public static TextView rfBandView;
    public static TextView rfTacHeaderView;
    public static TextView rfTacView;
    public static TextView rfMacThptDlView;
    public static TextView rfMacThptUlView;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured in onCreate, so it holds the hosting activity as it was at creation.
        context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        layoutInflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView =(ViewGroup) inflater.inflate(R.layout.layout_rf_information_page1, container, false);
        bindViews(rootView);

        return rootView;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop()");
    }

    /**
     * Must run on a freshly inflated page1 layout. findViewById returns null for any id missing
     * from it, and that null lands in the static field.
     */
    public final void bindViews(ViewGroup rootView) {

        rfBandView = (TextView) rootView.findViewById(R.id.tv_rf_band);
        rfTacHeaderView = (TextView) rootView.findViewById(R.id.tv_header_rf_tac);
        rfTacView = (TextView) rootView.findViewById(R.id.tv_rf_tac);
        rfMacThptDlView = (TextView) rootView.findViewById(R.id.tv_rf_mac_thpt_dl);
        rfMacThptUlView = (TextView) rootView.findViewById(R.id.tv_rf_mac_thpt_ul);

    }
}
