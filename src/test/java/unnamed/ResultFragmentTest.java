package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvador.nvengineer.SharedTestSupport;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.beans.TestHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The result screen of a saved test: what it shows for NR, the sample bars, the comment saved with the row. */
@RunWith(RobolectricTestRunner.class)
public class ResultFragmentTest {

    @Before
    public void returningUser() {
        SharedTestSupport.returningUser();
    }

    @Test
    public void nrResultShowsItsPeakRateAndSavesTheComment() {
        Application app = RuntimeEnvironment.getApplication();
        // the home screen starts a new test history when it is created: the test's comes after
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestHistory history = new TestHistory();
        history.setType("NR");
        history.setMinDlRate(40.0);
        history.setAvgDlRate(80.0);
        history.setMaxDlRate(120.5);
        history.setMinUlRate(10.0);
        history.setAvgUlRate(20.0);
        history.setMaxUlRate(30.0);
        HomeActivity.testType = "Quick Test";
        HomeActivity.testHistory = history;
        // the download samples of the test, as the home screen's handler kept them
        HomeActivity.downloadSpeedMap.clear();
        HomeActivity.downloadSpeedMap.put(0, 1.5);
        HomeActivity.downloadSpeedMap.put(1, 12.0);
        ResultFragment.instance = null;
        SpeedTestFragment.getInstance().lastTestId = DbController.getInstance(app).insertTestHistory(history);

        AppUtils.replaceFragmentWithBackStack(home.getSupportFragmentManager(), ResultFragment.getInstance());
        ShadowLooper.idleMainLooper();
        View result = ResultFragment.getInstance().getView();
        EditText comment = result.findViewById(R.id.et_address_result);
        comment.setText("third floor");
        comment.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals("120.50", ((TextView) result.findViewById(R.id.tv_result_download_value)).getText().toString());
        assertEquals(View.INVISIBLE, result.findViewById(R.id.tv_download_min).getVisibility());
        // each sample fills its bar by steps: up to 2 Mbit/s 10 %, over 10 up to 20 Mbit/s 50 %
        assertEquals(10, ((ProgressBar) result.findViewById(R.id.download_progress_bar1)).getProgress());
        assertEquals(50, ((ProgressBar) result.findViewById(R.id.download_progress_bar2)).getProgress());
        try (Cursor row = DbController.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT user_comment FROM table_history WHERE history_id = ?",
                new String[]{String.valueOf(SpeedTestFragment.getInstance().lastTestId)})) {
            row.moveToFirst();
            assertEquals("third floor", row.getString(0));
        }
    }

    @Test
    public void lteResultGaugeShowsTheAverageItsTextShows() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestHistory history = new TestHistory();
        history.setType("LTE");
        history.setMinDlRate(20.0);
        history.setAvgDlRate(40.0);
        history.setMaxDlRate(60.0);
        HomeActivity.testType = "Quick Test";
        HomeActivity.testHistory = history;
        ResultFragment.instance = null;

        AppUtils.replaceFragmentWithBackStack(home.getSupportFragmentManager(), ResultFragment.getInstance());
        ShadowLooper.idleMainLooper();

        assertEquals("40.00", ((TextView) ResultFragment.getInstance().getView().findViewById(R.id.tv_result_download_value)).getText().toString());
        assertEquals(40.0, ResultFragment.getInstance().downloadGauge.getValue(), 0);
    }
}
