/*
 * Shows a map of per-provider network coverage around a location, with a ranked provider bar,
 * provider and metric spinners, and readouts for signal, download, upload and latency. onCreate
 * picks the start point from saved settings or HomeActivity, and onMapReady moves the camera there
 * and, once the map has loaded, starts a TopProvidersLoader thread that fetches and parses the
 * ranked providers for the visible area. The loader hands its result to uiHandler on the main
 * thread, which builds the tile path, adds the tile overlay and wires up the lists and listeners.
 * Tiles are fetched from the server path in the static tileUrlFormat, redrawn at reduced opacity,
 * and reloaded when the provider, the metric or the rounded zoom changes. Text or voice searches
 * geocode an address, and camera moves farther than minDistance start a fresh provider load.
 */
package com.welvador.nvengineer.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.gson.Gson;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.ProvidersLayoutHolder;
import com.welvador.nvengineer.beans.SignalDataList;
import com.welvador.nvengineer.beans.TopProvidersHolder;
import com.welvador.nvengineer.beans.TopProvidersWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.ExternalConfigPrefs;
import unnamed.ProviderComparator;
import unnamed.ServerClient;
import unnamed.ServerConfig;

/**
 * contains all the initialization for coverage map
 */
@SuppressLint("HandlerLeak")
public class CoverageActivity extends AppCompatActivity implements
        View.OnClickListener, OnMapReadyCallback {

    /**
     * Log tag for most log calls here; some calls use fixed tags such as "map", "Tile" and
     * "testing" instead.
     */
    private static final String tag = CoverageActivity.class.getSimpleName();

    /**
     * Spinner text of the chosen provider, in the form "name networkType"; updateTileUrl cuts off
     * the last word to get the name used in the tile path.
     */
    private String selectedProviderName;
    private Spinner coverageTypeSpinner;
    private Spinner providerSpinner;
    private ImageView awardIcon;

    /**
     * Null until onMapReady runs, so every method that touches the map must run after that
     * callback.
     */
    private GoogleMap googleMap;
    /**
     * Start coordinates set in onCreate; 0.0 is treated as not set.
     */
    private double latitude;
    private double longitude;
    /**
     * Non-null only when both start coordinates are non-zero; onMapReady uses it to decide whether
     * to load providers at all.
     */
    private Location coverageLocation;

    private Context context;

    /**
     * Shared "Fetching data..." dialog created in onCreate, shown while providers load and
     * dismissed by the handler, displayProvider or the loader's failure paths. GeocodeTask uses
     * its own dialog.
     */
    static ProgressDialog progressDialog;

    /**
     * Provider whose values are colored by applyCoverageType; set by the provider spinner listener
     * from the re-sorted topProviders list.
     */
    private TopProvidersWrapper selectedProvider;

    /**
     * Readout views assigned in initViews and written by displayProvider, applyCoverageType and
     * resetValues.
     */
    static TextView signalValue;
    static TextView signalUnit;
    static TextView signalLabel;
    static TextView downloadValue;
    static TextView uploadValue;
    static TextView latencyValue;
    static TextView rankingValue;
    public static EditText locationEditText;

    private LinearLayout signalLayout;
    private LinearLayout downloadLayout;
    private LinearLayout uploadLayout;
    private LinearLayout latencyLayout;
    private RelativeLayout rankLayout;

    private ImageView signalBack;
    private ImageView uploadBack;
    private ImageView downloadBack;
    private ImageView latencyBack;

    static TextView downloadLabel;
    static TextView downloadUnit;
    static TextView uploadLabel;
    static TextView uploadUnit;
    static TextView latencyLabel;
    static TextView latencyUnit;
    private TextView selectedInfoText;

    private LinearLayout actionBarLayout;

    /**
     * Read from ExternalConfigPrefs in onCreate; the camera centre must move farther than this
     * from targetLatLng, as measured by AppUtils.distanceKm, before providers are reloaded.
     */
    private static Float minDistance;

    /**
     * Main-looper handler created in onMapReady; TopProvidersLoader sends message 1 to it, so it
     * must exist before any loader starts.
     */
    private Handler uiHandler;
    private LinearLayout providerNameList;
    /**
     * Text views of each provider bar item in bar order, rebuilt by populateProviderList and read
     * by index in highlightProvider.
     */
    private List<ProvidersLayoutHolder> providerHolders;

    /**
     * Server path with three %d slots for x, y and zoom; null until the handler or updateTileUrl
     * sets it, and getTileUrl returns no URL while it is null.
     */
    static private String tileUrlFormat;
    private TileProvider tileProvider;
    private TileOverlay tileOverlay;
    private HorizontalScrollView providerScrollBar;

    /**
     * Preferences file "Settings" holding the default location choice, the stored coordinates and
     * the stored address.
     */
    SharedPreferences settings;

    /**
     * Raw server response of the last load; passed unchanged to CoverageRankingActivity by the
     * award icon.
     */
    private String topProvidersJson;
    private TopProvidersHolder topProvidersHolder;
    /**
     * Separate list holding the same provider objects as topProvidersHolder's list; the provider
     * spinner listener sorts and indexes this one, so its order is kept in step with the spinner
     * by sorting both with the same comparator.
     */
    private List<TopProvidersWrapper> topProviders;
    private ImageView speakerIcon;
    /**
     * Request code that onActivityResult matches to recognise voice search results.
     */
    private final int speechRequestCode = 100;
    private PopupWindow popupWindow;
    /**
     * Label "name networkType" of the selected provider, kept across populateProviderList calls so
     * the selection survives re-sorting; null means pick the first provider.
     */
    private String selectedProviderLabel = null;

    /**
     * Current metric: 0 Signal, 1 Download, 2 Upload, 3 Latency. It is the coverage spinner
     * position, the bottom layout tag, the ProviderComparator argument and the index into
     * AppConstants.COVERAGE_TYPES.
     */
    static int coverageType = 0;
    /**
     * Point providers were last loaded for; set from the start location, a geocoded search or a
     * far enough camera move, and used as the origin of the distance check in the camera listener.
     */
    private LatLng targetLatLng = null;
    /**
     * Address text produced on the loader thread and copied into the search box by the handler on
     * the main thread, which then clears it.
     */
    private String pendingAddress = null;
    /**
     * Number of getTileUrl calls since the last overlay refresh; only written to the log.
     */
    private int tileRequestCount = 0;

    /**
     * Last rounded zoom seen by the camera listener; starts at 13, the first camera zoom, and any
     * difference from it triggers snapping and a tile refresh.
     */
    private float zoomLevel = 13;
    static CoverageActivity instance;
    private boolean popupShowing = false;

    private List<Polygon> polygons = new ArrayList<Polygon>();

    /**
     * Both flags start true so the first onItemSelected from each spinner, which arrives after its
     * adapter is set, does not reload tiles; every later selection does.
     */
    private boolean refreshTileOnSelect = true;
    private boolean refreshTileOnPositionSelect = true;
    /**
     * Set when a text or voice search starts and reset in onCreate.
     */
    public static boolean searchActive = false;

    /**
     * Its alpha, set by setOpacity, is applied to every tile as it is redrawn in adjustOpacity.
     */
    private Paint opacityPaint = new Paint();

    /**
     * Set by a text or voice search so the next camera change, caused by the geocode animation,
     * reloads providers without the distance check; the camera listener clears it.
     */
    private boolean searchEvent = false;
    private static List<SignalDataList> signalDataList = null;

    /**
     * Function which convert input bitmap with opacity constant
     * 
     * @param bitmap
     * @return
     */
    private Bitmap adjustOpacity(Bitmap bitmap) {

        Log.d("map", "-----------adjustOpacity----------");
        // Tiles are taken as 256 by 256 pixels, matching the Tile built in getTile; a larger
        // source is cropped and a smaller one leaves a transparent margin.
        int width = 256;
        int height = 256;

        Bitmap newBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // Drawing through opacityPaint scales each pixel's alpha by the paint alpha over a fully
        // transparent bitmap; after setOpacity(80) that factor is 204/255, about 80 percent.
        canvas.drawBitmap(bitmap, 0, 0, opacityPaint);
        return newBitmap;

    }

    /**
     * function which remove tileoverlaye from map and also clear whole tile
     * cache & then again fetches new tiles from server
     */
    private void refreshTileOverlay() {
        Log.d("spinner", "tileAsPerProvider()");

        // The old overlay's cached tiles are dropped and the overlay removed so tiles of the
        // previous provider, metric or zoom stop showing; the request counter restarts for the new
        // overlay.
        if (tileOverlay != null) {
            // Make sure tile cache of old overlay is cleared
            tileOverlay.clearTileCache();
            tileOverlay.remove();
            tileRequestCount = 0;
        }

        // Opacity is set again before the new overlay asks the same tileProvider for tiles, which
        // read whatever tileUrlFormat holds at that moment.
        setOpacity(80);
        tileOverlay = googleMap.addTileOverlay(new TileOverlayOptions()
                .tileProvider(tileProvider));

    }

    /**
     * function which promp to start immediate search using voice command
     */
    private void startVoiceSearch() {

        // Asks the recognizer for free-form speech in the device's default locale; the result
        // comes back to onActivityResult under speechRequestCode.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        try {
            startActivityForResult(intent, speechRequestCode);
        } catch (ActivityNotFoundException a) {
            Toast t = Toast.makeText(getApplicationContext(),
                    "speech_not_supported", Toast.LENGTH_SHORT);
            t.show();
        }
    }

    /**
     * create an UI Handler ofr this Activity to change values on the UI.
     */
    private void createUiHandler() {

        // Bound to the main looper so the UI work requested from TopProvidersLoader's thread runs
        // on the UI thread.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            @SuppressLint("HandlerLeak")
            public void handleMessage(Message msg) {

                Log.d(tag, "Handle Message called");
                // Only message 1 is handled; the loader sends it after a provider list has been
                // parsed and stored.
                if (msg.what == 1) // Top providers List
                {
                    // pendingAddress is filled only when the loader was asked to look up an
                    // address, which happens after a camera move; for a search the box already
                    // holds the query.
                    if (pendingAddress != null) {
                        locationEditText.setText(pendingAddress);
                        pendingAddress = null;
                    }

                    Log.d(tag, "Handle Message called(Inside)");
                    if (topProviders != null && topProviders.size() > 0) {

                        // Builds the first tile path from the first entry of topProviders and the
                        // first coverage type, with spaces turned into '-': "Foo Bar" gives
                        // "/rest/images/coverage/Foo-Bar/<COVERAGE_TYPES[0]>/tile%d_%d_%d.png",
                        // and getTileUrl later turns the '-' into "%20".
                        String providerName = topProviders.get(0) != null ? topProviders
                                .get(0).getProviderName() : "";
                        providerName = providerName.replaceAll(" ", "-");

                        tileUrlFormat = "/rest/images/coverage/"
                                + providerName + "/"
                                + AppConstants.COVERAGE_TYPES[0]
                                + "/tile%d_%d_%d.png";
                        Log.d("url", "Url inside handler :" + tileUrlFormat);
                    }
                    else
                    {

                        // With no providers every readout shows '-' and the coverage type spinner
                        // is emptied.
                        resetValues();
                    }
                    // Loads after a camera move or a search follow googleMap.clear(), which
                    // removes the previous overlay, so a fresh one is added on each load.
                    setupTileOverlay();
                    locationEditText.setEnabled(true);
                    ((LinearLayout) speakerIcon.getParent()).setEnabled(true);
                    // populateProviderList sorts the holder's list in place and fills the bar
                    // first; setSpinnerAdapter then replaces the provider spinner's adapter from
                    // that same, now sorted, list, and the listeners are attached only after both
                    // adapters exist.
                    populateProviderList(0);

                    setSpinnerAdapter();
                    setSpinnerListeners();
                    setBottomClickListeners();

                    if (progressDialog != null
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        };
    }

    /**
     * function whihc return visible bounds of current map
     * 
     * @return instance of latlngbounds containing the current visible map area.
     */
    private LatLngBounds getVisibleBounds() {
        // Reads the map projection, so it is called from TopProvidersLoader's constructor on the
        // caller's thread rather than from run().
        LatLngBounds latlngBounds = googleMap.getProjection()
                .getVisibleRegion().latLngBounds;
        return latlngBounds;
    }

    /**
     * Current absolute camera zoom level in unspecified units. This value does
     * not exactly correspond to a zoom level due to some smoothing that takes
     * place while zooming, but it should be close enough.
     * 
     * @return current zoom level
     */
    private int getCameraZoom() {
        // Truncates the fractional zoom, so 12.9 becomes 12.
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        return (int) cameraPosition.zoom;
    }

    /**
     * function which shows last saved address
     * 
     * @param existingLocStr
     */
    private void showSavedLocation(String existingLocStr) {

        // The given text wins; otherwise HomeActivity.lastCellInfo is used, and when both are null
        // the search box keeps its current text.
        String savedLoc = null;
        Log.d(tag, "SharedPref Loca(lat lng) " + existingLocStr);

        if (existingLocStr != null) {
            savedLoc = existingLocStr;
        } else {
            savedLoc = HomeActivity.lastCellInfo;
        }

        if (savedLoc != null) {
            locationEditText.setText(savedLoc);
        }
    }

    /**
     * It is used to create tileurl
     */
    public synchronized URL getTileUrl(int x, int y, int z) {

        // Called for every tile by the TileProvider built in setupTileOverlay; synchronized so
        // concurrent tile requests update tileRequestCount one at a time.
        Log.d("Tile", "Zoom & Count :" + z + " _ " + (tileRequestCount++));
        URL url = null;

        Log.d("Tile", "getTileUrl Zoom : " + z);

        // Before any provider list has loaded there is no path, so no tile is requested.
        if (tileUrlFormat == null) {
            return null;
        }
        // Fills x, y and zoom in that order, with Locale.US keeping plain ASCII digits; x=2412,
        // y=3079, z=13 ends the path in "tile2412_3079_13.png".
        String s = String.format(Locale.US, tileUrlFormat, x, y, z);
        Log.d("Tile", "String.format URL :" + s);
        Log.d("Tile", "getTileUrl X    :" + x);
        Log.d("Tile", "getTileUrl Y    :" + y);

        // Turns the '-' that stand for spaces in the provider name into URL-encoded spaces, so
        // "FOO-BAR" becomes "FOO%20BAR"; any other '-' in the path is converted the same way.
        s = s.replaceAll("-", "%20");
        Log.d("Tile", "After formate : " + s);

        // A base URL and path that do not form a valid URL give no URL instead of an exception.
        try {
            url = new URL(ServerConfig.baseUrl + s);
            Log.d("Tile", "Tile Url : " + url);
        } catch (Exception e) {
            Log.d("Tile", "Tile not Found" + url);
            return null;
        }
        // tiles are only served for zoom levels 6 to 17
        if (z <= 17 && z >= 6) {
            Log.d("Tile", "String.format URL :" + url.toString());
            return url;
        }
        return null;

    }

    /**
     * function which setup action bar
     */
    private void setupActionBar() {
        AppLogger.log(tag, "handleActionBar()");
        AppUtils.setupActionBar(context, actionBarLayout, "Coverage");
    }

    /**
     * Function to force Hide soft keyboard
     * 
     * @param windowToken
     */
    public void hideKeyboard(IBinder windowToken) {
        // Flag 0 hides the keyboard however it was opened.
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(windowToken, 0);
    }

    /*
     * function which populate list of providers
     */
    private void populateProviderList(int coverageType) {

        // The bar is rebuilt from scratch on each call, so the holder list and the child views
        // always match the current sort order.
        providerHolders = new ArrayList<ProvidersLayoutHolder>();

        LinearLayout listLayout = (LinearLayout) findViewById(R.id.linear_provider_list);
        listLayout.removeAllViews();

        List<TopProvidersWrapper> topProvidersList;
        if (topProvidersHolder != null) {
            topProvidersList = topProvidersHolder.getTopProviders();
        } else {
            topProvidersList = null;
        }

        if (topProvidersList != null && topProvidersList.size() > 0) {

            // Sorts the holder's list in place by the metric index, so later readers of
            // topProvidersHolder, including setSpinnerAdapter, see this order.
            Collections.sort(topProvidersList, new ProviderComparator(coverageType));

            // default selection is the first provider
            if (selectedProviderLabel == null) {
                selectedProviderLabel = topProvidersList.get(0)
                        .getProviderName() + " " + topProvidersList.get(0).getNetworkType();
            }

            // Finds where the remembered label landed after sorting, ignoring case: with "A LTE",
            // "B LTE", "C LTE" and a saved "b lte" the index is 1. With no match it stays 0, and
            // with duplicate labels the last match wins.
            int i = 0;
            int selectedProviderIndex = 0;
            List<String> operatorsList = new ArrayList<String>();
            for (TopProvidersWrapper provider : topProvidersList) {
                operatorsList.add(provider.getProviderName() + " " + provider.getNetworkType());
                String temp = provider.getProviderName() + " " + provider.getNetworkType();
                if (temp.equalsIgnoreCase(selectedProviderLabel)) {
                    selectedProviderIndex = i;
                }
                i++;
            }

            Log.d("provider", "Currently prov & posi :" + selectedProviderLabel
                    + "  : " + selectedProviderIndex);

            // Shows the remembered provider's values before the bar views are built.
            displayProvider(topProvidersList.get(selectedProviderIndex));

            for (int j = 0; j < topProvidersList.size(); j++) {

                LinearLayout providerItem = (LinearLayout) View.inflate(this,
                        R.layout.layout_provider_list_item, null);

                TextView tv_provider_number = (TextView) providerItem
                        .findViewById(R.id.tv_provider_number);
                TextView tv_provider_name = (TextView) providerItem
                        .findViewById(R.id.tv_provider_name);
                TextView tv_provider_signal_strength = (TextView) providerItem
                        .findViewById(R.id.tv_provider_signal_strength);
                ProvidersLayoutHolder provider = new ProvidersLayoutHolder();

                provider.setTvProviderName(tv_provider_name);
                provider.setTvProviderNumber(tv_provider_number);
                provider.setTvProviderSignalStrength(tv_provider_signal_strength);
                providerHolders.add(provider);

                TopProvidersWrapper providerDetail = topProvidersList.get(j);
                if (providerDetail != null) {
                    TextView tvProviderName = tv_provider_name;
                    TextView tvProviderSignalStrength = tv_provider_signal_strength;
                    TextView tvProviderNumber = tv_provider_number;

                    if (providerDetail.getProviderName() != null) {
                        // Html.fromHtml decodes entities in the name and the network type before
                        // they are joined with a space.
                        String name = Html.fromHtml(providerDetail
                                .getProviderName()) + " " + Html.fromHtml(providerDetail.getNetworkType());
                        tvProviderName.setText(name);
                    }
                    if (providerDetail.getSignal() != null) {
                        // Signal is shown without decimals, so -97.6 becomes "-98 dbm"; a missing
                        // signal leaves the layout's default text.
                        tvProviderSignalStrength.setText(String.format(
                                Locale.US, "%.0f", providerDetail.getSignal())
                                + " dbm");
                    }
                    // The number badge is 1-based.
                    tvProviderNumber.setText("" + (j + 1));

                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Each item gets a left margin of 19; only the last also gets 12 on the right, so
                // the row ends with a gap.
                if (j == topProvidersList.size() - 1) {
                    params.setMargins(19, 0, 12, 0);
                } else {
                    params.setMargins(19, 0, 0, 0);
                }

                providerItem.setLayoutParams(params);
                // The tag holds the item index; ProviderClickListener reads it to select the same
                // position in the spinner.
                providerItem.setTag(j);
                providerItem
                        .setOnClickListener(new ProviderClickListener());
                listLayout.addView(providerItem);
            }

            highlightProvider(selectedProviderIndex);
            // The spinner gets labels in the same sorted order as the bar, so a spinner position
            // and a bar index name the same provider.
            providerSpinner.setAdapter(null);
            @SuppressWarnings("unchecked")
            ArrayAdapter<String> adapter = new ArrayAdapter(this,
                    R.layout.layout_spinner_item, operatorsList);
            providerSpinner.setAdapter(adapter);
            providerSpinner.setSelection(selectedProviderIndex);

        }

    }

    private void initViews() {

        Typeface font = Typeface.createFromAsset(context.getAssets(),
                "fonts/arial_narrow.ttf");

        // Binds every view field; the map arrives later through getMapAsync, so googleMap stays
        // null until onMapReady runs.
        providerNameList = (LinearLayout) findViewById(R.id.layout_provider_name_list);

        speakerIcon = (ImageView) findViewById(R.id.img_speaker);
        locationEditText = (EditText) findViewById(R.id.tv_current_location);

        locationEditText.setTypeface(font);

        providerSpinner = (Spinner) findViewById(R.id.spinner_provider_name);
        coverageTypeSpinner = (Spinner) findViewById(R.id.spinner_coverage_list);
        awardIcon = (ImageView) findViewById(R.id.img_award_on_map);

        downloadLabel = (TextView) findViewById(R.id.tv_download);
        downloadValue = (TextView) findViewById(R.id.tv_download_value);
        downloadUnit = (TextView) findViewById(R.id.tv_download_unit);

        uploadLabel = (TextView) findViewById(R.id.tv_upload);
        uploadValue = (TextView) findViewById(R.id.tv_upload_value);
        uploadUnit = (TextView) findViewById(R.id.tv_upload_unit);

        latencyLabel = (TextView) findViewById(R.id.tv_latency);
        latencyValue = (TextView) findViewById(R.id.tv_latency_value);
        latencyUnit = (TextView) findViewById(R.id.tv_latency_unit);

        rankingValue = (TextView) findViewById(R.id.tv_ranking_value);

        signalLabel = (TextView) findViewById(R.id.tv_signal);
        signalValue = (TextView) findViewById(R.id.tv_signal_value);
        signalUnit = (TextView) findViewById(R.id.tv_signal_unit);

        signalLayout = (LinearLayout) findViewById(R.id.layout_bottom_signal);
        uploadLayout = (LinearLayout) findViewById(R.id.layout_bottom_upload);
        downloadLayout = (LinearLayout) findViewById(R.id.layout_bottom_download);
        latencyLayout = (LinearLayout) findViewById(R.id.layout_bottom_latency);
        rankLayout = (RelativeLayout) findViewById(R.id.layout_bottom_rank);

        signalBack = (ImageView) findViewById(R.id.img_bottom_signal_back);
        uploadBack = (ImageView) findViewById(R.id.img_bottom_upload_back);
        downloadBack = (ImageView) findViewById(R.id.img_bottom_download_back);
        latencyBack = (ImageView) findViewById(R.id.img_bottom_latency_back);

        providerScrollBar = (HorizontalScrollView) findViewById(R.id.provider_horizontal_bar);

        selectedInfoText = (TextView) findViewById(R.id.tv_selected_info);
        actionBarLayout = (LinearLayout) findViewById(R.id.layout_action_bar_coverage);

        ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.google_map)).getMapAsync(this);

        // An empty listener still makes the container clickable, so taps on it are consumed and do
        // nothing.
        providerNameList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

    }

    /**
     * Function to change the UI Information on the basis of the type of
     * coverage selected.
     */
    public void applyCoverageType(int coverageType1) {

        // Stores the metric in the shared field, colors the chosen metric's value and unit by its
        // thresholds, resets the other three to neutral colors and swaps the background images so
        // only the chosen one shows its selected drawable.
        coverageType = coverageType1;
        switch (coverageType) {
            case 0: // Signal
                selectedInfoText.setText("  Signal");
                if (selectedProvider != null) {
                    Double signal = selectedProvider.getSignal();
                    if (signal != null) {

                        // Signal bands in dBm: below -115 poor, from -115 up to but not including
                        // -105 average, -105 and above good; so -110 is average and -100 is good.
                        if (signal < -115) {
                            signalValue
                                    .setTextColor(AppConstants.COLOR_POOR);
                            signalUnit
                                    .setTextColor(AppConstants.COLOR_POOR);
                        } else if (signal < -105 && signal >= -115) {
                            signalValue
                                    .setTextColor(AppConstants.COLOR_AVERAGE);
                            signalUnit
                                    .setTextColor(AppConstants.COLOR_AVERAGE);
                        } else if (signal >= -105) {
                            signalValue
                                    .setTextColor(AppConstants.COLOR_GOOD);
                            signalUnit
                                    .setTextColor(AppConstants.COLOR_GOOD);
                        }

                    } else {
                        signalValue
                                .setTextColor(AppConstants.COLOR_POOR);
                        signalUnit
                                .setTextColor(AppConstants.COLOR_POOR);
                    }
                }
                // The signal label turns white while the other three get a gray label, white value
                // and light gray unit.
                signalLabel.setTextColor(Color.parseColor("#FFFFFF"));
                signalBack
                        .setBackgroundResource(R.drawable.cov_signal_selected);
                uploadBack.setBackgroundResource(R.drawable.cov_upload);
                downloadBack.setBackgroundResource(R.drawable.cov_download);
                latencyBack.setBackgroundResource(R.drawable.cov_latency);

                uploadLabel.setTextColor(Color.parseColor("#8A8CA2"));
                uploadValue.setTextColor(Color.parseColor("#FFFFFF"));
                uploadUnit.setTextColor(Color.parseColor("#CCCCCC"));

                downloadLabel.setTextColor(Color.parseColor("#8A8CA2"));
                downloadValue.setTextColor(Color.parseColor("#FFFFFF"));
                downloadUnit.setTextColor(Color.parseColor("#CCCCCC"));

                latencyLabel.setTextColor(Color.parseColor("#8A8CA2"));
                latencyValue.setTextColor(Color.parseColor("#FFFFFF"));
                latencyUnit.setTextColor(Color.parseColor("#CCCCCC"));

                break;

            case 1: // Download
                selectedInfoText.setText("  Download");
                downloadLabel.setTextColor(Color.parseColor("#FFFFFF"));

                if (selectedProvider != null) {
                    Double value = selectedProvider.getDownload();
                    if (value != null) {
                        // Download bands: under 2 poor, 2 to 10 inclusive average, over 10 good;
                        // 10.0 is average and 10.01 good. A missing value counts as poor.
                        if (value < 2) {
                            downloadValue
                                    .setTextColor(AppConstants.COLOR_POOR);
                            downloadUnit
                                    .setTextColor(AppConstants.COLOR_POOR);
                        } else if (value >= 2 && value <= 10) {
                            downloadValue
                                    .setTextColor(AppConstants.COLOR_AVERAGE);
                            downloadUnit
                                    .setTextColor(AppConstants.COLOR_AVERAGE);
                        } else if (value > 10) {
                            downloadValue
                                    .setTextColor(AppConstants.COLOR_GOOD);
                            downloadUnit
                                    .setTextColor(AppConstants.COLOR_GOOD);
                        }
                    } else {
                        downloadValue
                                .setTextColor(AppConstants.COLOR_POOR);
                        downloadUnit
                                .setTextColor(AppConstants.COLOR_POOR);
                    }
                }

                signalBack.setBackgroundResource(R.drawable.cov_signal);
                uploadBack.setBackgroundResource(R.drawable.cov_upload);
                downloadBack
                        .setBackgroundResource(R.drawable.cov_download_selected);
                latencyBack.setBackgroundResource(R.drawable.cov_latency);

                // Re-set Different Widgets
                signalLabel.setTextColor(Color.parseColor("#8A8CA2"));
                signalValue.setTextColor(Color.parseColor("#FFFFFF"));
                signalUnit.setTextColor(Color.parseColor("#CCCCCC"));

                uploadLabel.setTextColor(Color.parseColor("#8A8CA2"));
                uploadValue.setTextColor(Color.parseColor("#FFFFFF"));
                uploadUnit.setTextColor(Color.parseColor("#CCCCCC"));

                latencyLabel.setTextColor(Color.parseColor("#8A8CA2"));
                latencyValue.setTextColor(Color.parseColor("#FFFFFF"));
                latencyUnit.setTextColor(Color.parseColor("#CCCCCC"));

                break;

            case 2: // Upload
                selectedInfoText.setText("  Upload");
                // These fixed green colors stay only when no provider is selected; otherwise the
                // thresholds below overwrite them.
                uploadLabel.setTextColor(Color.parseColor("#FFFFFF"));
                uploadValue.setTextColor(Color.parseColor("#8BC90E"));
                uploadUnit.setTextColor(Color.parseColor("#8BC90E"));

                if (selectedProvider != null) {
                    Double value = selectedProvider.getUpload();
                    if (value != null) {
                        // Upload uses the same bands as download: under 2 poor, 2 to 10 inclusive
                        // average, over 10 good.
                        if (value < 2) {
                            uploadValue
                                    .setTextColor(AppConstants.COLOR_POOR);
                            uploadUnit
                                    .setTextColor(AppConstants.COLOR_POOR);
                        } else if (value >= 2 && value <= 10) {
                            uploadValue
                                    .setTextColor(AppConstants.COLOR_AVERAGE);
                            uploadUnit
                                    .setTextColor(AppConstants.COLOR_AVERAGE);
                        } else if (value > 10) {
                            uploadValue
                                    .setTextColor(AppConstants.COLOR_GOOD);
                            uploadUnit
                                    .setTextColor(AppConstants.COLOR_GOOD);
                        }
                    } else {
                        uploadValue
                                .setTextColor(AppConstants.COLOR_POOR);
                        uploadUnit
                                .setTextColor(AppConstants.COLOR_POOR);

                    }
                }

                signalBack.setBackgroundResource(R.drawable.cov_signal);
                uploadBack
                        .setBackgroundResource(R.drawable.cov_upload_selected);
                downloadBack.setBackgroundResource(R.drawable.cov_download);
                latencyBack.setBackgroundResource(R.drawable.cov_latency);

                // Re-set Different Widgets
                signalLabel.setTextColor(Color.parseColor("#8A8CA2"));
                signalValue.setTextColor(Color.parseColor("#FFFFFF"));
                signalUnit.setTextColor(Color.parseColor("#CCCCCC"));

                downloadLabel.setTextColor(Color.parseColor("#8A8CA2"));
                downloadValue.setTextColor(Color.parseColor("#FFFFFF"));
                downloadUnit.setTextColor(Color.parseColor("#CCCCCC"));

                latencyLabel.setTextColor(Color.parseColor("#8A8CA2"));
                latencyValue.setTextColor(Color.parseColor("#FFFFFF"));
                latencyUnit.setTextColor(Color.parseColor("#CCCCCC"));

                break;

            case 3: // Latency
                selectedInfoText.setText("  Latency");
                latencyLabel.setTextColor(Color.parseColor("#FFFFFF"));
                latencyValue.setTextColor(Color.parseColor("#8BC90E"));
                latencyUnit.setTextColor(Color.parseColor("#8BC90E"));

                if (selectedProvider != null) {
                    Double value = selectedProvider.getLatency();
                    if (value != null) {
                        // Latency bands run the other way: over 50 poor, 10 to 50 inclusive
                        // average, below 10 good; 8 is good and 60 poor.
                        if (value > 50) {
                            latencyValue
                                    .setTextColor(AppConstants.COLOR_POOR);
                            latencyUnit
                                    .setTextColor(AppConstants.COLOR_POOR);
                        } else if (value >= 10 && value <= 50) {
                            latencyValue
                                    .setTextColor(AppConstants.COLOR_AVERAGE);
                            latencyUnit
                                    .setTextColor(AppConstants.COLOR_AVERAGE);
                        } else {
                            latencyValue
                                    .setTextColor(AppConstants.COLOR_GOOD);
                            latencyUnit
                                    .setTextColor(AppConstants.COLOR_GOOD);
                        }
                    } else {
                        latencyValue
                                .setTextColor(AppConstants.COLOR_POOR);
                        latencyUnit
                                .setTextColor(AppConstants.COLOR_POOR);

                    }
                }

                signalBack.setBackgroundResource(R.drawable.cov_signal);
                uploadBack.setBackgroundResource(R.drawable.cov_upload);
                downloadBack.setBackgroundResource(R.drawable.cov_download);
                latencyBack
                        .setBackgroundResource(R.drawable.cov_latency_selected);

                // Re-set Different Widgets
                signalLabel.setTextColor(Color.parseColor("#8A8CA2"));
                signalValue.setTextColor(Color.parseColor("#FFFFFF"));
                signalUnit.setTextColor(Color.parseColor("#CCCCCC"));

                downloadLabel.setTextColor(Color.parseColor("#8A8CA2"));
                downloadValue.setTextColor(Color.parseColor("#FFFFFF"));
                downloadUnit.setTextColor(Color.parseColor("#CCCCCC"));

                uploadLabel.setTextColor(Color.parseColor("#8A8CA2"));
                uploadValue.setTextColor(Color.parseColor("#FFFFFF"));
                uploadUnit.setTextColor(Color.parseColor("#CCCCCC"));

                break;
        }

    }

    /**
     * use to hihlight the provider
     * 
     * @param position
     *            position of provider
     */
    public void highlightProvider(int position) {
        // Depends on providerHolders from the latest populateProviderList; position is 0-based, so
        // position 2 shows rank 3.
        rankingValue.setText("" + (position + 1));
        for (int i = 0; i < providerHolders.size(); i++) {
            ProvidersLayoutHolder provider = providerHolders.get(i);
            TextView tv_provider_name = provider.getTvProviderName();
            TextView tv_provider_number = provider.getTvProviderNumber();
            TextView tv_providers_signal_strength = provider
                    .getTvProviderSignalStrength();
            // The selected item gets white text and a white badge, every other item gray text and
            // a gray badge.
            if (i == position) {
                if (tv_provider_name != null) {
                    tv_provider_name.setTextColor(Color.parseColor("#FFFFFF"));
                }
                if (tv_provider_number != null) {
                    tv_provider_number.setBackgroundResource(R.drawable.white);
                }
                if (tv_providers_signal_strength != null) {
                    tv_providers_signal_strength.setTextColor(Color
                            .parseColor("#FFFFFF"));
                }

            } else {
                if (tv_provider_name != null) {
                    tv_provider_name.setTextColor(Color.parseColor("#999999"));
                }
                if (tv_provider_number != null) {
                    tv_provider_number
                            .setBackgroundResource(R.drawable.gray_coverage);
                }
                if (tv_providers_signal_strength != null) {
                    tv_providers_signal_strength.setTextColor(Color
                            .parseColor("#999999"));
                }
            }

        }

    }

    /**
     * function which generates tile url using selected provider name & type of
     * coverage
     */
    public void updateTileUrl() {
        // Cuts the text before its last space to drop the network type: "Foo Bar LTE" gives "Foo
        // Bar". Both fields hold the same spinner text, and it must contain a space or substring
        // throws.
        String provider = selectedProviderName.substring(0,
                selectedProviderLabel.lastIndexOf(" "));
        provider = provider.replaceAll(" ", "-");
        // Unlike the handler's first path the name is upper-cased, so "Foo Bar" becomes "FOO-BAR"
        // and the metric folder is COVERAGE_TYPES[coverageType].
        tileUrlFormat = "/rest/images/coverage/" + provider.toUpperCase()
                + "/" + AppConstants.COVERAGE_TYPES[coverageType] + "/tile%d_%d_%d.png";
        // Replacing the overlay makes the next tile requests use the new path.
        refreshTileOverlay();
    }

    /**
     * reset value of ui to (-) if no data is available
     */
    private void resetValues() {
        Log.d(tag, "resetValues()");
        downloadValue.setText("-");
        uploadValue.setText("-");
        latencyValue.setText("-");
        signalValue.setText("-");
        rankingValue.setText("-");

        downloadValue.setTextColor(Color.WHITE);
        uploadValue.setTextColor(Color.WHITE);
        latencyValue.setTextColor(Color.WHITE);
        signalValue.setTextColor(Color.WHITE);

        signalUnit.setTextColor(Color.WHITE);
        downloadUnit.setTextColor(Color.WHITE);
        uploadUnit.setTextColor(Color.WHITE);
        latencyUnit.setTextColor(Color.WHITE);

        // An empty adapter clears the coverage type choices until providers load again.
        String[] spinner_items_for_provider = {};
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.layout_spinner_item_coverage_type,
                spinner_items_for_provider);
        coverageTypeSpinner.setAdapter(spinnerAdapter);

    }

    /**
     * function to display the provider on UI
     * 
     * @param selectedProvider
     *            TopProvidersWrapper of that selected provider
     */
    public void displayProvider(TopProvidersWrapper selectedProvider) {

        // Download and upload keep two decimals, so 12.345 shows as "12.35"; latency and signal
        // keep none, so -97.6 shows as "-98". A null value leaves the previous text in place.
        if (selectedProvider != null) {

            if (selectedProvider.getDownload() != null) {
                downloadValue.setText(String.format(Locale.US, "%.2f",
                        selectedProvider.getDownload()));
            }
            if (selectedProvider.getUpload() != null) {
                uploadValue.setText(String.format(Locale.US, "%.2f",
                        selectedProvider.getUpload()));
            }
            if (selectedProvider.getLatency() != null) {
                latencyValue.setText(String.format(Locale.US, "%.0f",
                        selectedProvider.getLatency()));
            }
            if (selectedProvider.getSignal() != null) {
                signalValue.setText(String.format(Locale.US, "%.0f",
                        selectedProvider.getSignal()));
            }

            // Recolors the readouts for the current metric; applyCoverageType reads the field
            // selectedProvider, not this parameter.
            applyCoverageType(coverageType);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            // With no provider every value shows '-'.
            downloadValue.setText("-");
            uploadValue.setText("-");
            latencyValue.setText("-");
            signalValue.setText("-");
        }
    }

    /**
     * function which addition click listener to bottom button layout download,
     * upload,latency etc.
     */
    private void setBottomClickListeners() {

        // Tags match the coverage type indices and the coverage spinner order: signal 0, download
        // 1, upload 2, latency 3; onClick uses each tag as both spinner position and metric.
        signalLayout.setOnClickListener(this);
        signalLayout.setTag(0);
        uploadLayout.setOnClickListener(this);
        uploadLayout.setTag(2);

        downloadLayout.setOnClickListener(this);
        downloadLayout.setTag(1);
        latencyLayout.setOnClickListener(this);
        latencyLayout.setTag(3);

    }

    /**
     * function which add click listener on search
     */
    private void setSearchListener() {
        locationEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {

                Log.d(tag, "actionId: " + actionId + " SearchCode: "
                        + EditorInfo.IME_ACTION_SEARCH);
                // Only the keyboard's search action is handled; returning false lets other actions
                // get their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    Log.d(tag, "action search");
                    // Marks the next camera change as caused by this search so providers reload
                    // without the distance check.
                    searchEvent = true;

                    // see if any location is mentioned in textbox
                    String locationInEditText = locationEditText.getText()
                            .toString();
                    Log.d(tag, "locationInEditText: " + locationInEditText);
                    // hide keyboard
                    hideKeyboard(locationEditText.getWindowToken());

                    // if locationInEditText is empty
                    boolean isLocationEmpty = locationInEditText.isEmpty();
                    Log.d(tag, "isLocationEmpty: " + isLocationEmpty);

                    // searching address
                    if (!isLocationEmpty) {
                        // Only truly empty text is refused; whitespace-only text is still sent to
                        // the geocoder.
                        searchActive = true;
                        // Runs on AsyncTask's shared thread pool instead of the default serial
                        // executor.
                        new GeocodeTask()
                                .executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        locationInEditText);

                    } else {
                        Toast.makeText(context,
                                "Location cannot be empty", Toast.LENGTH_LONG)
                        .show();
                    }
                    return true;

                }
                return false;
            }
        });

    }

    public void setOpacity(int opacity) {
        Log.d("map", "-----------setOpacity()----------");

        // scale percent (0-100) to alpha (0-255)
        opacity = (int) Math.round(opacity * 2.55);

        // 80 percent gives Math.round(204.0) = 204, 100 gives 255 and 0 gives 0; only tiles drawn
        // after this call use the new alpha.
        opacityPaint.setAlpha(opacity);

    }

    /**
     * function which setup adapter for current spinner
     */
    private void setSpinnerAdapter() {
        // Replaces the provider spinner's adapter with labels from the holder's list in its
        // current order, skipping null entries; the metric names are loaded only when at least one
        // provider exists.
        Log.d(tag, "setSpinnerAdapter()");
        List<String> operatorsList = new ArrayList<String>();

        List<TopProvidersWrapper> topProvidersList;
        if (topProvidersHolder != null) {
            topProvidersList = topProvidersHolder.getTopProviders();
        } else {
            topProvidersList = null;
        }

        if (topProvidersList != null) {
            for (int i = 0; i < topProvidersList.size(); i++) {
                TopProvidersWrapper provider = topProvidersList.get(i);
                if (provider != null) {
                    operatorsList.add(Html.fromHtml(provider
                            .getProviderName())
                            + " "
                            + Html.fromHtml(provider.getNetworkType()));
                }
            }
        }

        @SuppressWarnings("unchecked")
        ArrayAdapter<String> operatorsArrayAdapter = new ArrayAdapter(this, R.layout.layout_spinner_item,
                operatorsList);
        providerSpinner.setAdapter(operatorsArrayAdapter);

        // coverage type spinner setup

        if (topProvidersList != null && topProvidersList.size() > 0) {
            List<String> coverageTypesList = new ArrayList<String>();
            // This order must match the coverage type indices used by applyCoverageType, the
            // bottom layout tags and AppConstants.COVERAGE_TYPES.
            coverageTypesList.add("Signal");
            coverageTypesList.add("Download");
            coverageTypesList.add("Upload");
            coverageTypesList.add("Latency");
            @SuppressWarnings("unchecked")
            ArrayAdapter<String> coverageTypesArrayAdapter = new ArrayAdapter(
                    this, R.layout.layout_spinner_item_coverage_type,
                    coverageTypesList);
            coverageTypeSpinner.setAdapter(coverageTypesArrayAdapter);
        }

    }

    /**
     * function which add listener for spinner of provider name & coverage type
     * ,ranking etc
     */
    private void setSpinnerListeners() {
        coverageTypeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parentView,
                            View view, int position, long id) {

                        // A metric change recolors the readouts, re-sorts and rebuilds the bar by
                        // that metric, and after the first callback reloads tiles for the chosen
                        // provider and metric.
                        applyCoverageType(position);
                        populateProviderList(position);

                        // skip the tile refresh on the initial selection
                        if (!refreshTileOnSelect) {
                            updateTileUrl();
                        }
                        refreshTileOnSelect = false;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                        // empty
                    }
                });

        providerSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int position, long id) {
                        String selectedProvider = null;

                        // Get the selected provider, but try to avoid index out
                        // of bound error
                        try {
                            // Spinner items are read as CharSequence; any failure leaves the label
                            // null.
                            selectedProvider = ((CharSequence) parent.getItemAtPosition(
                                    position)).toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                            selectedProvider = null;
                        }

                        selectedProviderLabel = selectedProvider;

                        // highlight particular item in the list
                        highlightProvider(position);
                        // Positions above 2 scroll the bar fully right, lower positions fully
                        // left.
                        if (position > 2) {
                            providerScrollBar.animate();
                            providerScrollBar.fullScroll(View.FOCUS_RIGHT);
                        } else {
                            providerScrollBar.animate();
                            providerScrollBar.fullScroll(View.FOCUS_LEFT);
                        }

                        // Same text as selectedProviderLabel; updateTileUrl reads both.
                        selectedProviderName = selectedProvider;
                        // skip the tile refresh on the initial selection
                        if (!refreshTileOnPositionSelect) {
                            updateTileUrl();
                        }
                        refreshTileOnPositionSelect = false;

                        if (topProvidersHolder != null
                                && topProviders != null) {
                            // Logic to display provider details (So that user
                            // gets signal details soon
                            Log.d(tag, "Position :" + position);
                            try {

                                // topProviders is sorted by the current metric so its order
                                // matches the spinner, which was filled from the holder's list
                                // sorted the same way; the provider at that position becomes the
                                // selection. Index or other errors are caught and logged.
                                CoverageActivity.this.selectedProvider = topProviders.get(position);
                                List<TopProvidersWrapper> topProvidersList =
                                        topProviders;
                                Collections.sort(
                                        topProvidersList,
                                        new ProviderComparator(
                                                coverageType));
                                TopProvidersWrapper providerDetail = topProvidersList
                                        .get(position);
                                CoverageActivity.this.selectedProvider = providerDetail;
                                displayProvider(CoverageActivity.this.selectedProvider);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        signalDataList = null;

                        if (progressDialog != null) {
                            progressDialog.isShowing();
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        // empty

                    }
                });

    }

    /**
     * function which intialize google map & set required setting on it
     */
    private void setupTileOverlay() {
        // Builds the provider that fetches every tile from the server and adds it as a new
        // overlay, kept in tileOverlay so refreshTileOverlay can later replace it.
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        tileProvider = new TileProvider() {
            @Override
            public Tile getTile(int x, int y, int zoom) {
                Log.d("map", "-----------getTile()----------");
                Tile tile = null;

                // getTileUrl returns null outside zoom 6 to 17 or before a path exists;
                // url.toString() then throws, the catch logs it and a null tile is returned.
                URL url = getTileUrl(x, y, zoom);
                ByteArrayOutputStream stream = null;

                try {
                    InputStream is = new ServerClient(context)
                    .fetchBitmapStream(url.toString());

                    // The server image is decoded, redrawn at the paint's opacity and encoded
                    // again as PNG, whose quality argument has no effect because PNG is lossless.
                    Bitmap toBeConverted = BitmapFactory.decodeStream(is);
                    Bitmap converted = adjustOpacity(toBeConverted);
                    stream = new ByteArrayOutputStream();
                    converted.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bitmapdata = stream.toByteArray();
                    // Width and height of 256 match the bitmap made in adjustOpacity.
                    tile = new Tile(256, 256, bitmapdata);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
                Log.d("map", "-----------getTile()----------" + tile);
                return tile;
            }
        };

        tileOverlay = googleMap.addTileOverlay(new TileOverlayOptions()
                .tileProvider(tileProvider));

    }

    /**
     * class which to find latitude longitude based on given address.
     */
    private class GeocodeTask extends AsyncTask<String, String, String> {

        /**
         * This dialog belongs to the search and is separate from the activity's shared
         * progressDialog, which it shadows inside this class.
         */
        private ProgressDialog progressDialog;
        List<Address> addresses;

        @Override
        protected String doInBackground(String... params) {
            Log.d(tag, "FindLatLongFromAddress: typed address: " + params[0]);

            // Runs off the main thread; the matches reach onPostExecute through the field, not the
            // return value.
            addresses = AppUtils.geocodeAddress(params[0], context);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.d(tag, "FindLatLongFromAddress: onPostExecute()");

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();

            }

            // Only the first match is used: the camera animates to it at zoom 13, the map is
            // cleared, and targetLatLng is set so the camera listener, seeing searchEvent, loads
            // providers for that point.
            if (addresses != null && addresses.size() > 0) {
                CameraUpdate cameraUpdate = CameraUpdateFactory
                        .newLatLngZoom(
                                new LatLng(addresses.get(0).getLatitude(),
                                        addresses.get(0).getLongitude()),
                                13);
                googleMap.animateCamera(cameraUpdate);
                googleMap.clear();
                targetLatLng = new LatLng(addresses.get(0).getLatitude(),
                        addresses.get(0).getLongitude());

            } else {
                // An empty or null result shows a toast and leaves the map and target unchanged.
                Toast.makeText(context,
                        "Location not found", Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the user waits for the geocoder to finish.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Searching location...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
    }

    /**
     * class which load top providers
     */
    private class TopProvidersLoader extends Thread {

        /**
         * When true the loader also looks up a street address for the target point.
         */
        boolean fetchAddress = false;
        LatLngBounds visibleBounds;
        int zoom;

        /**
         * Map bounds and zoom are read here, on the creating thread, which is the main thread for
         * both callers in onMapReady, since the map may only be read there.
         */
        TopProvidersLoader(boolean fetchAddress) {

            this.fetchAddress = fetchAddress;
            this.visibleBounds = getVisibleBounds();
            this.zoom = getCameraZoom();

        }

        @Override
        public void run() {
            try {
                // Nothing is loaded while no target point exists.
                if (targetLatLng != null) {
                    // make Http call to get top provider lists
                    topProvidersJson = new ServerClient(
                            context)
                            .getTopProviders(targetLatLng.latitude,
                                    targetLatLng.longitude, visibleBounds,
                                    zoom);

                    if (topProvidersJson != null) {
                        Gson gson = new Gson();
                        TopProvidersHolder tempTopProvidersHolder = gson
                                .fromJson(topProvidersJson,
                                        TopProvidersHolder.class); // Json Object To Pojo
                        if (tempTopProvidersHolder != null) {
                            Log.d(tag, "Json of topProviders :"
                                    + tempTopProvidersHolder);
                            // Decodes HTML entities in each provider name in place, so labels and
                            // tile paths use plain text.
                            int i = 0;
                            while (i < tempTopProvidersHolder
                                    .getTopProviders().size()) {
                                String providerName = tempTopProvidersHolder
                                        .getTopProviders().get(i)
                                        .getProviderName();
                                Spanned fromHtml = Html.fromHtml(providerName);
                                tempTopProvidersHolder.getTopProviders().get(i)
                                .setProviderName(fromHtml.toString());
                                i++;
                            }
                            if (tempTopProvidersHolder.getTopProviders() != null) {
                                // Sorted with comparator argument 5 before copying, so
                                // topProviders starts in that order; later listeners re-sort it by
                                // the current metric.
                                Collections.sort(
                                        tempTopProvidersHolder.getTopProviders(),
                                        new ProviderComparator(5));
                                // A new list object holding the same provider objects, so sorting
                                // one list leaves the other's order unchanged.
                                topProviders = new ArrayList<TopProvidersWrapper>();
                                for (TopProvidersWrapper providerDetail : tempTopProvidersHolder
                                        .getTopProviders()) {
                                    topProviders.add(providerDetail);

                                }
                            }

                            // setting current hoder to global one
                            topProvidersHolder = tempTopProvidersHolder;

                            // Fetch address if required
                            if (fetchAddress) {
                                // Reverse geocoding runs here on the loader thread; the handler
                                // copies the text into the search box on the main thread.
                                pendingAddress = AppUtils.fetchAddressFromGoogle(context,
                                        targetLatLng.latitude, targetLatLng.longitude);
                            } else {
                                // A search or the first load keeps the text already in the box.
                                pendingAddress = null;
                            }

                            // send message to uiHandler
                            uiHandler.sendEmptyMessage(1);

                        } else {
                            // A null parse result only dismisses the shared dialog; the handler is
                            // not told, so the previous lists and readouts stay.
                            Log.d(tag, "Top Provider list id=s empty :");
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                    } else {
                        Log.d(tag, "Json of topProviders : "
                                + topProvidersJson);
                        if (progressDialog != null
                                && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                }

            } catch (Exception e) {
                // Any failure, such as a network or parse error, is logged and the shared dialog
                // dismissed; the handler is not notified.
                Log.d(tag, "Error  (Top providers list)" + e.getMessage());
                e.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }

        }

    }

    /**
     * click listener of a provider item in the provider bar
     */
    private class ProviderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The item tag is its bar index; selecting that spinner position runs the provider
            // spinner listener, which updates the readouts and tiles.
            highlightProvider((Integer) v.getTag());
            providerSpinner.setSelection(((Integer) v.getTag()).intValue());
        }
    }

    /**
     * called when activity result returned from search using voice command
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(tag, "Entered " + requestCode + " ," + resultCode);
        switch (requestCode) {
            case (speechRequestCode):

                // A cancelled or failed recognition does nothing.
                if (resultCode == RESULT_OK && data != null) {
                    Log.d(tag, "Entered ");

                    searchEvent = true;

                    List<String> text = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    searchActive = true;

                    // The first recognition result goes into the search box and is geocoded like a
                    // typed search; the result list must hold at least one entry.
                    locationEditText.setText(text.get(0));
                    new GeocodeTask().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, text.get(0));

                }

                break;
            default:
                Log.d(tag, "Entered(Default) ");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup; only when none is showing does it leave the activity.
        if (popupShowing) {
            if (popupWindow != null) {
                popupShowing = false;
                popupWindow.dismiss();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * called when we click on signal, download, upload or latency layout to
     * set the respective images & values
     */
    @Override
    public void onClick(View v) {

        // The tag is both spinner position and metric index. Setting the spinner runs its listener
        // when the position changes, which re-sorts the bar and reloads tiles; the direct call
        // recolors the readouts even when that position is already selected.
        coverageTypeSpinner.setSelection((Integer) v.getTag());
        applyCoverageType((Integer) v.getTag());
    }

    /**
     * basic intimation of activity like layout , basic initialization
     * like,actionbar,progress dailog,google api etc..
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_coverage_map_activity);
        context = this;
        instance = this;
        // Created here but first shown in onMapReady, and only when a start point exists.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Fetching data...");
        progressDialog.setCancelable(false);

        searchActive = false;
        topProvidersJson = null;

        // Sets tile opacity to 80 percent, alpha 204, before any tile is drawn.
        setOpacity(80);
        // Initialize the variables
        initViews();

        setSearchListener();

        // This is the minimum distance at which synch with server will happen.
        minDistance = ExternalConfigPrefs.getInstance(context)
                .getDataUpdateDistanceInCoverage();

        if (tileOverlay != null) {
            tileOverlay.clearTileCache();
            tileOverlay.remove();
        }

        // "User Specified" uses the stored coordinates and address; any other value, including the
        // default "Auto Detect", uses HomeActivity.lastLocation and the last cell info text.
        settings = getSharedPreferences("Settings",
                MODE_PRIVATE);
        String defaultLocation = settings.getString(
                "keyDefaultLocation", "Auto Detect");
        if ("User Specified".equalsIgnoreCase(defaultLocation)) {

            // Use default location selected by user
            String userSelectedLatitude = settings.getString(
                    "default latitute", null);

            String userSelectedLongitude = settings.getString(
                    "default longitute", null);

            // Coordinates are stored as strings; a non-numeric value makes parseDouble throw.
            if (userSelectedLatitude != null) {
                latitude = Double.parseDouble(userSelectedLatitude);
            }

            if (userSelectedLongitude != null) {
                longitude = Double.parseDouble(userSelectedLongitude);
            }

            if (settings.getString("default address", null) != null) {

                showSavedLocation(settings
                        .getString("default address", null));
            }
        } else {
            // Use automatically detected location
            if (HomeActivity.lastLocation != null) {
                latitude = HomeActivity.lastLocation.getLatitude();
                longitude = HomeActivity.lastLocation.getLongitude();

            }
            showSavedLocation(null);
        }

        // 0.0 stands for unset, so a point with latitude or longitude exactly 0 counts as missing
        // and onMapReady shows "Location not found".
        if (latitude != 0.0 && longitude != 0.0) {
            coverageLocation = new Location("Coverage_location");
            coverageLocation.setLatitude(latitude);
            coverageLocation.setLongitude(longitude);
        }

        rankLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // do nothing here
            }
        });

        // Voice command
        LinearLayout speakerLayout = (LinearLayout) speakerIcon.getParent();
        // The voice button is the speaker icon's parent layout, the same view the handler enables
        // after each load.
        speakerLayout.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View button) {
                startVoiceSearch();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops cached tiles and removes the overlay when the activity is destroyed.
        super.onDestroy();
        if (tileOverlay != null) {
            Log.d("Tile", "onStop clearTileCache()");
            tileOverlay.clearTileCache();
            tileOverlay.remove();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;

        // The handler is created before any loader can start, since every loader sends its result
        // to it.
        if (googleMap != null) {
            googleMap.getUiSettings().setAllGesturesEnabled(true);

            // Initialize UI Handler
            createUiHandler();

            // With a known start point the dialog is shown and the camera animates to zoom 13; the
            // first load starts only after the map has finished loading, so the visible bounds are
            // real, and it skips the address lookup.
            if (coverageLocation != null) {
                progressDialog.show();

                targetLatLng = new LatLng(latitude, longitude);

                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        targetLatLng, zoomLevel);
                googleMap.animateCamera(cameraUpdate);

                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        TopProvidersLoader topProvidersListThread =
                                new TopProvidersLoader(false);
                        topProvidersListThread.start();
                    }
                });


            } else {
                Toast.makeText(context, "Location not found",
                        Toast.LENGTH_LONG).show();
            }

            setupActionBar();
            googleMap.setMyLocationEnabled(false);

            googleMap
                    .setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                        @Override
                        public void onCameraChange(CameraPosition position) {
                            final float newZoomLevel = position.zoom;

                            float zoomLevel1 = newZoomLevel;
                            Log.d(tag, "onCameraChange()");

                            LatLng latLng = position.target;

                            if (latLng != null) {

                                Location previousLocation = null;
                                Location currentLocation = null;
                                try {

                                    // With no target yet the new centre is compared with itself,
                                    // so the distance is zero and nothing reloads.
                                    LatLng previousLatLng = targetLatLng != null ? targetLatLng : latLng;
                                    previousLocation = new Location("previousLocation");
                                    previousLocation.setLatitude(previousLatLng.latitude);
                                    previousLocation.setLongitude(previousLatLng.longitude);

                                    currentLocation = new Location("currentLocation");
                                    currentLocation.setLatitude(latLng.latitude);
                                    currentLocation.setLongitude(latLng.longitude);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Log.d("testing", "isSearchEvent: " + searchEvent);
                                // A pending search reloads at once for targetLatLng, which
                                // GeocodeTask set, and is then consumed; the new camera centre
                                // itself is not used.
                                if (searchEvent) {
                                    TopProvidersLoader topProvidersListThread = new TopProvidersLoader(false);
                                    topProvidersListThread.start();
                                    searchEvent = false;
                                    progressDialog.show();
                                } else {

                                    // Example: with minDistance 1.0 and a pan that distanceKm
                                    // measures as 1.5, the target moves to the new centre, the map
                                    // is cleared and providers load with an address lookup;
                                    // smaller pans only move the view.
                                    Float currentDistance = AppUtils.distanceKm(previousLocation, currentLocation);

                                    if (currentDistance != null && currentDistance > minDistance) {
                                        // Reload providers only if the camera
                                        // moved beyond the minimum distance.
                                        targetLatLng = latLng;
                                        Log.d("testing", "lat: " + latLng.latitude +
                                                ", lon: " + latLng.longitude);
                                        googleMap.clear();
                                        TopProvidersLoader topProvidersListThread = new TopProvidersLoader(true);
                                        topProvidersListThread.start();
                                        progressDialog.show();
                                    }
                                }
                            }

                            // Check only if zoom level is changed
                            // (zoom should be rounded)
                            if (zoomLevel != zoomLevel1) {
                                // Zoom is held to 6 through 17, the range getTileUrl serves, and
                                // otherwise rounded to a whole level. 12.6 snaps to 13 and stores
                                // 13, and the camera change that follows reports 13, equal to
                                // zoomLevel, so it settles; 18.3 moves to 17 but stores 18, so one
                                // more pass runs.
                                Log.d("Tile", "Zoom :" + position.zoom);

                                if (position.zoom > 17) {
                                    Log.d("Tile", "Zoom > 17");
                                    googleMap.moveCamera(CameraUpdateFactory
                                            .zoomTo(17));
                                } else if (position.zoom < 6) {
                                    Log.d("Tile", "Zoom < 6");
                                    googleMap.moveCamera(CameraUpdateFactory
                                            .zoomTo(6));
                                } else {
                                    Log.d("Tile", "Zoom is between 6 tp 17");
                                    googleMap
                                            .moveCamera(CameraUpdateFactory
                                                    .zoomTo(Math
                                                            .round(position.zoom)));
                                }

                                // Do the following functions if only
                                // tileProvider is available
                                if (tileProvider != null) {
                                    refreshTileOverlay();
                                }

                                Log.d("TileZoom", "Zoom Set :" + newZoomLevel);
                                zoomLevel = Math.round(position.zoom);
                            }
                        }

                    });
            // The ranking screen receives the raw JSON of the last load and opens only when that
            // load produced at least one provider.
            awardIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (topProvidersHolder != null
                            && topProvidersHolder.getTopProviders() != null
                            && topProvidersHolder.getTopProviders().size() > 0) {
                        Intent i = new Intent(context,
                                CoverageRankingActivity.class);
                        Log.d(tag, "DATAAAAAAA" + topProvidersHolder.getTopProviders());

                        i.putExtra("TopFiveProviders", topProvidersJson);
                        startActivity(i);
                    }
                }
            });

        } else {
            // Without a map no listeners are attached and nothing is loaded.
            Toast.makeText(context,
                    "Please update Google Play Services.",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Only the superclass behaviour runs here; the tile overlay is removed in onDestroy
        // instead.
        super.onStop();
    }
}
