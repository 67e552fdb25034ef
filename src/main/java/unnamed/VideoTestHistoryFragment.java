/*
 * Shows saved video test results in a list. onCreateView inflates the layout, finds its views and
 * starts HistoryLoadTask, which shows a progress dialog, reads every record from YoutubeDbHelper
 * on a background thread, then either sets a VideoHistoryAdapter on the list or reveals the empty
 * layout.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.youtubeAnalyzer.beans.VideoResultHolder;

import java.util.ArrayList;

public class VideoTestHistoryFragment extends Fragment {
	public Context context;
	public ListView historyListView;
	public LinearLayout noHistoryLayout;
	public ArrayList<VideoResultHolder> videoResults = new ArrayList<>();
	public View rootView;
	public boolean loadPending;
	/**
	 * Must run after rootView is inflated, since both views are looked up in it.
	 */
	public final void initViews() {
		noHistoryLayout = (LinearLayout) rootView.findViewById(R.id.layout_no_history);
		historyListView = (ListView) rootView.findViewById(R.id.lvVideoTestHistory);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_video_test_history, null);
		context = getActivity();
		loadPending = true;
		initViews();
		// The thread pool executor lets this load run alongside other AsyncTasks instead of
		// waiting in the serial queue.
		new HistoryLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return rootView;
	}
	public class HistoryLoadTask extends AsyncTask<Void, Void, ArrayList<VideoResultHolder>> {
		public ProgressDialog progressDialog;
		@Override
		public ArrayList<VideoResultHolder> doInBackground(Void... params) {
			videoResults.clear();
			// The field is replaced by the loaded list, which is the same list onPostExecute
			// reads.
			videoResults = (ArrayList<VideoResultHolder>) YoutubeDbHelper.getInstance(context).getAllRecords();
			return videoResults;
		}

		@Override
		public void onPostExecute(ArrayList<VideoResultHolder> results) {
			super.onPostExecute(results);
			// Dismisses the dialog only if it is showing; onPreExecute creates it, sets its
			// message and shows it.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			// An empty result leaves the list without an adapter and shows the no-history layout
			// instead.
			if(videoResults.size() > 0) {
				VideoHistoryAdapter videoHistoryAdapter = new VideoHistoryAdapter(context, videoResults);
				historyListView.setAdapter(videoHistoryAdapter);
			}else noHistoryLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the dialog is up while records load.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
