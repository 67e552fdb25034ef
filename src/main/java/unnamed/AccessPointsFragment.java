/*
 * Shows scanned Wi-Fi access points in an expandable list and lets the user switch between the 2.4
 * GHz and 5 GHz bands, pick a sort order and pick a channel filter in two modal dialogs.
 * onCreateView inflates the layout and looks up its views. It then builds an AccessPointAdapter
 * and a WifiInfoViewUpdater, registers both with the shared WifiScanner, and calls
 * applyBandAndSort to copy the controller's saved band and sort order into the header. Each dialog
 * stages the user's taps in "requested" or "selection" fields, and only its OK button commits them
 * to the "active" or "channel" fields and the controller. Filter state is kept in parallel twoGhz
 * and fiveGhz fields, so switching bands shows that band's own committed filter.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.wifianalyzer.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Main Fragment class to show List of access points
 */

public class AccessPointsFragment extends Fragment implements
		View.OnClickListener, ChannelFilterAdapter.OnFilterSelectedListener {
	/**
	 * Root view inflated in onCreateView; initViews reads every header view from it, so it must be
	 * assigned before initViews runs.
	 */
	public View contentView;
	public AccessPointAdapter accessPointAdapter;
	/**
	 * Taken from the AppComponents analyzer in onCreateView; its band decides which per-band
	 * fields are read or written throughout this class, and applyBandAndSort reads its sort order
	 * back.
	 */
	public WifiController wifiController;
	/**
	 * Registered with the scanner next to the adapter; onCreateView unregisters any earlier one
	 * before replacing it.
	 */
	public WifiInfoViewUpdater scanListener;
	public TextView sortValueLabel, filterValueLabel, noFilterLabel;

	/**
	 * Sort state has two stages: the Requested flags follow the radio tapped in the open sort
	 * dialog, the Active flags hold the order last committed. The dialog's cancel button copies
	 * Active back into Requested. Both start as alphabetical.
	 */
	public boolean alphabeticalSortRequested = true,
			signalSortRequested,
			signalSortActive, alphabeticalSortActive = true;

	public Dialog sortDialog, filterDialog;

	/**
	 * Returned by getInstance; the connection handler and hideKeyboard reach the adapter and
	 * activity through this static reference, not through this.
	 */
	public static AccessPointsFragment instance;
	public static NetworkInfo.DetailedState lastDetailedState;

	public LinearLayout sortLayout, alphabeticalSortLayout, signalSortLayout,
			interferenceSortLayout, filterLayout, fiveGhzNoFilterLayout,
			twoGhzLayout, fiveGhzLayout, filterListLayout, noFilterLayout;

	public TextView twoGhzLabel, fiveGhzLabel,
			fiveGhzNoFilterLabel, twoGhzValueLabel, fiveGhzValueLabel;

	public ImageView alphaRadio, signalRadio, interferenceRadio, noFilterRadio,
			fiveGhzFilterRadio;
	public ListView filterListView;
	public ChannelFilterAdapter filterAdapter;

	/**
	 * Set false when the filter dialog opens and back to true by either of its buttons.
	 */
	public static boolean popupDismissed = true;

	public HashMap<String, String> ssidChannels = new HashMap<String, String>();

	/**
	 * Frequency of the committed filter for each band; a null here hides the filter label in
	 * selectTwoGhz and selectFiveGhz even when a channel is set.
	 */
	public Integer twoGhzFrequency, fiveGhzFrequency;

	/**
	 * The Channel fields hold each band's committed filter and the Selection fields the choice
	 * staged in the open filter dialog. OK copies selection to channel; cancel copies channel back
	 * to selection.
	 */
	public String twoGhzChannel, fiveGhzChannel, twoGhzSelection,
			fiveGhzSelection;

	/**
	 * scanResults is overwritten by every populateFilterItems call; the per-band lists start empty
	 * and are only read, by buildBandFilterItems.
	 */
	public List<AccessPointInfo> scanResults, twoGhzScanResults = new ArrayList<AccessPointInfo>(), fiveGhzScanResults = new ArrayList<AccessPointInfo>();

	/**
	 * Message codes for connectionHandler: connectedWhat reports a success that is checked again
	 * against the scanner, failedWhat a failure that is not.
	 */
	public final int connectedWhat = 0, failedWhat = 1;

	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
	 * the fragment and runs its toasts and dialog calls there.
	 */
	public Handler connectionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case connectedWhat:
				try {
					// A success message alone is not enough: the current match must report
					// connected and the scanner's BSSID must equal the connect dialog's access
					// point BSSID, ignoring case; otherwise the attempt is treated as an
					// authentication failure.
					if (AppComponents.INSTANCE.getWifiScanner().getSearchResults().findMatch().isConnected()
							&& AppComponents
									.INSTANCE
									.getWifiScanner()
									.getWifiInfo()
									.getBSSID()
									.equalsIgnoreCase(
											getInstance().accessPointAdapter.connectDialog.accessPoint
													.getBssid())) {
						// The connect dialog's callbacks and dismissal run only when its text
						// field holds text; with an empty field just the toast appears and the
						// dialog stays open.
						if (getInstance().accessPointAdapter.connectDialog.editText
								.getText().length() > 0) {
							getInstance().accessPointAdapter.connectDialog.onConnected(getInstance().accessPointAdapter.connectDialog.editText);
							getInstance().accessPointAdapter.connectDialog.dialog
									.dismiss();
						}
						Toast.makeText(getActivity().getBaseContext(),
								"Connected", Toast.LENGTH_SHORT).show();
				    } else {
						if (getInstance().accessPointAdapter.connectDialog.editText
								.getText().length() > 0) {
							getInstance().accessPointAdapter.connectDialog
									.onAuthenticationFailed(getInstance().accessPointAdapter.connectDialog.editText);
						}
						Toast.makeText(getActivity().getBaseContext(),
								"Authentication Failed!", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					// Any exception along the long access chain is printed and swallowed, so in
					// that case neither toast is shown.
					e.printStackTrace();
				}
				break;
			// The failure path skips the BSSID check and always shows the failure toast.
			case failedWhat:
				if (getInstance().accessPointAdapter.connectDialog.editText
						.getText().length() > 0) {
					getInstance().accessPointAdapter.connectDialog.onAuthenticationFailed(getInstance().accessPointAdapter.connectDialog.editText);
				}
				Toast.makeText(getActivity().getBaseContext(),
						"Authentication Failed!", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Appends one channel/frequency item per matching access point to the caller's list. A
	 * non-empty search query reloads results from the scanner for the current band and sort order
	 * and filters them by SSID; an empty query copies every entry of the adapter's current list.
	 * Each access point gives its own item, so two networks on the same channel give two items. An
	 * exception is printed and items added before it stay in the list.
	 */
	public final void populateFilterItems(ArrayList<AccessPointItem> accessPointItems) {
		AccessPointItem item;
		if (!accessPointAdapter.filter.query
				.equalsIgnoreCase("")) {
			try {
				scanResults = AppComponents.INSTANCE.getWifiScanner().getSearchResults()
						.getResults(wifiController.getBand(), wifiController.getSortOrder());
				for (int i = 0; i < scanResults.size(); i++) {
					// Queries longer than two characters match anywhere in the SSID, ignoring
					// case; shorter ones only at its start. Example: "ab" matches "AbCd" but not
					// "xab", while "abc" matches "xabcx".
					if (accessPointAdapter.filter.query.length() > 2) {
						if (scanResults.get(i).getSsid().toLowerCase()
								.contains(accessPointAdapter.filter.query.toLowerCase())) {
							item = new AccessPointItem();
							item.setChannel(scanResults.get(i).getSignal().getChannel());
							item.setFrequency(scanResults.get(i).getSignal().getFrequency());
							accessPointItems.add(item);
						}
					} else {
						// short queries match the start of the SSID
						if (scanResults
								.get(i)
								.getSsid()
								.regionMatches(true, 0,
										accessPointAdapter.filter.query, 0,
										accessPointAdapter.filter.query
												.length())) {
							item = new AccessPointItem();
							item.setChannel(scanResults.get(i).getSignal().getChannel());
							item.setFrequency(scanResults.get(i).getSignal().getFrequency());

							accessPointItems.add(item);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With no query the adapter's list is used unfiltered; a null list adds nothing.
			if ((accessPointAdapter.accessPoints != null)) {
				try {
					scanResults = accessPointAdapter.accessPoints;
					for (int i = 0; i < scanResults.size(); i++) {
						item = new AccessPointItem();
						item.setChannel(scanResults.get(i).getSignal().getChannel());
						item.setFrequency(scanResults.get(i).getSignal().getFrequency());

						accessPointItems.add(item);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Set true by the filter dialog's OK only when a channel is committed; cleared only through
	 * setRefreshPending.
	 */
	public boolean refreshPending = false; 
	
	/**
	 * Mirrors the Requested flags onto the sort radios; when neither flag is set the radios are
	 * left unchanged. The interference radio is only ever turned off here.
	 */
	public final void updateSortRadios() {
		if (alphabeticalSortRequested) {
			alphaRadio.setImageResource(R.drawable.radio_on);
			signalRadio.setImageResource(R.drawable.radio_off);
			interferenceRadio.setImageResource(R.drawable.radio_off);

		} else if (signalSortRequested) {
			alphaRadio.setImageResource(R.drawable.radio_off);
			signalRadio.setImageResource(R.drawable.radio_on);
			interferenceRadio.setImageResource(R.drawable.radio_off);

		}
	}
	
	public boolean twoGhzChannelChanged, fiveGhzChannelChanged, twoGhzFiltered, fiveGhzFiltered, noFilterSelected;

	public int selectedNetworkId;

	// reset filter and sort state to default values
	public void resetFilters() {
		
		// Marks both bands changed and clears every staged and committed channel. The frequency
		// fields and signalSortActive keep their values; the null channels alone make selectTwoGhz
		// and selectFiveGhz hide the filter label.
		fiveGhzChannelChanged = true;
		twoGhzChannelChanged = true;
		fiveGhzFiltered = false;
		twoGhzFiltered = false;
		noFilterSelected = true;
		twoGhzSelection = null;
		fiveGhzSelection = null;
		twoGhzChannel = null;
		fiveGhzChannel = null;
		alphabeticalSortRequested = true;
		alphabeticalSortActive = true;
		signalSortRequested = false;
		
		// The label is null until initViews has run, so this method can be called before the view
		// exists.
		if (sortValueLabel != null) {
			sortValueLabel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Highlights the current band's no-filter row when that band has nothing staged, and dims it
	 * otherwise. Only that band's row is touched, since showFilterDialog hides the other one.
	 */
	public final void updateNoFilterOption() {
		if (wifiController.getBand().isFiveGhz()) { // 5 Ghz
			if (fiveGhzSelection == null) {
				fiveGhzFilterRadio.setImageResource(R.drawable.radio_on);
				fiveGhzNoFilterLabel.setTextColor(AppComponents.INSTANCE.getMainActivity().getResources()
						.getColor(R.color.connected));
			} else {
				fiveGhzFilterRadio.setImageResource(R.drawable.radio_off);
				fiveGhzNoFilterLabel.setTextColor(Color.WHITE);
			}
		} else {

			if (twoGhzSelection == null) {
				noFilterRadio.setImageResource(R.drawable.radio_on);
				noFilterLabel.setTextColor(AppComponents.INSTANCE.getMainActivity().getResources()
						.getColor(R.color.connected));
			} else {
				noFilterRadio.setImageResource(R.drawable.radio_off);
				noFilterLabel.setTextColor(Color.WHITE);
			}
		}
	}
	
	public int filterInt = 0;
	/**
	 * Builds a new dialog on every call, non-cancelable so it can only be closed with OK or the
	 * cancel button. Band decisions here compare the band label with "2.4 GHz"; every other label
	 * gets the 5 GHz no-filter row.
	 */
	public final void showFilterDialog() {
		popupDismissed = false;
		filterDialog = new Dialog(getActivity());
		filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		filterDialog.setContentView(R.layout.pop_up_for_filter);
		filterDialog.setCanceledOnTouchOutside(false);
		filterDialog.setCancelable(false);
		Button noFilter = (Button) filterDialog
				.findViewById(R.id.buttonCancel);
		Button ok = (Button) filterDialog.findViewById(R.id.buttonOk);
		filterListLayout = (LinearLayout) filterDialog
				.findViewById(R.id.llFilterList);
		noFilterLayout = (LinearLayout) filterDialog
				.findViewById(R.id.llNoFilter);
		fiveGhzNoFilterLayout = (LinearLayout) filterDialog
				.findViewById(R.id.ll5GhzNoFilter);
		noFilterRadio = (ImageView) filterDialog.findViewById(R.id.ivNoFilter);
		noFilterLabel = (TextView) filterDialog.findViewById(R.id.tvNoFilter);
		fiveGhzFilterRadio = (ImageView) filterDialog
				.findViewById(R.id.iv5GhzFilter);
		fiveGhzNoFilterLabel = (TextView) filterDialog
				.findViewById(R.id.tv5GhzNoFilter);
		noFilterLayout.setOnClickListener(this);
		fiveGhzNoFilterLayout.setOnClickListener(this);
		filterListView = (ListView) filterDialog
				.findViewById(R.id.lvFilterListView);
		ArrayList<AccessPointItem> accessPointItems = new ArrayList<AccessPointItem>();
		if (wifiController.getBand().getLabel()
				.equalsIgnoreCase("2.4 GHz")) {
			fiveGhzNoFilterLayout.setVisibility(View.GONE);
			noFilterLayout.setVisibility(View.VISIBLE);
		} else {
			fiveGhzNoFilterLayout.setVisibility(View.VISIBLE);
			noFilterLayout.setVisibility(View.GONE);
		}

		// The item lists must be built before the ChannelFilterAdapter is created, because the adapter
		// receives them. updateNoFilterOption needs the radio views looked up above.
		populateFilterItems(accessPointItems);
		buildBandFilterItems();
		updateNoFilterOption();
		// The adapter gets the full item list plus both per-band lists; buildBandFilterItems has
		// just rebuilt only the current band's list, so the other may be null or from an earlier
		// call.
		filterAdapter = new ChannelFilterAdapter(getActivity(), this,
				accessPointItems, wifiController, twoGhzFilterItems, fiveGhzFilterItems, filterListLayout);
		filterListView.setAdapter(filterAdapter);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupDismissed = true;

				// Three outcomes. With the no-filter row chosen, the current band's committed
				// channel is cleared only when its Filtered flag is set. With nothing staged on
				// either band only the label is hidden. Otherwise the staged channel and
				// selectedNetworkId are committed, e.g. staged channel "6" with frequency 2437 on
				// 2.4 GHz gives the label "CH 6  FR 2437".
				if (noFilterSelected) {
					if (fiveGhzFiltered
							&& wifiController.getBand().isFiveGhz()) {
						fiveGhzSelection = null;
						fiveGhzChannel = null;
						fiveGhzChannelChanged = true;
					} else if (twoGhzFiltered
							&& (wifiController.getBand().getLabel()
									.equalsIgnoreCase("2.4 GHz"))) {

						twoGhzChannel = null;
						twoGhzSelection = null;
						twoGhzChannelChanged = true;
					}

					filterValueLabel.setVisibility(View.GONE);
				} else {
					// The check covers both bands, so a channel staged on the other band still
					// leads into the commit branch, which then tests only the current band's
					// selection.
					if ((twoGhzSelection == null)
							&& (fiveGhzSelection == null)) {
						filterValueLabel.setVisibility(View.GONE);
					} else {
						if (wifiController.getBand().getLabel()
								.equalsIgnoreCase("2.4 GHz")) {
							twoGhzChannelChanged = false;
							twoGhzChannel = twoGhzSelection;
							twoGhzFrequency = selectedNetworkId;
							if (twoGhzSelection == null) {
								filterValueLabel.setVisibility(View.GONE);
							} else {
								filterValueLabel.setText("CH " + twoGhzChannel
										+ "  " + "FR " + twoGhzFrequency);
								filterValueLabel.setVisibility(View.VISIBLE);
							}
						} else {
							fiveGhzChannelChanged = false;
							fiveGhzChannel = fiveGhzSelection;
							fiveGhzFrequency = selectedNetworkId;
							if (fiveGhzSelection == null) {
								filterValueLabel.setVisibility(View.GONE);
							} else {
								filterValueLabel.setText("CH " + fiveGhzChannel
										+ "  " + "FR " + fiveGhzFrequency);
								filterValueLabel.setVisibility(View.VISIBLE);
							}
						}
						// The refresh flag is raised only on this commit path, never when no
						// filter is chosen.
						setRefreshPending(true);
					}
				}
				filterDialog.dismiss();
			}
		});

		// Reverts the staged selection to the committed channel and puts its frequency back into
		// selectedNetworkId; if either committed value is null the selection is cleared. Both
		// branches also clear noFilterSelected and set twoGhzFiltered.
		noFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupDismissed = true;
				if (wifiController.getBand().getLabel()
						.equalsIgnoreCase("2.4 GHz")) {
					if (noFilterSelected) {
						noFilterSelected = false;
						fiveGhzFiltered = false;
						twoGhzFiltered = true;
					}
					if ((twoGhzChannel == null) || (twoGhzFrequency == null)) {
						twoGhzSelection = null;
					} else {
						twoGhzSelection = twoGhzChannel;
						selectedNetworkId = twoGhzFrequency;
					}

				} else {
					if (noFilterSelected) {
						noFilterSelected = false;
						fiveGhzFiltered = false;
						twoGhzFiltered = true;
					}
					if ((fiveGhzChannel == null) || (fiveGhzFrequency == null)) {
						fiveGhzSelection = null;
					} else {
						fiveGhzSelection = fiveGhzChannel;
						selectedNetworkId = fiveGhzFrequency;
					}
				}
				filterDialog.dismiss();
			}
		});
		if (!filterDialog.isShowing()) {
			filterDialog.show();
		}
	}

	/**
	 * Builds a new sort dialog each call. The radios are seeded from the text of sortValueLabel,
	 * which sortAlphabetically, sortBySignalStrength and applyBandAndSort keep set even while the
	 * label is hidden. If the text matches neither option the radios keep their layout defaults.
	 */
	public final void showSortDialog() {
		sortDialog = new Dialog(getActivity());
		sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sortDialog.setContentView(R.layout.pop_up_for_sorting);
		sortDialog.setCanceledOnTouchOutside(false);
		sortDialog.setCancelable(false);
		Button noFilter = (Button) sortDialog.findViewById(R.id.buttonCancel);
		Button ok = (Button) sortDialog.findViewById(R.id.buttonOk);
		alphabeticalSortLayout = (LinearLayout) sortDialog
				.findViewById(R.id.llSsidAlphbetically);
		signalSortLayout = (LinearLayout) sortDialog
				.findViewById(R.id.llSignalStrength);
		interferenceSortLayout = (LinearLayout) sortDialog
				.findViewById(R.id.llInterference);
		alphabeticalSortLayout.setOnClickListener(this);
		signalSortLayout.setOnClickListener(this);
		interferenceSortLayout.setOnClickListener(this);
		// interference sorting is hidden in the sorting popup window
		interferenceSortLayout.setVisibility(View.GONE);
		alphaRadio = (ImageView) sortDialog.findViewById(R.id.ivAlpha);
		signalRadio = (ImageView) sortDialog
				.findViewById(R.id.ivSignalStrength);
		interferenceRadio = (ImageView) sortDialog
				.findViewById(R.id.ivInterference);
		if (sortValueLabel.getText().toString()
				.equalsIgnoreCase("Alphabetically")) {
			alphaRadio.setImageResource(R.drawable.radio_on);
			signalRadio.setImageResource(R.drawable.radio_off);
			interferenceRadio.setImageResource(R.drawable.radio_off);
		} else if (sortValueLabel.getText().toString()
				.equalsIgnoreCase("Signal Strength")) {
			alphaRadio.setImageResource(R.drawable.radio_off);
			signalRadio.setImageResource(R.drawable.radio_on);
			interferenceRadio.setImageResource(R.drawable.radio_off);
		}

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Commits the requested order to the analyzer; if neither Requested flag is set,
				// nothing happens and the dialog stays open.
				if (alphabeticalSortRequested) {
					sortAlphabetically();
					sortDialog.dismiss();
				} else if (signalSortRequested) {
					sortBySignalStrength();
					sortDialog.dismiss();
				}
			}
		});

		noFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restores the Requested flags from the Active ones, so taps made in the cancelled
				// dialog are dropped.
				if (alphabeticalSortActive) {
					alphabeticalSortRequested = true;
					signalSortRequested = false;
				} else if (signalSortActive) {
					alphabeticalSortRequested = false;
					signalSortRequested = true;
				}
				sortDialog.dismiss();
			}
		});

		if (!sortDialog.isShowing()) {
			sortDialog.show();
		}

	}

	/**
	 * Lazily creates the shared instance with the default constructor on the first call; later
	 * calls return the same object.
	 */
	public static AccessPointsFragment getInstance() {
		if (instance == null) {
			instance = new AccessPointsFragment();
		}
		return instance;
	}

	public final void resumeScanning() {
		AppComponents.INSTANCE.getWifiScanner().resume();
	}

	/**
	 * Stages "no filter" on 5 GHz: highlights its row, clears the staged 5 GHz selection and marks
	 * 5 GHz as the filtered band, so OK will clear the committed 5 GHz channel. The list is
	 * redrawn so item highlighting follows.
	 */
	public final void selectFiveGhzNoFilter() {
		fiveGhzFilterRadio.setImageResource(R.drawable.radio_on);
			fiveGhzNoFilterLabel.setTextColor(AppComponents.INSTANCE.getMainActivity().getResources()
					.getColor(R.color.connected));
		noFilterSelected = true;
			fiveGhzFiltered = true;
			twoGhzFiltered = false;
			fiveGhzSelection = null;
			filterListView.invalidateViews();
	}

	/**
	 * Returns the staged selection, not the committed channel, and treats every label other than
	 * "2.4 GHz" as 5 GHz.
	 */
	public String getSelectedNetwork() {
		if (wifiController.getBand()
				.getLabel().equalsIgnoreCase("2.4 GHz")) {
			return twoGhzSelection;
		} else {
			return fiveGhzSelection;
		}
	}

	/**
	 * Returns null for any band label other than the two known ones. getSelectedNetwork, by
	 * contrast, treats every non-2.4 label as 5 GHz.
	 */
	public String getSelectedChannel() {
		if (wifiController.getBand()
				.getLabel().equalsIgnoreCase("2.4 GHz")) {
			return twoGhzChannel;
		} else if (wifiController.getBand()
				.getLabel().equalsIgnoreCase("5 GHz")) {
			return fiveGhzChannel;
		} else {
			return null;
		}
	}
	
	/**
	 * Uses the shared instance's activity; a null view is ignored, and a failure such as an
	 * unattached instance, where getActivity returns null, is printed rather than thrown.
	 */
	public void hideKeyboard(View view) {

		if (view != null) {
			try {
				InputMethodManager imm = (InputMethodManager) getInstance()
						.getActivity().getSystemService(
								Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	

	/**
	 * Must run after contentView is inflated and before setClickListeners and applyBandAndSort,
	 * which use the fields it fills.
	 */
	public final void initViews() {
		connectionLayout = (LinearLayout) contentView
				.findViewById(R.id.llConnectionView);
		noConnectionLabel = (TextView) contentView
				.findViewById(R.id.tvNoConnection);
		disconnectButton = (ImageView) contentView
				.findViewById(R.id.ibWifiDisconnect);
		fiveGhzLayout = (LinearLayout) contentView.findViewById(R.id.ll5GHZ);
		twoGhzLayout = (LinearLayout) contentView.findViewById(R.id.ll2GHZ);
		twoGhzLabel = (TextView) contentView.findViewById(R.id.tvTwoGhz);
		fiveGhzLabel = (TextView) contentView.findViewById(R.id.tvFiveGhz);
		twoGhzValueLabel = (TextView) contentView
				.findViewById(R.id.tvTwoGhzValue);
		fiveGhzValueLabel = (TextView) contentView
				.findViewById(R.id.tvFiveGhzValue);
		sortValueLabel = (TextView) contentView.findViewById(R.id.tvSortValue);
		filterValueLabel = (TextView) contentView
				.findViewById(R.id.tvFilterValue);
		sortLayout = (LinearLayout) contentView.findViewById(R.id.llSort);
		filterLayout = (LinearLayout) contentView.findViewById(R.id.llFilter);
		scanningLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_wifi_scanning);
		scanningEnabledLayout = (LinearLayout) contentView.findViewById(R.id.ll_wifi_scanning_enable);
	}

	public LinearLayout connectionLayout;
	public TextView noConnectionLabel;
	public ImageView disconnectButton;
	public LinearLayout scanningLayout, scanningEnabledLayout;
	/**
	 * Rebuilt by buildBandFilterItems for the current band only; null until first built.
	 */
	public ArrayList<AccessPointItem> twoGhzFilterItems, fiveGhzFilterItems;
	public boolean autoRefresh = true;

	/**
	 * Casts the context to MainActivity; a wrong type or a null context throws inside the try and
	 * is only printed.
	 */
	public void hideSearchCursor() {
		try {
			if (((MainActivity) getContext()).searchEditText != null) {
				((MainActivity) getContext()).searchEditText.setCursorVisible(false);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public boolean isRefreshPending() {
		return refreshPending;
	}

	/**
	 * Returns the flag it was given so a caller can set and test it in one expression.
	 */
	public boolean setRefreshPending(boolean flag) {
		refreshPending = flag;
		return flag;
	}

	public boolean wifiEnabled;

	/**
	 * Reads the band from the AppComponents analyzer rather than wifiController, and as a side
	 * effect stores the same result in wifiEnabled.
	 */
	public boolean isFiveGhzBand() {
		if (AppComponents.INSTANCE.getAnalyzer().getBand()
				.isFiveGhz()) {
			wifiEnabled = true;
			return true;
		} else {
			wifiEnabled = false;
			return false;
		}
	}

	/**
	 * Rebuilds the current band's item list with one channel/frequency item per entry of that
	 * band's scan-result list. The other band's item list is not touched, and a null source list
	 * keeps the previous item list.
	 */
	public final void buildBandFilterItems() {
		if (!(wifiController.getBand()
				.isFiveGhz())) {

			if (twoGhzScanResults != null) {
				twoGhzFilterItems = new ArrayList<AccessPointItem>();
				for (int i = 0; i < twoGhzScanResults.size(); i++) {
					AccessPointItem item = new AccessPointItem();
					item.setChannel(twoGhzScanResults.get(i).getSignal().getChannel());
					item.setFrequency(twoGhzScanResults.get(i).getSignal().getFrequency());
					twoGhzFilterItems.add(item);
				}

			}
		} else {
			if (fiveGhzScanResults != null) {
				fiveGhzFilterItems = new ArrayList<AccessPointItem>();
				for (int i = 0; i < fiveGhzScanResults.size(); i++) {
					AccessPointItem item = new AccessPointItem();
					item.setChannel(fiveGhzScanResults.get(i).getSignal()
							.getChannel());
					item.setFrequency(fiveGhzScanResults.get(i).getSignal()
							.getFrequency());
					fiveGhzFilterItems.add(item);
				}

			}
		}
	}
	/**
	 * Called by ChannelFilterAdapter when a channel row is tapped. Stages the channel for the
	 * current band and its frequency in selectedNetworkId, and turns the no-filter row off;
	 * nothing is committed until OK. The band test runs twice and both use the label "2.4 GHz".
	 */
	@Override
	public void onFilterSelected(AccessPointItem item) {
		if (wifiController.getBand()
				.getLabel().equalsIgnoreCase("2.4 GHz")) {
			twoGhzSelection = item.getChannel();
		} else {
			fiveGhzSelection = item.getChannel();
		}
		selectedNetworkId = item.getFrequency();
		noFilterSelected = false;
		if (wifiController.getBand()
				.getLabel().equalsIgnoreCase("2.4 GHz")) {
			twoGhzFiltered = true;
			noFilterRadio.setImageResource(R.drawable.radio_off);
			noFilterLabel.setTextColor(Color.WHITE);
		} else {
			fiveGhzFiltered = true;
			fiveGhzFilterRadio.setImageResource(R.drawable.radio_off);
			fiveGhzNoFilterLabel.setTextColor(Color.WHITE);
		}
		filterListView.invalidateViews();
	}

	
	/**
	 * Routes the header rows to onClick; needs initViews to have filled these fields.
	 */
	public final void setClickListeners() {
		sortLayout.setOnClickListener(this);
		filterLayout.setOnClickListener(this);
		twoGhzLayout.setOnClickListener(this);
		fiveGhzLayout.setOnClickListener(this);
	}

	/**
	 * Syncs the header with the controller's loaded band and sort order, setting the analyzer's
	 * band again on the way. Requested and Active flags are set together so both dialogs open
	 * consistent. Example: order STRENGTH sets both signal flags, shows the label and sets it to
	 * "Signal Strength"; any other order selects alphabetical with the label hidden.
	 */
	public final void applyBandAndSort() {
		if (!wifiController.getBand()
				.isFiveGhz()) {
			AppComponents.INSTANCE.getAnalyzer().setTwoGhzBand(); 
			selectTwoGhz();
			fiveGhzLabel.setTextColor(getActivity().getResources().getColor(
					R.color.unselected));
			fiveGhzValueLabel.setTextColor(getActivity().getResources()
					.getColor(R.color.unselected));
			twoGhzValueLabel.setTextColor(getActivity().getResources()
					.getColor(R.color.connected));
			twoGhzLabel.setTextColor(getActivity().getResources().getColor(
					R.color.connected));

		} else {
			AppComponents.INSTANCE.getAnalyzer().setFiveGhzBand(); 
			selectFiveGhz();
			fiveGhzLabel.setTextColor(getActivity().getResources().getColor(
					R.color.connected));
			fiveGhzValueLabel.setTextColor(getActivity().getResources()
					.getColor(R.color.connected));
			twoGhzValueLabel.setTextColor(getActivity().getResources()
					.getColor(R.color.unselected));
			twoGhzLabel.setTextColor(getActivity().getResources().getColor(
					R.color.unselected));
		}

		// Chained assignment: both signal flags get the same comparison result, and the
		// alphabetical pair gets its negation next.
		signalSortActive = signalSortRequested = wifiController.getSortOrder() == SortOrder.STRENGTH;
		alphabeticalSortActive = alphabeticalSortRequested = !signalSortActive;
		if (alphabeticalSortActive) {
			wifiController.setSortByName();
			sortValueLabel.setVisibility(View.GONE);
			sortValueLabel.setText("Alphabetically");
		} else {
			wifiController.setSortBySignal();
			sortValueLabel.setVisibility(View.VISIBLE);
			sortValueLabel.setText("Signal Strength");
		}
	}

	@Override
	public void onClick(View view) {

		// Header rows open a dialog or switch band; dialog rows only stage a choice. The sort and
		// filter dialogs never open together, since each opens only if the other is null or not
		// showing.
		switch (view.getId()) {
		case R.id.llSort:
			AppUtils.hideKeyboard(getActivity());
			hideSearchCursor();
			if (null == sortDialog) {
				if (null == filterDialog || !filterDialog.isShowing()) {
					showSortDialog();
				}
			} else if (!sortDialog.isShowing()) {
				if (null == filterDialog || !filterDialog.isShowing()) {
					showSortDialog();
				}
			}
			break;
		case R.id.llFilter:
			AppUtils.hideKeyboard(getActivity());
			hideSearchCursor();
			// The filter dialog needs at least one access point in the adapter; otherwise only a
			// toast appears.
			if (accessPointAdapter.accessPoints.size() > 0) {
				if (null == filterDialog) {
					if (null == sortDialog || !sortDialog.isShowing()) {
						showFilterDialog();
					}
				} else if (!filterDialog.isShowing()) {
					if (null == sortDialog || !sortDialog.isShowing()) {
						showFilterDialog();
					}
				}
			} else {
				Toast.makeText(getActivity(), "No data available",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.ll2GHZ:
			AppUtils.hideKeyboard(getActivity());
			hideSearchCursor();
			// Either band row flips the current band: on 2.4 GHz both rows lead to selectFiveGhz,
			// on 5 GHz both lead to selectTwoGhz. Without 5 GHz support neither row changes
			// anything.
			if (AppComponents.INSTANCE.getMainActivity().fiveGhzSupported) {

				if (!wifiController.getBand()
						.isFiveGhz()) {

					selectFiveGhz();
				} else {
					selectTwoGhz();
				}
			} else {
				Toast.makeText(getContext(),
						"Your device doesn't support 5GHz band",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll5GHZ:
			AppUtils.hideKeyboard(getActivity());
			hideSearchCursor();
			if (AppComponents.INSTANCE.getMainActivity().fiveGhzSupported) {

				if (wifiController.getBand()
						.isFiveGhz()) {

					selectTwoGhz();
				} else {
					selectFiveGhz();
				}
			} else {
				Toast.makeText(getContext(),
						"Your device doesn't support 5GHz band",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.ll5GhzNoFilter:
			selectFiveGhzNoFilter();
			break;
		case R.id.llNoFilter:
			selectTwoGhzNoFilter();
			break;
		case R.id.llSsidAlphbetically:
			alphabeticalSortRequested = true;
			signalSortRequested = false;

			updateSortRadios();
			break;
		case R.id.llInterference:
			// The interference row only redraws the radios; no flag changes.
			updateSortRadios();
			break;
		case R.id.llSignalStrength:
			signalSortRequested = true;
			alphabeticalSortRequested = false;
			updateSortRadios();
			break;
		}
	}

	/**
	 * Same as selectFiveGhzNoFilter for 2.4 GHz: stages no filter and marks 2.4 GHz as the
	 * filtered band.
	 */
	public final void selectTwoGhzNoFilter() {
		noFilterRadio.setImageResource(R.drawable.radio_on);
			noFilterLabel.setTextColor(AppComponents.INSTANCE.getMainActivity().getResources()
					.getColor(R.color.connected));
		noFilterSelected = true;
			fiveGhzFiltered = false;
			twoGhzFiltered = true;
			twoGhzSelection = null;
			filterListView.invalidateViews();
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();
		wifiController = AppComponents.INSTANCE.getAnalyzer();
		contentView = inflater.inflate(R.layout.access_points_content,
				container, false);
		// load runs before applyBandAndSort so that the band and sort order it reads are the saved
		// ones.
		wifiController.load();
		initViews();
		setClickListeners();
		// With setRetainInstance(true) the fragment object survives recreation and onCreateView
		// runs again while these fields still hold the old adapter and listener, so they are
		// unregistered before new ones replace them.
		if (accessPointAdapter != null) {
			AppComponents.INSTANCE.getWifiScanner().unregister(accessPointAdapter);
		}
		if (scanListener != null) {
			AppComponents.INSTANCE.getWifiScanner().unregister(scanListener);
		}
		accessPointAdapter = new AccessPointAdapter(activity);
		ExpandableListView listView = (ExpandableListView) contentView
				.findViewById(R.id.accessPointsView);

		listView.setAdapter(accessPointAdapter);
		scanListener = new WifiInfoViewUpdater(this);
		WifiScanner scanner = AppComponents.INSTANCE.getWifiScanner();
		
		scanner.register(accessPointAdapter);

		scanner.register(scanListener);
		// Keeps this fragment object across configuration changes, which is why the unregistering
		// above is needed.
		setRetainInstance(true);

		applyBandAndSort();

		return contentView;
	}

	/**
	 * Switches the analyzer to 5 GHz and shows that band's committed filter, e.g. channel "36"
	 * with frequency 5180 shows "CH 36  FR 5180"; a missing channel or frequency hides the label.
	 */
	public void selectFiveGhz() {
		highlightFiveGhz();
		if ((fiveGhzChannel == null) || (fiveGhzFrequency == null)) {
			filterValueLabel.setVisibility(View.GONE);
		} else {
			filterValueLabel.setVisibility(View.VISIBLE);
			filterValueLabel.setText("CH " + fiveGhzChannel + "  " + "FR "
					+ fiveGhzFrequency);
		}
	}

	/**
	 * The alphabetical label stays hidden, but its text is still set because showSortDialog reads
	 * it to seed the radios.
	 */
	public void sortAlphabetically() {
		AppComponents.INSTANCE.getAnalyzer().setSortByName();
		if (sortValueLabel != null) {
			sortValueLabel.setVisibility(View.GONE);
			sortValueLabel.setText("Alphabetically");
		}
		alphabeticalSortActive = true;
		signalSortActive = false;
	}

	/**
	 * Only signal-strength sorting makes the sort label visible in the header.
	 */
	public void sortBySignalStrength() {
		AppComponents.INSTANCE.getAnalyzer().setSortBySignal(); 
		if (sortValueLabel != null) {
			sortValueLabel.setVisibility(View.VISIBLE);
			sortValueLabel.setText("Signal Strength");
		}
		alphabeticalSortActive = false;
		signalSortActive = true;
	}

	/**
	 * Besides recolouring the labels, this is the call that switches the analyzer's band, so
	 * selectFiveGhz depends on it.
	 */
	public void highlightFiveGhz() {
		int connected = AppComponents.INSTANCE.getMainActivity().getResources()
				.getColor(R.color.connected);
		int unselected = AppComponents.INSTANCE.getMainActivity().getResources()
				.getColor(R.color.unselected);
		fiveGhzLabel.setTextColor(connected);
		fiveGhzValueLabel.setTextColor(connected);
		twoGhzLabel.setTextColor(unselected);
		twoGhzValueLabel.setTextColor(unselected);
		AppComponents.INSTANCE.getAnalyzer().setFiveGhzBand();
	}

	public void highlightTwoGhz() {
		int connected = AppComponents.INSTANCE.getMainActivity().getResources()
				.getColor(R.color.connected);
		int unselected = AppComponents.INSTANCE.getMainActivity().getResources()
				.getColor(R.color.unselected);
		fiveGhzLabel.setTextColor(unselected);
		fiveGhzValueLabel.setTextColor(unselected);
		twoGhzLabel.setTextColor(connected);
		twoGhzValueLabel.setTextColor(connected);
		AppComponents.INSTANCE.getAnalyzer().setTwoGhzBand();
	}

	/**
	 * Mirror of selectFiveGhz for 2.4 GHz, using that band's committed channel and frequency.
	 */
	public void selectTwoGhz() {
		highlightTwoGhz();
		if ((twoGhzChannel == null) || (twoGhzFrequency == null)) {
			filterValueLabel.setVisibility(View.GONE);
		} else {
			filterValueLabel.setVisibility(View.VISIBLE);
			filterValueLabel.setText("CH " + twoGhzChannel + "  " + "FR "
					+ twoGhzFrequency);
		}

	}

	@Override
	public void onDestroy() {
		WifiScanner scanner = AppComponents.INSTANCE.getWifiScanner();

		// Pairs with the registrations in onCreateView; with a retained instance this runs only
		// when the fragment is finally destroyed, not on configuration changes.
		scanner.unregister(accessPointAdapter);
		scanner.unregister(scanListener);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the shared scanner each time the fragment becomes visible again.
		resumeScanning();
	}
}
