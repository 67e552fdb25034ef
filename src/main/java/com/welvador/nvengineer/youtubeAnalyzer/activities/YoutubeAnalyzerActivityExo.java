package com.welvador.nvengineer.youtubeAnalyzer.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.gson.Gson;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvengineer.MyApplication;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.NeighbourCellHolder;
import com.welvador.nvengineer.beans.request.CombineRequest;
import com.welvador.nvengineer.beans.response.CombineTestResult;
import com.welvador.nvengineer.beans.response.Test;
import com.welvador.nvengineer.beans.response.Video;
import com.welvador.nvengineer.iptool.IPToolActivity;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.recipes.beans.VideoTestResult;
import com.welvador.nvengineer.youtubeAnalyzer.beans.VideoResultHolder;
import com.welvador.nvengineer.youtubeAnalyzer.beans.WifiParameterHolder;
import com.welvador.nvengineer.youtubeAnalyzer.services.YoutubeAlarmService;
import com.welvador.nvengineer.youtubeAnalyzer.services.YoutubeIncomingCallReceiver;
import com.welvador.nvengineer.youtubeAnalyzer.utils.WifiMonitor;
import com.welvador.nvengineer.youtubeAnalyzer.youtubeExtractor.YtFile;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;

import unnamed.AnalyzerTags;
import unnamed.AppPreferences;
import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.DataHolderFactory;
import unnamed.DbController;
import unnamed.DeviceInfo;
import unnamed.DnsResolver;
import unnamed.FeatureFlags;
import unnamed.LocationProvider;
import unnamed.WptLogger;
import unnamed.NetworkParamHelper;
import unnamed.NetworkUtils;
import unnamed.RecipeWorkOrderService;
import unnamed.ResolutionAdapter;
import unnamed.TestCompletionCallback;
import unnamed.SignalListener;
import unnamed.SignalMonitor;
import unnamed.SignalTestFragment;
import unnamed.UrlConstants;
import unnamed.VideoTestState;
import unnamed.WifiParameterListener;
import unnamed.WptUtils;
import unnamed.YoutubeAnalyzerManager;
import unnamed.YoutubeDbHelper;
import unnamed.YoutubePreferences;

/**
 * Plays one video per requested resolution, measures start-up delay, stalls and download speed,
 * samples radio or Wi-Fi readings, and stores one result per play. The "From" extra selects the
 * mode. AnalyzerTags.signalTestFragmentTag is interactive with a resolution chooser, and AnalyzerTags.youtubeAlarmTag loops over
 * resolutions and iterations. AnalyzerTags.videoTestStateTag loops the same way under a work order and messages
 * RecipeWorkOrderService when it stops.
 */
public class YoutubeAnalyzerActivityExo extends AppCompatActivity implements View.OnClickListener, SignalListener, VideoRendererEventListener, WifiParameterListener, Player.Listener, ResolutionAdapter.Listener {

    /**
     * Shared by every instance of the activity. The static block sets it to accept all cookies,
     * and onCreate installs it as the process-wide default CookieHandler only when a different
     * handler is installed, so later launches leave it in place.
     */
    public static final CookieManager cookieManager = new CookieManager();

    public TextView statusText;
    public TextView qualityText;
    public TextView signalTypeText;
    public TextView qualityTypeText;
    public TextView cellIdHeaderText;
    public TextView cellIdText;
    public TextView bufferingText;
    public TextView networkText;
    public TextView networkInfoText;
    public TextView dlSpeedText;
    public TextView signalValueText;
    public TextView qualityValueText;
    public TextView resolutionText;
    public TextView freezingRatioText;
    public TextView stallingText;
    public TextView technologyText;
    public TextView networkTypeText;
    public TextView modelText;
    public TextView signalUnitText;
    public TextView qualityUnitText;
    public TextView titleText;
    /**
     * Set on every buffering state. At the next ready state after playback has started, the
     * current time minus this value is added to totalBufferingTime.
     */
    public long bufferingStartTime;
    /**
     * Time of the latest move into the ready state, both for the first start of a play and after
     * each counted stall.
     */
    public long lastPlayTime;
    /**
     * Sum of stall durations in milliseconds for the current play. The initial load is not part of
     * it, because the first ready state sets initialLoadTime instead of adding here.
     */
    public long totalBufferingTime;
    public float playbackFraction;
    public Integer lastSignalValue;
    public Double lastQualityValue;
    /**
     * Non-NR cell id from the latest NetworkParamHelper lookup made by updateUi; Integer.MAX_VALUE
     * is treated as no reading and is not shown.
     */
    public Integer cellId;
    /**
     * NR cell id (NCI) from the same lookup in updateUi; Long.MAX_VALUE is treated as no reading
     * and is not shown.
     */
    public Long nrCellId;
    /**
     * Height chosen in onTracksChanged from startResolution. buildVideoResult stores it with a
     * trailing p, so 720 becomes 720p, and skips the field when this is null or -1.
     */
    public Integer selectedResolution;
    /**
     * totalBufferingTime in seconds, e.g. 2,500 ms gives 2.5. updateUi shows the buffering timer
     * only once this is non-null, which happens after the first counted stall of a play.
     */
    public Double bufferingSeconds;
    public boolean videoPlaying;
    public Double speedValue;
    /**
     * Running RSRP average for LTE and NR. Each new sample is added to the previous result and
     * halved with integer division, so recent samples weigh more: -100 then -90 gives -95.
     * resetVideoTestState clears it per play.
     */
    public Integer rsrpAverage;
    /**
     * 3G RSCP and EcNo running averages, combined by the same halving. resetVideoTestState does
     * not clear these, so their values carry into later plays of the same activity.
     */
    public Integer rscpAverage;
    public Integer ecnoAverage;
    /**
     * 2G RX level and RX quality running averages, combined by halving like the 3G ones and
     * likewise not cleared by resetVideoTestState.
     */
    public Integer rxLevelAverage;
    public Integer rxQualityAverage;
    /**
     * RSRQ running average for LTE and NR. resetVideoTestState leaves it untouched, so it spans
     * every play of the activity.
     */
    public Integer rsrqAverage;
    /**
     * Fed from SignalParameters.getRssi in LTE and NR and stored by buildVideoResult as the
     * average LTE RSSI; it is not cleared between plays.
     */
    public Integer snrAverage;
    /**
     * SINR running average kept as a double, so halving does not truncate: 10.0 then 15.0 gives
     * 12.5. The NR path accepts only samples within -20..40 dB, while the LTE path takes any
     * value.
     */
    public Double sinrAverage;

    // Wi-Fi parameters
    public Integer wifiSnrAverage;
    /**
     * Wi-Fi SNR extremes across all samples of this activity. resetVideoTestState does not clear
     * them, so they span every play.
     */
    public Integer wifiSnrMax;
    public Integer wifiSnrMin;
    /**
     * Wi-Fi RSSI extremes across all samples of this activity, likewise kept across plays.
     */
    public Integer wifiRssiMax;
    public Integer wifiRssiMin;
    /**
     * Halving running average of Wi-Fi RSSI, cleared per play by resetVideoTestState; -60 then -70
     * gives -65.
     */
    public Integer wifiRssiAverage;
    /**
     * The Wi-Fi identity fields from here on are overwritten by every WifiParameterHolder, so they
     * hold the latest sample; only wifiLinkSpeed is averaged instead.
     */
    public Integer wifiFrequency;
    public Integer wifiChannel;
    public Integer wifiLinkSpeed;
    public String wifiSsid;
    public String wifiBssid;
    /**
     * Shown by updateUi with a GHz suffix in the cell id slot while the device is on Wi-Fi.
     */
    public String wifiBand;
    public String wifiMac;
    public String wifiSecurity;
    public String wifiInternalIp;

    public ImageView searchButton;
    /**
     * Start-up delay in milliseconds from playerStartTime to the first ready state of a play; null
     * until playback starts. With playerStartTime at 1,000 and ready at 3,400 it is 2,400.
     */
    public Long initialLoadTime;
    /**
     * Set once in initializeTest. NetworkInfoTask measures testDuration from here, so the duration
     * stored with each play includes all earlier plays of this activity.
     */
    public Long testStartTime;
    public Long testEndTime;
    public Long testDuration;
    /**
     * Radio category from NetworkUtils.getNetworkType()[0], refreshed on every signal update; it
     * chooses which averages buildVideoResult stores and which cell id form updateUi shows.
     */
    public String networkCategory;
    /**
     * Operator name captured by resumeTest. updateUi finishes the test when a later lookup reports
     * a different name, so it must be set before the first timer tick.
     */
    public String operatorName;
    public ProgressDialog progressDialog;
    public LinearLayout mainLayout;
    public WifiMonitor wifiMonitor;
    /**
     * Set when a play is requested (onCreate, onResolutionSelected, return from settings) and
     * zeroed by resetVideoTestState. The start-up delay label is updated only when this is
     * non-zero.
     */
    public long playerStartTime;
    public LocalBroadcastManager localBroadcastManager;
    public Drawable downArrowDrawable;
    /**
     * Cached on first use by filterResolutionsByDensity and reused for later calls.
     */
    public DensityBucket densityBucket;
    public ArrayList<YtFile> ytFiles;
    public boolean isDualSim;
    /**
     * Set while RecipeWorkOrderService is bound. sendStopMessageToService drops its message
     * without error when this is null, for example before the bind completes.
     */
    public Messenger serviceMessenger;
    /**
     * Labels for the chooser popup, filled by populateResolutions to match the heights offered for
     * the current network type.
     */
    public ArrayList<String> resolutionLabels;
    /**
     * Raw entries from the video_resolutions extra, kept before density filtering and, in
     * work-order mode, including any auto entries.
     */
    public ArrayList<String> resolutionRequested;
    public Context context;
    public LinearLayout actionBarContainer;
    /**
     * One-second sampling timer. A cancelled java.util.Timer rejects new tasks, so
     * cancelCaptureTimer nulls it and startParameterCapture creates a fresh one for the next play.
     */
    public Timer captureTimer;
    /**
     * Index into resolutionList of the next entry to play in the looping modes; runNextIteration
     * and runNextIterationForVideoTest read and advance it.
     */
    public int resolutionCounter;
    public String lastNetworkInfo;
    public PowerManager.WakeLock wakeLock;
    public ScreenReceiver screenReceiver;
    /**
     * Result handed to onVideoEnd. buildVideoResult replaces it with a VideoTestResult copied
     * through Gson from the stored holder, and resetVideoTestState replaces it with an empty one.
     */
    public VideoTestResult currentResult;
    /**
     * Work-order end time from the extras, compared with System.currentTimeMillis before each
     * further play in runNextIterationForVideoTest.
     */
    public Long videoEndDate;
    public int currentTestExecutionCount;
    /**
     * Network type read in onCreate and onResume. NR selects the wider resolution list and the NR
     * track table; a null value gets the non-NR list in populateResolutions but the NR table in
     * onTracksChanged.
     */
    public String currentNetworkType;
    public LinearLayout goodBadAvgLayout;
    public LinearLayout signalTypeLayout;
    public LinearLayout qualityTypeLayout;
    /**
     * Result screen intent built by buildVideoResult for the interactive source only; onVideoEnd
     * opens it when it is set and the app is in the foreground.
     */
    public Intent resultIntent;
    /**
     * Written on the AsyncTask thread by fetchLocationAsync and read by buildVideoResult, which
     * does not wait for the lookup.
     */
    public Location lastLocation;
    public String locationString;
    public StyledPlayerView playerView;
    public ExoPlayer player;
    public MediaSource mediaSource;
    public DefaultTrackSelector trackSelector;
    public YtFile currentYtFile;
    public PopupWindow resolutionPopup;
    /**
     * Play-when-ready flag saved on release and restored into each new player by preparePlayer.
     */
    public boolean playWhenReady;
    /**
     * Media item index saved on release. The value -1 means start fresh: preparePlayer then skips
     * the seek and lets setMediaSource reset the position.
     */
    public int windowIndex;
    /**
     * Saved playback position in milliseconds, clamped to zero or more by savePlayerState; only
     * used when windowIndex is not -1.
     */
    public long positionMs;
    public DefaultTimeBar timeBar;
    public String wifiNetworkCategory;
    public String simInfo;
    public YoutubeIncomingCallReceiver callReceiver;
    /**
     * Set in onPause. The next ready state that ends a buffering period after playback has started
     * clears this flag instead of counting a stall.
     */
    public boolean skipPlayCount;
    /**
     * Work-order data from the extras. When present its ids go into every result, and a non-null
     * primary key switches buildVideoResult to the recipe CSV writer.
     */
    public RecipeWorkOrderHolder workOrderHolder;
    public String currentRecipeId;
    public String testTypeLabel;
    public ProgressBar progressBar;
    public DataSource.Factory dataSourceFactory;
    public TrackGroupArray trackGroups;
    /**
     * Stream URL read from YoutubePreferences in every preparePlayer call; its inferred content
     * type picks the media source factory.
     */
    public String playbackUrl;
    /**
     * PCI readings in NR, recorded when they differ from the previous one. buildVideoResult stores
     * the list as the PCI string, so readings 12, 12, 40 give [12, 40], stored as [12_40].
     */
    public ArrayList<Integer> tacList;
    /**
     * NR cell ids recorded when they differ from the previous one, stored as the cell id string in
     * the same bracketed, underscore-joined form.
     */
    public ArrayList<Long> cellIdList;
    /**
     * Work-order script id from the extras, sent with the stop message to the service and passed
     * to the recipe CSV writer.
     */
    public long scriptId;
    public CombineRequest combineRequest;
    public MediaSource currentMediaSource;
    /**
     * Resolution string handed to preparePlayer from onStart and resumeTest. When null,
     * preparePlayer falls back to the resolution stored in YoutubePreferences.
     */
    public String startResolutionText;
    /**
     * Applied to every new DefaultTrackSelector. onCreate restores it from the saved bundle or
     * builds defaults, and savePlayerTrackParams refreshes it from the selector before release.
     */
    public TrackSelectionParameters trackSelectorParameters;
    /**
     * True from a buffering state until the next ready state consumes it; because the ready branch
     * clears it, a repeated ready callback does not count the same first start or stall again.
     */
    public boolean isBuffering = false;
    public String videoId = null;
    /**
     * Starts at 1 for each play and grows by one with every counted stall.
     */
    public int playCount = 1;
    /**
     * False until the first ready state of a play. It decides whether a buffering state is the
     * initial load, which sets up sampling, or a stall to be timed.
     */
    public boolean playbackStarted = false;
    /**
     * Stall count for the current play, shown by updateUi and stored as the video stalling count.
     */
    public int bufferingCount = 0;
    public Long bufferStartTime = null;
    public Long bufferEndTime = null;
    /**
     * Holds the result being written. buildVideoResult adds one holder, passes the list to a CSV
     * writer and then clears it, so each write receives a single holder.
     */
    public List<VideoResultHolder> resultHolders = new ArrayList<>();
    public List<VideoTestResult> videoTestResults = new ArrayList<>();
    /**
     * Whole-number percentage of stall time over totalVideoDuration, computed by stopCapturing and
     * stored with the result.
     */
    public int freezingRatio = 0;
    /**
     * Assumed video length in seconds, not measured from the stream: populateResolutions sets 77
     * for non-NR and 23 for NR. It scales the freezing ratio and is stored as the video duration
     * in milliseconds.
     */
    public float totalVideoDuration = 23.0F;
    public StringBuilder logBuilder = new StringBuilder();
    /**
     * Density-filtered entries played in order by the looping modes; onResolutionSelected receives
     * one entry at a time.
     */
    public List<String> resolutionList = new ArrayList<>();
    /**
     * Remaining passes over resolutionList. Each restart from index 0 lowers it by one, and a loop
     * ends once the list is exhausted with this at 1 or less; an absent extra reads as 0 and
     * behaves like 1.
     */
    public int totalIterations = 0;
    /**
     * The From extra that selects the mode. Many methods call equalsIgnoreCase on it directly, so
     * handleIntentData must set it before they run.
     */
    public String fromSource = null;
    /**
     * Path returned by each CSV write and passed into the next write and into runTestAsync; the
     * interactive source clears it after building the zip.
     */
    public String zipPath = null;
    public int iterationRequested = 0;
    /**
     * Counts passes in the work-order loop, starting at 1 and raised each time the list restarts.
     */
    public int iterationNumber = 1;
    /**
     * Buffered percentage from the player, 0 to 100, refreshed each timer tick. Reaching exactly
     * 100 ends the play, and the handler then stops updating signal values.
     */
    public float videoFraction = 0.0F;
    /**
     * True between onPause and onResume. Signal and Wi-Fi messages, timer UI refreshes and result
     * building are skipped while it is set, and the loops replay the previous entry instead of
     * advancing.
     */
    public boolean inBackground = false;
    /**
     * Start of the current load attempt. The timer gives up two minutes after it if playback has
     * not started, and ends the play five minutes after it.
     */
    public long loadStartTime;
    public boolean captureFlag;
    public boolean rxCaptureFlag;
    public Double averageSpeed;
    /**
     * Byte count received by this app's uid, from TrafficStats, taken at the initial buffering
     * state of each play.
     */
    public Long startRxBytes;
    /**
     * Guards onVideoEnd so that each play ends once; cleared again at the next initial buffering
     * state.
     */
    public boolean endCalled;
    /**
     * Set at the first initial load of the activity. Nothing in this class clears it, so only that
     * load advances resolutionCounter.
     */
    public boolean bufferingCounted;
    public boolean completionFlag;
    public boolean firstRun;
    public boolean serviceBound;
    /**
     * Positive download rates sampled once a second by updateUi. buildVideoResult derives the
     * average and peak speed from them, and they are cleared per play.
     */
    public ArrayList<Double> speedSamples;
    /**
     * Latest cell parameters. fetchNetworkParams sets it to null before each lookup and leaves it
     * null if that lookup throws; updateUi also overwrites it on cellular ticks.
     */
    public NetworkParamHolder networkParams;
    /**
     * Set by onVideoEnd so that a later ready state clears the KPIs; cleared at the next initial
     * buffering state.
     */
    public boolean resetPending;
    public boolean restartPending;
    /**
     * Makes stopCapturing act once per play, since both the ended state and the timer can call it;
     * cleared at the next initial buffering state.
     */
    public boolean captureStopped;
    public ArrayList<NeighbourCellHolder> neighbourCells;
    public TelephonyManager telephonyManager;
    public Integer lastCellId;
    public String logTag;
    /**
     * Work-order cut-off compared with System.currentTimeMillis; a null or zero value disables the
     * time check before each further play.
     */
    public Long endTimeThreshold;
    /**
     * Set when the settings screen opens from interactive mode; the next resumeTest tears down the
     * current play and starts it again so new settings apply.
     */
    public boolean resumeFromSettings;
    /**
     * True while captureTimer is scheduled; it makes startParameterCapture do nothing when called
     * again during the same play.
     */
    public boolean timerRunning;
    /**
     * SIM network class from getSimNetworkType()[0], captured in initializeTest; updateUi finishes
     * the test as soon as a later reading differs.
     */
    public String simOperator;
    public boolean idleState;
    /**
     * Requested height parsed in preparePlayer from the resolution string; onTracksChanged maps it
     * to a track index.
     */
    public int startResolution;
    /**
     * NR sample lists created once in initializeTest and appended by updateSignalNr for the whole
     * activity; buildVideoResult passes them to AppUtils.firstValue and lastValue for the min and
     * max fields.
     */
    public ArrayList<Integer> rsrpList;
    public ArrayList<Integer> rsrqList;
    public ArrayList<Integer> snrList;
    public ArrayList<Double> sinrList;
    /**
     * lastTac and lastNci start at 0, so the first non-zero reading always differs and is
     * recorded. The first PCI is recorded even when it is 0; a first NCI of 0 is not.
     */
    public Integer lastTac;
    public Long lastNci;
    /**
     * Created in the constructor, so it uses the looper of the thread that builds the activity,
     * the main thread. It moves signal readings (what 0) and Wi-Fi readings (what 1) onto that
     * thread.
     */
    public Handler messageHandler;
    public BroadcastReceiver closeReceiver;
    /**
     * Supported resolutions written into each result; populateResolutions replaces this default
     * with the Gson list passed through replaceCommas.
     */
    public String resolutionsString;
    public ServiceConnection serviceConnection;

    static {
        // With ACCEPT_ALL, every cookie a response sets is stored, whatever its origin.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
    }

    /**
     * Sets starting values and builds the handler, the close receiver and the service connection;
     * views, context and the player are set later, from onCreate.
     */
    public YoutubeAnalyzerActivityExo() {
        Long zero = 0L;
        loadStartTime = 0L;
        captureFlag = false;
        rxCaptureFlag = false;
        averageSpeed = 0.0;
        startRxBytes = zero;
        endCalled = false;
        bufferingCounted = false;
        completionFlag = false;
        firstRun = true;
        serviceBound = false;
        speedSamples = new ArrayList<>();
        networkParams = null;
        resetPending = false;
        restartPending = false;
        captureStopped = false;
        neighbourCells = null;
        telephonyManager = null;
        lastCellId = null;
        logTag = YoutubeAnalyzerActivityExo.class.getSimpleName();
        endTimeThreshold = null;
        resumeFromSettings = false;
        timerRunning = false;
        simOperator = null;
        idleState = true;
        startResolution = 0;
        rsrpList = null;
        rsrqList = null;
        snrList = null;
        sinrList = null;
        lastTac = 0;
        lastNci = zero;
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Messages come from onSignalStrengthsChanged with what 0 and from
                // onWifiParametersChanged with what 1; any other code is ignored.
                int what = message.what;
                if (what != 0) {
                    if (what == 1) {
                        try {
                            YoutubeAnalyzerActivityExo.this.updateWifiParams((WifiParameterHolder) message.obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error error) {
                            error.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // The cell lookup runs before the signal values so the PCI and NCI lists
                        // follow every reading; once the buffer is full at 100 percent, only the
                        // lookup still runs.
                        YoutubeAnalyzerActivityExo.this.fetchNetworkParams(YoutubeAnalyzerActivityExo.this.networkCategory);
                        if (YoutubeAnalyzerActivityExo.this.videoFraction != 100.0F) {
                            YoutubeAnalyzerActivityExo.this.updateSignalStrength((SignalParameters) message.obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                    }
                }
            }
        };
        // Registered through localBroadcastManager only for AnalyzerTags.videoTestStateTag. The close action ends
        // the test like the quit dialog, passing on the callback carried by the broadcast.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter registered in handleIntentData admits only this action, so getAction
                // is non-null here.
                if (intent.getAction().equals("com.nve.recipe.video.action.close")) {
                    try {
                        TestCompletionCallback completionCallback = (TestCompletionCallback) intent.getSerializableExtra("callback");
                        VideoTestState.getInstance(YoutubeAnalyzerActivityExo.this).setRunning(false, completionCallback);
                        VideoTestState.getInstance(YoutubeAnalyzerActivityExo.this).clearInstance();
                        YoutubeAnalyzerActivityExo.this.sendStopMessageToService();
                        YoutubeAnalyzerActivityExo.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        resolutionsString = "144 240 360 480 540 720 1080 1440 2160";
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The bind completes asynchronously, so serviceMessenger stays null until this
                // runs and any stop message sent before then is dropped.
                YoutubeAnalyzerActivityExo.this.serviceBound = true;
                YoutubeAnalyzerActivityExo.this.serviceMessenger = new Messenger(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                YoutubeAnalyzerActivityExo.this.serviceMessenger = null;
                YoutubeAnalyzerActivityExo.this.serviceBound = false;
            }
        };
    }

    /**
     * Saves position and track parameters before release so a later preparePlayer can restore
     * them; the nulled fields make preparePlayer build a new player and selector.
     */
    public final void releasePlayer() {
        if (player != null) {
            savePlayerState();
            savePlayerTrackParams();
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    public final void releaseWakeLock() {
        try {
            // Any exception is swallowed, including the one thrown when wakeLock is still null
            // because registerReceivers has not run.
            if (this.wakeLock.isHeld()) {
                this.wakeLock.release();
            }
        } catch (Exception e) {
        }
    }

    public void requestPermissionsForAction(String action) {
        try {
            // Both branches request the same three permissions with code 101;
            // onRequestPermissionsResult finishes the activity when the first result is denied.
            if (action.equalsIgnoreCase("onResume")) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_PHONE_STATE")
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_COARSE_LOCATION")
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 101);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 101);
                }
            } else if (action.equalsIgnoreCase("storeResultToList")) {
                // Code 102 leads back to storeResultsToList or storeResultsForVideoTest once
                // storage is granted, and to finish when it is not.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 102);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 102);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // Position is saved only when the player holds an error and the selected height is 2160.
        if (this.player.getPlayerError() != null && this.selectedResolution != null && 2160 == this.selectedResolution.intValue()) {
            savePlayerState();
        }
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    public void resetVideoTestState() {
        try {
            // Clears per-play KPIs and labels. rsrpAverage, sinrAverage and the Wi-Fi averages are
            // cleared, but the RSRQ average, the RSSI average kept in snrAverage, the 3G and 2G
            // averages, the Wi-Fi extremes, link speed and the NR sample lists are not.
            this.playerStartTime = 0L;
            this.logBuilder = new StringBuilder();
            this.currentResult = new VideoTestResult();
            this.currentResult.setStartedOn(System.currentTimeMillis());
            this.speedValue = null;
            this.rsrpAverage = null;
            this.wifiSnrAverage = null;
            this.wifiRssiAverage = null;
            this.sinrAverage = null;
            this.lastSignalValue = null;
            this.lastQualityValue = null;
            this.bufferingSeconds = null;
            this.totalBufferingTime = 0L;
            this.playCount = 1;
            this.bufferingCount = 0;
            this.bufferStartTime = null;
            this.bufferEndTime = null;
            this.playbackStarted = false;
            this.initialLoadTime = null;
            this.freezingRatio = 0;
            // Resets the shared rate source that updateUi reads download speeds from.
            DataHolderFactory.getInstance().reset();
            this.statusText.setText("Loading");
            this.networkText.setText("-");
            this.signalTypeText.setText("RSRP");
            this.bufferingText.setText("00:00");
            this.qualityTypeText.setText("SINR");
            this.cellIdText.setText("-");
            this.signalValueText.setText("-");
            this.dlSpeedText.setText("-");
            this.qualityValueText.setText("-");
            this.stallingText.setText("-");
            this.resolutionText.setText("00:00");
            this.freezingRatioText.setText("- ");
            this.captureStopped = false;
            this.neighbourCells = null;
            this.lastNetworkInfo = null;
            this.speedSamples.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public void resetParameterLists() {
        // Called once from initializeTest, so NR samples and the cell and PCI lists gather across
        // every play of the activity.
        WptLogger.logDebug(this.logTag, "reset params video test");
        this.rsrpList = new ArrayList<>();
        this.rsrqList = new ArrayList<>();
        this.snrList = new ArrayList<>();
        this.sinrList = new ArrayList<>();
        this.cellIdList = new ArrayList<>();
        this.tacList = new ArrayList<>();
    }

    public void sendStopMessageToService() {
        // A message with what 1 and the scriptId in its bundle tells RecipeWorkOrderService that
        // the script stopped; if the service is not bound yet, nothing is sent.
        Message msg = Message.obtain(null, 1, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putLong("scriptId", this.scriptId);
        msg.setData(bundle);
        try {
            Messenger messenger = this.serviceMessenger;
            if (messenger != null) {
                messenger.send(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        Player.Listener.super.onTrackSelectionParametersChanged(parameters);
    }

    public void setupActionBar(LinearLayout container, String name) {
        try {
            // Inflates a custom action bar into the given container; both the heading and the
            // heading name open the quit dialog instead of leaving directly.
            LinearLayout llActionBar = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_actionbar, null);
            container.addView(llActionBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            TextView tvScreenHeading = (TextView) llActionBar.findViewById(R.id.tv_screen_heading);
            TextView tvScreenHeadingName = (TextView) llActionBar.findViewById(R.id.tv_screen_heading_name);
            LinearLayout llMore = (LinearLayout) llActionBar.findViewById(R.id.layout_more);
            TextView tvMore = (TextView) llActionBar.findViewById(R.id.text_more);
            ((ImageView) llActionBar.findViewById(R.id.img_netvelocity_icon)).setVisibility(View.GONE);
            tvScreenHeading.setVisibility(View.VISIBLE);
            tvScreenHeadingName.setVisibility(View.VISIBLE);
            // The more layout is visible only while a drive test runs; its Settings text is set
            // but hidden.
            if (AppUtils.getInstance(this.context).isDriveTestRunning()) {
                llMore.setVisibility(View.VISIBLE);
            } else {
                llMore.setVisibility(View.GONE);
            }
            tvScreenHeadingName.setText(name);
            tvMore.setText("Settings");
            tvMore.setVisibility(View.GONE);
            tvScreenHeading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideSoftKeyboard(YoutubeAnalyzerActivityExo.this.context);
                    YoutubeAnalyzerActivityExo.this.showQuitDialog();
                }
            });
            tvScreenHeadingName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideSoftKeyboard(YoutubeAnalyzerActivityExo.this.context);
                    YoutubeAnalyzerActivityExo.this.showQuitDialog();
                }
            });
            // Opening settings from interactive mode sets resumeFromSettings, so resumeTest
            // restarts the play with the new settings on return.
            if (this.fromSource != null && this.fromSource.equalsIgnoreCase(AnalyzerTags.signalTestFragmentTag)) {
                tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YoutubeAnalyzerActivityExo.this.resumeFromSettings = true;
                        Intent intent = new Intent(YoutubeAnalyzerActivityExo.this.context, YoutubeAnalyzerSettingsActivity.class);
                        YoutubeAnalyzerActivityExo.this.startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public final void updateSignal2G(SignalParameters signal) {
        try {
            // Each value is halved with the previous average, e.g. RX level -80 then -70 gives
            // -75. A null value on the first sample makes that average null; a null after that
            // throws on unboxing and the exception is printed.
            Integer rxLevel = signal.getRxLevel();
            Integer rxQuality = signal.getRxquality();
            this.signalTypeText.setText("RX LEVEL");
            this.qualityTypeText.setText("RX QUALITY");
            if (this.rxLevelAverage == null) {
                this.rxLevelAverage = rxLevel;
            } else {
                this.rxLevelAverage = (this.rxLevelAverage.intValue() + rxLevel.intValue()) / 2;
            }
            if (this.rxQualityAverage == null) {
                this.rxQualityAverage = rxQuality;
            } else {
                this.rxQualityAverage = (this.rxQualityAverage.intValue() + rxQuality.intValue()) / 2;
            }
            if (this.rxLevelAverage != null) {
                this.signalValueText.setText("" + this.rxLevelAverage);
            } else {
                this.signalValueText.setText("-");
            }
            if (this.rxQualityAverage != null) {
                this.qualityValueText.setText("" + this.rxQualityAverage);
            } else {
                this.qualityValueText.setText("-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * Same halving as the 2G path with RSCP and EcNo: -90 then -95 gives -185 / 2, which integer
     * division truncates toward zero to -92.
     */
    public final void updateSignal3G(SignalParameters signal) {
        try {
            Integer rscp = signal.getRscp();
            Integer ecno = signal.getEcNo();
            this.signalTypeText.setText("RSCP");
            this.qualityTypeText.setText("ECNO");
            if (this.rscpAverage == null) {
                this.rscpAverage = rscp;
            } else {
                this.rscpAverage = (this.rscpAverage.intValue() + rscp.intValue()) / 2;
            }
            if (this.ecnoAverage == null) {
                this.ecnoAverage = ecno;
            } else {
                this.ecnoAverage = (this.ecnoAverage.intValue() + ecno.intValue()) / 2;
            }
            if (this.rscpAverage != null) {
                this.signalValueText.setText("" + this.rscpAverage);
            } else {
                this.signalValueText.setText("-");
            }
            if (this.ecnoAverage != null) {
                this.qualityValueText.setText("" + this.ecnoAverage);
            } else {
                this.qualityValueText.setText("-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean value) {
        Player.Listener.super.onShuffleModeEnabledChanged(value);
    }

    public final void updateSignalLte(SignalParameters signal) {
        try {
            // LTE keeps no sample lists; only the running averages change. Each reading is
            // optional, and a null value leaves its average as it was.
            this.signalTypeText.setText("RSRP");
            this.qualityTypeText.setText("SINR");
            if (signal != null) {
                if (signal.getRsrp() != null) {
                    if (this.rsrpAverage == null) {
                        this.rsrpAverage = signal.getRsrp();
                    } else {
                        this.rsrpAverage = (this.rsrpAverage.intValue() + signal.getRsrp().intValue()) / 2;
                    }
                }
                if (signal.getSinr() != null) {
                    if (this.sinrAverage == null) {
                        this.sinrAverage = signal.getSinr();
                    } else {
                        this.sinrAverage = (this.sinrAverage + signal.getSinr()) / 2.0;
                    }
                }
                if (signal.getRsrq() != null) {
                    if (this.rsrqAverage == null) {
                        this.rsrqAverage = signal.getRsrq();
                    } else {
                        this.rsrqAverage = (this.rsrqAverage.intValue() + signal.getRsrq().intValue()) / 2;
                    }
                }
                if (signal.getRssi() != null) {
                    if (this.snrAverage == null) {
                        this.snrAverage = signal.getRssi();
                    } else {
                        this.snrAverage = (this.snrAverage.intValue() + signal.getRssi().intValue()) / 2;
                    }
                }
            }
            if (this.rsrpAverage != null) {
                this.signalValueText.setText("" + this.rsrpAverage);
                // AppUtils.updateRsrpViews then styles the value and unit views from the average.
                AppUtils.updateRsrpViews(this.rsrpAverage, this.signalValueText, this.signalUnitText);
            } else {
                this.signalValueText.setText("-");
            }
            if (this.sinrAverage != null) {
                // SINR is shown with two decimals using Locale.US, so the decimal separator does
                // not depend on the device locale.
                this.qualityValueText.setText(String.format(Locale.US, "%.2f", this.sinrAverage));
                AppUtils.setSinrTextColor(this.sinrAverage, this.qualityValueText, this.qualityUnitText);
            } else {
                this.qualityValueText.setText("-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public final void updateSignalNr(SignalParameters signal) {
        try {
            this.signalTypeText.setText("RSRP");
            this.qualityTypeText.setText("SINR");
            if (signal != null) {
                if (signal.getRsrp() != null) {
                    // NR also appends each accepted sample to its list for the min and max fields;
                    // these lists belong to the activity, not to one play.
                    this.rsrpList.add(signal.getRsrp());
                    if (this.rsrpAverage == null) {
                        this.rsrpAverage = signal.getRsrp();
                    } else {
                        this.rsrpAverage = (this.rsrpAverage.intValue() + signal.getRsrp().intValue()) / 2;
                    }
                }
                // SINR samples outside -20..40 dB are ignored
                if (signal.getSinr() != null && signal.getSinr() >= -20.0 && signal.getSinr() <= 40.0) {
                    this.sinrList.add(signal.getSinr());
                    if (this.sinrAverage == null) {
                        this.sinrAverage = signal.getSinr();
                    } else {
                        this.sinrAverage = (this.sinrAverage + signal.getSinr()) / 2.0;
                    }
                }
                if (signal.getRsrq() != null) {
                    this.rsrqList.add(signal.getRsrq());
                    if (this.rsrqAverage == null) {
                        this.rsrqAverage = signal.getRsrq();
                    } else {
                        this.rsrqAverage = (this.rsrqAverage.intValue() + signal.getRsrq().intValue()) / 2;
                    }
                }
                // The RSSI reading goes into snrList and snrAverage.
                if (signal.getRssi() != null) {
                    this.snrList.add(signal.getRssi());
                    if (this.snrAverage == null) {
                        this.snrAverage = signal.getRssi();
                    } else {
                        this.snrAverage = (this.snrAverage.intValue() + signal.getRssi().intValue()) / 2;
                    }
                }
            }
            if (this.rsrpAverage != null) {
                this.signalValueText.setText("" + this.rsrpAverage);
                AppUtils.updateRsrpViews(this.rsrpAverage, this.signalValueText, this.signalUnitText);
            } else {
                this.signalValueText.setText("-");
            }
            if (this.sinrAverage != null) {
                this.qualityValueText.setText(String.format(Locale.US, "%.2f", this.sinrAverage));
                AppUtils.setSinrTextColor(this.sinrAverage, this.qualityValueText, this.qualityUnitText);
            } else {
                this.qualityValueText.setText("-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * The intent must carry extras, because they are dereferenced directly. Any exception finishes
     * the activity, and for AnalyzerTags.videoTestStateTag it also stops the work-order state and messages the
     * service. start_resolution is read only when a VideoId is supplied; otherwise the built-in id
     * is used.
     */
    public final void handleIntentData(Intent intent) {
        if (intent != null) {
            try {
                Bundle extras = intent.getExtras();
                this.fromSource = extras.getString("From");
                // With a VideoId, start_resolution becomes both the numeric and the text start
                // resolution, e.g. 480 gives "480". getInt returns 0 when the key is absent, and 0
                // matches no case in onTracksChanged.
                if (extras.getString("VideoId") != null) {
                    this.videoId = extras.getString("VideoId");
                    this.startResolution = extras.getInt("start_resolution");
                    this.startResolutionText = String.valueOf(this.startResolution);
                } else {
                    this.videoId = "OfIQW6s1-ew";
                }
                WptLogger.logDebug(this.logTag, "setIntentData:" + this.videoId + ", " + this.startResolution + ", " + this.startResolutionText);
                // Without a From value only the video id is set; no mode is configured.
                if (this.fromSource == null) {
                    return;
                }
                if (!this.fromSource.equalsIgnoreCase(AnalyzerTags.signalTestFragmentTag)) {
                    // Alarm mode keeps each comma-separated entry as written, so "360,720" gives
                    // [360, 720] before density filtering. A missing video_resolutions extra
                    // throws on split, which the outer catch turns into finish.
                    if (this.fromSource.equalsIgnoreCase(AnalyzerTags.youtubeAlarmTag)) {
                        this.testTypeLabel = "Video Test-Adhoc";
                        List<String> resolutionsListComplete = new ArrayList<>();
                        this.qualityText.setClickable(false);
                        // getInt returns 0 when video_iterations is absent, which runNextIteration
                        // treats like a single pass.
                        this.totalIterations = extras.getInt("video_iterations");
                        String[] reso = extras.getString("video_resolutions").split(",");
                        this.resolutionRequested = new ArrayList<>();
                        for (String r : reso) {
                            WptLogger.logDebug("YoutubeAlarm", "Resolution: " + r);
                            resolutionsListComplete.add(r);
                            this.resolutionRequested.add(r);
                        }
                        List<String> filtered = filterResolutionsByDensity(resolutionsListComplete);
                        this.resolutionList = filtered;
                        if (filtered != null) {
                            filtered.size();
                        }
                        return;
                    }
                    // Work-order failures are caught by the inner try and only printed, so the
                    // activity keeps running with whatever was set before the failure.
                    if (this.fromSource.equalsIgnoreCase(AnalyzerTags.videoTestStateTag)) {
                        try {
                            this.testTypeLabel = "Video Test-WO";
                            this.qualityText.setClickable(false);
                            WptLogger.logDebug(this.logTag, "setIntentData: VideoTest");
                            this.totalIterations = extras.getInt("video_iterations");
                            this.videoEndDate = extras.getLong("video_end_date");
                            this.endTimeThreshold = extras.getLong("end_time_threshold");
                            this.currentTestExecutionCount = extras.getInt("current_test_execution_count");
                            this.workOrderHolder = (RecipeWorkOrderHolder) extras.getParcelable("recipe_workorder_holder");
                            this.currentRecipeId = extras.getString("current_recipe_id");
                            this.scriptId = extras.getLong("script_id");
                            List<String> resolutionsListComplete = new ArrayList<>();
                            this.iterationRequested = this.totalIterations;
                            // Every entry is kept in resolutionRequested as written, but only
                            // non-auto entries are converted by resolutionToHeight into the play
                            // list. With auto first, the start text is left as it was and only the
                            // later entries are played.
                            String[] reso = extras.getString("video_resolutions").split(",");
                            this.resolutionRequested = new ArrayList<>();
                            int index = 0;
                            for (String resolution : reso) {
                                this.resolutionRequested.add(resolution);
                                // the start resolution is taken from the first entry only
                                if (index == 0 && !resolution.equalsIgnoreCase("auto")) {
                                    this.startResolutionText = YoutubeAnalyzerManager.getInstance(this.context).resolutionToHeight(resolution);
                                }
                                index++;
                                if (!resolution.equalsIgnoreCase("auto")) {
                                    resolutionsListComplete.add(YoutubeAnalyzerManager.getInstance(this.context).resolutionToHeight(resolution));
                                }
                            }
                            WptLogger.logDebug(this.logTag, "firstResolutionNew: ,start " + this.startResolutionText + ", " + this.startResolution);
                            this.resolutionList = filterResolutionsByDensity(resolutionsListComplete);
                            this.videoTestResults = new ArrayList<>();
                            // An empty play list stops the work-order state and messages the
                            // service; setup then continues.
                            if (this.resolutionList == null || this.resolutionList.size() <= 0) {
                                VideoTestState.getInstance(this).setRunning(false, null);
                                VideoTestState.getInstance(this).clearInstance();
                                sendStopMessageToService();
                            }
                            this.currentResult = new VideoTestResult();
                            this.currentResult.setStartedOn(System.currentTimeMillis());
                            YoutubePreferences.getInstance(this.context).setYoutubeFileName(null);
                            // The close receiver is registered only here, through
                            // LocalBroadcastManager, and unregistered in onDestroy.
                            this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("com.nve.recipe.video.action.close");
                            this.localBroadcastManager.registerReceiver(this.closeReceiver, filter);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    return;
                }
                // Interactive mode reads start_resolution again and shows it, e.g. 720 shows 720p;
                // a failure keeps the earlier label. The quality label stays clickable so the
                // chooser can open.
                try {
                    this.startResolution = extras.getInt("start_resolution");
                    this.qualityText.setText(this.startResolution + "p");
                } catch (Exception e) {
                }
                this.testTypeLabel = "Video Test-Adhoc";
                this.qualityText.setClickable(true);
            } catch (Exception e) {
                WptLogger.logDebug(this.logTag, e.getMessage());
                if (this.fromSource.equalsIgnoreCase(AnalyzerTags.videoTestStateTag)) {
                    VideoTestState.getInstance(this.context).setRunning(false, null);
                    VideoTestState.getInstance(this.context).clearInstance();
                    sendStopMessageToService();
                    finish();
                } else {
                    finish();
                }
            } catch (Error error) {
                WptLogger.logDebug(this.logTag, error.getMessage());
                if (this.fromSource.equalsIgnoreCase(AnalyzerTags.videoTestStateTag)) {
                    VideoTestState.getInstance(this.context).setRunning(false, null);
                    VideoTestState.getInstance(this.context).clearInstance();
                    sendStopMessageToService();
                    finish();
                    return;
                }
                finish();
            }
        }
    }

    public final void setupClickListeners() {
        try {
            // Only the interactive source gets a clickable quality label; the search button and
            // the three info layouts always route to onClick.
            if (this.fromSource != null && this.fromSource.equalsIgnoreCase(AnalyzerTags.signalTestFragmentTag)) {
                this.qualityText.setOnClickListener(this);
            }
            this.searchButton.setOnClickListener(this);
            this.goodBadAvgLayout.setOnClickListener(this);
            this.signalTypeLayout.setOnClickListener(this);
            this.qualityTypeLayout.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }

    public final MediaItem createMediaItem(String uri) {
        return new MediaItem.Builder().setUri(uri).setMimeType("application/x-mpegURL").build();
    }

    public final void updateNetworkTech(String netType) {
        // 5G and NR share the NR labels; 2G, 3G and any other type leave the labels as they were.
        if (netType.equalsIgnoreCase("LTE")) {
            showLteTech();
        } else if (netType.equalsIgnoreCase("5G")) {
            showNrTech();
        } else if (netType.equalsIgnoreCase("NR")) {
            showNrTech();
        } else if (netType.equalsIgnoreCase("WiFi")) {
            showWifiTech();
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // States 1 (idle) and 4 (ended) let the screen turn off; 2 (buffering) and 3 (ready) keep
        // it on.
        if (playbackState != 1 && playbackState != 4) {
            this.playerView.setKeepScreenOn(true);
        } else {
            this.playerView.setKeepScreenOn(false);
        }
        handlePlaybackState(playbackState);
    }

    // Shared state handling for the player callbacks: 1 idle, 2 buffering, 3 ready, 4 ended
    private void handlePlaybackState(int playbackState) {
        switch (playbackState) {
            case 1:
                Log.i(this.logTag, "PlayerState-->STATE_IDLE");
                break;
            // Buffering before the first ready state starts a play, so per-play sampling is set up
            // here: listeners, rate source, timer, byte baseline and location. After the first
            // ready state, buffering is a stall that the next ready state times.
            case 2:
                Log.i(this.logTag, "PlayerState-->STATE_BUFFERING");
                this.isBuffering = true;
                this.bufferingStartTime = System.currentTimeMillis();
                if (!this.playbackStarted) {
                    this.statusText.setText("Loading");
                    // On cellular the activity listens to SignalMonitor; on Wi-Fi,
                    // startParameterCapture attaches the Wi-Fi listener instead.
                    if (!YoutubeAnalyzerManager.getInstance(this.context).isWifiConnected(this.context)) {
                        SignalMonitor.getInstance(this.context).addListener(this);
                    }
                    DataHolderFactory.getInstance().init();
                    this.speedSamples.clear();
                    this.loadStartTime = System.currentTimeMillis();
                    this.videoFraction = 0.0F;
                    startParameterCapture();
                    // Byte count received by this app's uid at the start of the play.
                    this.startRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
                    this.rxCaptureFlag = false;
                    fetchLocationAsync();
                    this.bufferStartTime = System.currentTimeMillis();
                    this.resetPending = false;
                    this.captureStopped = false;
                    this.endCalled = false;
                    // Nothing in this class clears bufferingCounted, so only the first load
                    // advances resolutionCounter and that play counts as entry 0. With [360, 720]
                    // and one pass, the first play moves the counter to 1, the next plays 720 and
                    // moves it to 2, and then the loop ends.
                    if (!this.bufferingCounted) {
                        this.resolutionCounter++;
                        this.bufferingCounted = true;
                    }
                } else {
                    this.statusText.setText("Buffering");
                }
                break;
            case 3:
                this.idleState = false;
                // A ready state that arrives while resetPending is still set clears the KPIs and
                // restarts the buffer timestamp before anything is measured.
                if (this.resetPending) {
                    resetVideoTestState();
                    this.bufferStartTime = System.currentTimeMillis();
                    this.resetPending = false;
                }
                if (this.isBuffering) {
                    if (!this.playbackStarted) {
                        this.playbackStarted = true;
                        this.isBuffering = false;
                        this.lastPlayTime = System.currentTimeMillis();
                        // Start-up delay: with playerStartTime 10,000 and ready at 12,400,
                        // initialLoadTime is 2,400 ms, shown through formatDuration only when
                        // playerStartTime is non-zero.
                        this.initialLoadTime = this.lastPlayTime - this.playerStartTime;
                        if (this.initialLoadTime != null && this.playerStartTime != 0L) {
                            this.resolutionText.setText(YoutubeAnalyzerManager.getInstance(this.context).formatDuration(this.initialLoadTime.longValue()));
                        }
                    } else if (!this.skipPlayCount) {
                        // A stall: buffering at 20,000 and ready at 21,500 adds 1,500 ms, so a
                        // first stall gives totalBufferingTime 1,500, bufferingSeconds 1.5,
                        // bufferingCount 1 and playCount 2.
                        this.bufferingCount++;
                        this.isBuffering = false;
                        this.lastPlayTime = System.currentTimeMillis();
                        this.totalBufferingTime += this.lastPlayTime - this.bufferingStartTime;
                        this.bufferingSeconds = this.totalBufferingTime / 1000.0;
                        this.playCount++;
                    } else {
                        this.skipPlayCount = false;
                    }
                }
                this.statusText.setText("Playing");
                break;
            case 4:
                // Ended: stopCapturing computes the freezing ratio and starts storing the result.
                stopCapturing();
                break;
            default:
                break;
        }
    }

    public final void showLteTech() {
        this.technologyText.setText("LTE");
        this.networkInfoText.setText("rsrp");
        this.signalTypeText.setText("rsrp");
        this.qualityTypeText.setText("sinr");
        this.networkText.setText("LTE");
    }

    public final void showNrTech() {
        this.technologyText.setText("NR");
        this.networkInfoText.setText("rsrp");
        this.signalTypeText.setText("rsrp");
        this.qualityTypeText.setText("sinr");
        this.networkText.setText("NR");
    }

    public final void showWifiTech() {
        // Wi-Fi also relabels the cell id header, because updateUi shows the Wi-Fi band in that
        // slot.
        this.technologyText.setText("WiFi");
        this.networkInfoText.setText("rssi");
        this.signalTypeText.setText("rssi");
        this.qualityTypeText.setText("SNR");
        this.networkText.setText("WiFi");
        this.cellIdHeaderText.setText("Band : ");
    }

    public final void populateResolutions() {
        try {
            // Heights offered depend on the network: non-NR offers 6 heights up to 1080 with an
            // assumed 77 s length, NR offers 9 up to 2160 with 23 s. A null type takes the non-NR
            // list.
            ArrayList resolutionsList = new ArrayList<>();
            this.resolutionLabels = new ArrayList<>();
            if (!"NR".equalsIgnoreCase(this.currentNetworkType)) {
                resolutionsList.add(Integer.valueOf(144));
                resolutionsList.add(Integer.valueOf(240));
                resolutionsList.add(Integer.valueOf(360));
                resolutionsList.add(Integer.valueOf(480));
                resolutionsList.add(Integer.valueOf(720));
                resolutionsList.add(Integer.valueOf(1080));
                this.resolutionLabels.add("144");
                this.resolutionLabels.add("240");
                this.resolutionLabels.add("360");
                this.resolutionLabels.add("480");
                this.resolutionLabels.add("720");
                this.resolutionLabels.add("1080");
                this.totalVideoDuration = 77.0F;
            } else {
                resolutionsList.add(Integer.valueOf(144));
                resolutionsList.add(Integer.valueOf(240));
                resolutionsList.add(Integer.valueOf(360));
                resolutionsList.add(Integer.valueOf(480));
                resolutionsList.add(Integer.valueOf(540));
                resolutionsList.add(Integer.valueOf(720));
                resolutionsList.add(Integer.valueOf(1080));
                resolutionsList.add(Integer.valueOf(1440));
                resolutionsList.add(Integer.valueOf(2160));
                this.resolutionLabels.add("144");
                this.resolutionLabels.add("240");
                this.resolutionLabels.add("360");
                this.resolutionLabels.add("480");
                this.resolutionLabels.add("540");
                this.resolutionLabels.add("720");
                this.resolutionLabels.add("1080");
                this.resolutionLabels.add("1440");
                this.resolutionLabels.add("2160");
                this.totalVideoDuration = 23.0F;
            }
            // Gson turns the list into text such as [144,240,360,480,720,1080], which then goes
            // through replaceCommas before it is stored with each result.
            this.resolutionsString = YoutubeAnalyzerManager.getInstance(this.context).replaceCommas(new Gson().toJson(resolutionsList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void fetchLocationAsync() {
        try {
            // The location lookup runs off the UI thread. buildVideoResult reads the fields
            // without waiting, so a lookup still running leaves whatever values were last written.
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... voids) {
                    YoutubeAnalyzerActivityExo.this.lastLocation = LocationProvider.getInstance(YoutubeAnalyzerActivityExo.this.context).getLocation();
                    if (YoutubeAnalyzerActivityExo.this.lastLocation != null) {
                        YoutubeAnalyzerActivityExo.this.locationString = AppUtils.getLocationString(YoutubeAnalyzerActivityExo.this.context, YoutubeAnalyzerActivityExo.this.lastLocation);
                    } else {
                        YoutubeAnalyzerActivityExo.this.lastLocation = null;
                        YoutubeAnalyzerActivityExo.this.locationString = null;
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                }
            }.execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * Passes the current video id to YoutubePreferences.setCorruptedTrending. It then switches to the stored alternative
     * id, unless that equals the corrupted one, and otherwise to the built-in id. The activity
     * then finishes.
     */
    @Override
    public void onPlayerError(PlaybackException playbackError) {
        AppLogger.log(this.logTag, "PlayerError-->" + playbackError.getMessage());
        WptLogger.logDebug(this.logTag, "PlayerError-->" + playbackError.getMessage());
        Toast.makeText(this.context, "None of the selected resolutions is supported by this device, exiting now...", Toast.LENGTH_LONG).show();
        try {
            YoutubePreferences.getInstance(this.context).setCorruptedTrending(this.videoId);
            if (YoutubePreferences.getInstance(this.context).getTopTrending() != null && !YoutubePreferences.getInstance(this.context).getTopTrending().equalsIgnoreCase(YoutubePreferences.getInstance(this.context).getCorruptedTrending())) {
                this.videoId = YoutubePreferences.getInstance(this.context).getTopTrending();
            } else {
                this.videoId = "OfIQW6s1-ew";
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.videoId = "OfIQW6s1-ew";
        }
        finish();
    }

    public void startParameterCapture() {
        try {
            // Called at every initial buffering state; timerRunning keeps a second timer from
            // being scheduled until cancelCaptureTimer runs.
            if (!this.timerRunning) {
                WptLogger.logDebug("YoutubeIterate", "Starting Parameter Capturing inside if");
                if (this.captureTimer == null) {
                    this.captureTimer = new Timer();
                }
                if (this.wifiMonitor == null) {
                    this.wifiMonitor = new WifiMonitor();
                }
                if (YoutubeAnalyzerManager.getInstance(this.context).isWifiConnected(this.context)) {
                    this.wifiMonitor.addListener(this);
                }
                SignalMonitor.getInstance(this.context).notifyCallback();
                // Fixed-rate ticks every 1,000 ms starting now. The body runs on the Timer thread,
                // so signal requests and Wi-Fi receiver registration happen there, and all view
                // work is posted to the UI thread.
                this.captureTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (AppUtils.getInstance(YoutubeAnalyzerActivityExo.this.context).isAppInForeground()) {
                            if (!YoutubeAnalyzerManager.getInstance(YoutubeAnalyzerActivityExo.this.context).isWifiConnected(YoutubeAnalyzerActivityExo.this.context)) {
                                SignalMonitor.getInstance(YoutubeAnalyzerActivityExo.this.context).notifyCallback();
                            } else {
                                if (YoutubeAnalyzerActivityExo.this.wifiMonitor == null) {
                                    YoutubeAnalyzerActivityExo.this.wifiMonitor = new WifiMonitor();
                                }
                                IntentFilter wifiFilter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
                                // On Wi-Fi the monitor is registered on every tick while
                                // the app is in the foreground.
                                YoutubeAnalyzerActivityExo.this.context.registerReceiver(YoutubeAnalyzerActivityExo.this.wifiMonitor, wifiFilter);
                            }
                        }
                        YoutubeAnalyzerActivityExo.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                YoutubeAnalyzerActivityExo activity = YoutubeAnalyzerActivityExo.this;
                                // give up when the video has not started within two minutes
                                if (!activity.playbackStarted && activity.loadStartTime != 0L) {
                                    if (System.currentTimeMillis() - activity.loadStartTime >= 120000L) {
                                        // For AnalyzerTags.videoTestStateTag the work order is stopped and the
                                        // service told first. Every source then cancels the timer
                                        // and finishes.
                                        if (activity.fromSource.equalsIgnoreCase(AnalyzerTags.videoTestStateTag)) {
                                            VideoTestState.getInstance(activity.context).setRunning(false, null);
                                            VideoTestState.getInstance(activity.context).clearInstance();
                                            activity.sendStopMessageToService();
                                            activity.finish();
                                        }
                                        Toast.makeText(activity.context, "Internet is too slow to execute video test...", Toast.LENGTH_SHORT).show();
                                        activity.cancelCaptureTimer();
                                        activity.finish();
                                    }
                                }
                                // Within five minutes (300,000 ms) of loadStartTime each tick
                                // refreshes the UI until the buffer reaches 100 percent, which
                                // ends the play; after five minutes the play ends whatever the
                                // buffer.
                                if (System.currentTimeMillis() - activity.loadStartTime <= 300000L) {
                                    if (activity.videoFraction != 100.0F) {
                                        // The refresh is skipped while in the background or while
                                        // the app is not in the foreground.
                                        if (!activity.inBackground && AppUtils.getInstance(activity.context).isAppInForeground()) {
                                            activity.updateUi();
                                            // getBufferedPercentage returns a whole number from 0
                                            // to 100, so videoFraction reaches exactly 100 only
                                            // when the whole stream is buffered.
                                            activity.videoFraction = activity.player.getBufferedPercentage();
                                            Log.e("videoFractionLoaded", "" + activity.videoFraction);
                                        }
                                    } else {
                                        Log.e("videoFractionLoaded", "Stop capturing");
                                        Toast.makeText(activity.context, "Video downloaded, KPIs has been captured & stored", Toast.LENGTH_SHORT).show();
                                        WptLogger.logDebug("YoutubeIterate", "Video Downloaded, ending iteration");
                                        activity.stopCapturing();
                                    }
                                } else {
                                    WptLogger.logDebug("YoutubeIterate", "Video Loading time: " + activity.loadStartTime);
                                    WptLogger.logDebug("YoutubeIterate", "Difference: " + (System.currentTimeMillis() - activity.loadStartTime));
                                    activity.stopCapturing();
                                }
                            }
                        });
                    }
                }, 0L, 1000);
                this.timerRunning = true;
            } else {
                WptLogger.logDebug("YouTubeTimer", "Starting Parameter Capturing inside else");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public void stopCapturing() {
        try {
            // Both the ended state and the timer can call this; the flag, cleared at the next
            // initial buffering state, lets only the first call of a play store a result.
            if (!this.captureStopped) {
                this.captureStopped = true;
                cancelCaptureTimer();
                WptLogger.logDebug("YoutubeIterate", "stopCapturing() called");
                WptLogger.logDebug(this.logTag, "totalBufferingTime-->" + this.totalBufferingTime + " totalVideoDuration--->" + this.totalVideoDuration);
                // Freezing ratio as a percentage of the assumed length: 3,080 ms of stalls over 77
                // s gives 308,000 / 77,000 = 4.0, stored as 4, while the label shows the float.
                float ratio = this.totalBufferingTime * 100L / (this.totalVideoDuration * 1000.0F);
                this.freezingRatio = (int) ratio;
                this.freezingRatioText.setText(ratio + " ");
                // Without storage permission the result is stored later from
                // onRequestPermissionsResult with code 102. With permission, storeResultsToList
                // runs for every source; storeResultsForVideoTest is reached only through the
                // permission result.
                if (!FeatureFlags.getInstance().hasStoragePermission()) {
                    requestPermissionsForAction("storeResultToList");
                } else {
                    WptLogger.logDebug("YoutubeIterate", "stopCapturing() called storing data to list");
                    storeResultsToList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        clearUnselectedTracks();
        String networkType = this.currentNetworkType;
        // Non-NR streams use the short table; null or NR use the longer one. The argument is a
        // track position in the video group, not a height: non-NR maps 1080 to 0, 720 to 1, 480 to
        // 2, and 360, 240 and 144 to 3.
        if (networkType != null && !"NR".equalsIgnoreCase(networkType)) {
            int resolution = this.startResolution;
            if (resolution != 144) {
                if (resolution != 240) {
                    if (resolution != 360) {
                        if (resolution != 480) {
                            if (resolution != 720) {
                                if (resolution == 1080) {
                                    this.selectedResolution = 1080;
                                    selectTrackForResolution(0);
                                    this.qualityText.setText("1080p");
                                }
                            } else {
                                this.selectedResolution = 720;
                                selectTrackForResolution(1);
                                this.qualityText.setText("720p");
                            }
                        } else {
                            this.selectedResolution = 480;
                            selectTrackForResolution(2);
                            this.qualityText.setText("480p");
                        }
                    } else {
                        this.selectedResolution = 360;
                        selectTrackForResolution(3);
                        this.qualityText.setText("360p");
                    }
                } else {
                    this.selectedResolution = 240;
                    selectTrackForResolution(3);
                    this.qualityText.setText("240p");
                }
            } else {
                this.selectedResolution = 144;
                selectTrackForResolution(3);
                this.qualityText.setText("144p");
            }
        } else {
            // NR table: 4320 or 3956 to 0, 2160, 2112 or 1980 to 1, 1440 or 1320 to 2, 1080 or 992
            // to 3, 720 or 660 to 4, 540, 480 or 496 to 5, and 360, 332, 240 or 144 to 6. Other
            // heights leave selectedResolution and the track unchanged.
            switch (this.startResolution) {
                case 144:
                    this.selectedResolution = 144;
                    selectTrackForResolution(6);
                    this.qualityText.setText("144p");
                    break;
                case 240:
                    this.selectedResolution = 240;
                    selectTrackForResolution(6);
                    this.qualityText.setText("240p");
                    break;
                case 332:
                case 360:
                    this.selectedResolution = 360;
                    selectTrackForResolution(6);
                    this.qualityText.setText("360p");
                    break;
                case 480:
                case 496:
                    this.selectedResolution = 480;
                    selectTrackForResolution(5);
                    this.qualityText.setText("480p");
                    break;
                case 540:
                    this.selectedResolution = 540;
                    selectTrackForResolution(5);
                    this.qualityText.setText("540p");
                    break;
                case 660:
                case 720:
                    this.selectedResolution = 720;
                    selectTrackForResolution(4);
                    this.qualityText.setText("720p");
                    break;
                case 992:
                case 1080:
                    this.selectedResolution = 1080;
                    selectTrackForResolution(3);
                    this.qualityText.setText("1080p");
                    break;
                case 1320:
                case 1440:
                    this.selectedResolution = 1440;
                    selectTrackForResolution(2);
                    this.qualityText.setText("1440p");
                    break;
                case 1980:
                    this.selectedResolution = 1980;
                    selectTrackForResolution(1);
                    this.qualityText.setText("1980p");
                    break;
                case 2112:
                case 2160:
                    this.selectedResolution = 2160;
                    selectTrackForResolution(1);
                    this.qualityText.setText("2160p");
                    break;
                case 3956:
                case 4320:
                    this.selectedResolution = 4320;
                    selectTrackForResolution(0);
                    this.qualityText.setText("4320p");
                    break;
                default:
                    break;
            }
        }
    }

    public void cancelCaptureTimer() {
        try {
            // Cancel and purge drop queued ticks; nulling the timer and clearing timerRunning let
            // startParameterCapture schedule a fresh Timer, since a cancelled one rejects new
            // tasks.
            Timer timer = this.captureTimer;
            if (timer != null) {
                timer.cancel();
                this.captureTimer.purge();
                this.captureTimer = null;
                this.timerRunning = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onEvents(Player playerInstance, Player.Events events) {
        Player.Listener.super.onEvents(playerInstance, events);
    }

    public final void storeResultsToList() {
        // Host for the DNS and IP lookups: the fixed web host only when both the extracted file
        // and the URL are null, otherwise playbackUrl.
        if (this.currentYtFile == null && this.playbackUrl == null) {
            new NetworkInfoTask("www.youtube.com", false).execute(new Void[0]);
        } else {
            new NetworkInfoTask(this.playbackUrl, false).execute(new Void[0]);
        }
    }

    public final void storeResultsForVideoTest() {
        // Uses the extracted file's URL only when both it and playbackUrl are set, otherwise the
        // fixed web host.
        if (this.currentYtFile != null && this.playbackUrl != null) {
            new NetworkInfoTask(this.currentYtFile.getUrl(), true).execute(new Void[0]);
        } else {
            new NetworkInfoTask("www.youtube.com", true).execute(new Void[0]);
        }
    }

    public VideoResultHolder buildVideoResult(long dnsTotalTime, String ipMode, String trafficIp, Long pingTime, String locationInfo, String operator, String externalIp) {
        try {
            // When fromSource equals SignalTestFragment's simple class name, the holder list is
            // replaced before the new holder is added.
            if (this.fromSource.equalsIgnoreCase(SignalTestFragment.class.getSimpleName())) {
                this.resultHolders = new ArrayList<>();
            }
            VideoResultHolder resultHolder = new VideoResultHolder();
            String category = this.networkCategory;
            // NR results carry the NCI and a 5G cell id from the CGI component; a null or "-"
            // component leaves the 5G id null. Other networks store the integer cell id and no
            // NCI. networkParams must be set by an earlier lookup, or the exception is caught and
            // null is returned.
            if (category != null && "NR".equalsIgnoreCase(category)) {
                String cgi = AppUtils.getCellIdComponentLong(this.networkParams.getNci(), "CGI", this.currentNetworkType);
                resultHolder.setCellId5G(cgi != null && !"-".equalsIgnoreCase(cgi) ? Long.valueOf(cgi) : null);
                resultHolder.setNci(this.networkParams.getNci());
            } else {
                resultHolder.setNci(null);
                resultHolder.setCellId(this.networkParams.getCellId());
            }
            resultHolder.setFileSize(pingTime);
            if (this.selectedResolution != null && this.selectedResolution.intValue() != -1) {
                resultHolder.setScreenResolution(this.selectedResolution + "p");
            }
            // On Wi-Fi the Wi-Fi averages and extremes are stored and every cellular min and max
            // field and the NCI are set to null; String.valueOf turns a null average into the text
            // null.
            if (YoutubeAnalyzerManager.getInstance(this.context).isWifiConnected(this.context)) {
                resultHolder.setNetworkType("wifi");
                resultHolder.setAvgRSSI(String.valueOf(this.wifiRssiAverage));
                resultHolder.setAvgSNR(String.valueOf(this.wifiSnrAverage));
                resultHolder.setSSID(this.wifiSsid);
                resultHolder.setBSSID(this.wifiBssid);
                resultHolder.setFrequency(this.wifiFrequency);
                resultHolder.setWifiBand(this.wifiBand);
                resultHolder.setChannel(this.wifiChannel);
                resultHolder.setWifiAvgLinkSpeed(this.wifiLinkSpeed);
                resultHolder.setWifiInternalIp(this.wifiInternalIp);
                resultHolder.setWifiMaxRssi(this.wifiRssiMax);
                resultHolder.setWifiMinRssi(this.wifiRssiMin);
                resultHolder.setWifiMinSnr(this.wifiSnrMin);
                resultHolder.setWifiMaxSnr(this.wifiSnrMax);
                resultHolder.setMinRsrp(null);
                resultHolder.setMaxRsrp(null);
                resultHolder.setMinRssi(null);
                resultHolder.setMaxRssi(null);
                resultHolder.setMinRsrq(null);
                resultHolder.setMaxRsrq(null);
                resultHolder.setMinSinr(null);
                resultHolder.setMaxSinr(null);
                resultHolder.setNci(null);
            } else {
                WptLogger.logDebug("Video test network category", this.networkCategory);
                WptLogger.logDebug("Video test network category", this.networkCategory);
                resultHolder.setNetworkType(this.networkCategory);
                if (this.networkCategory.equalsIgnoreCase("5G") || this.networkCategory.equalsIgnoreCase("NR")) {
                    resultHolder.setNetworkType(this.networkCategory);
                }
                String radioCategory = this.networkCategory;
                // categoryCase starts at a value no branch handles, so an unmatched category
                // stores no radio averages. Each hash case is confirmed with equals before a value
                // is chosen: 2G 0, 3G 1, LTE 2, NR 3, 5G 4.
                char categoryCase = 65535;
                switch (radioCategory.hashCode()) {
                    case 1621:
                        if (radioCategory.equals("2G")) {
                            categoryCase = 0;
                        }
                        break;
                    case 1652:
                        if (radioCategory.equals("3G")) {
                            categoryCase = 1;
                        }
                        break;
                    case 1714:
                        if (radioCategory.equals("5G")) {
                            categoryCase = 4;
                        }
                        break;
                    case 2500:
                        if (radioCategory.equals("NR")) {
                            categoryCase = 3;
                        }
                        break;
                    case 75709:
                        if (radioCategory.equals("LTE")) {
                            categoryCase = 2;
                        }
                        break;
                }

                if (categoryCase != 0) {
                    if (categoryCase == 1) {
                        resultHolder.setAvgRSCP(this.rscpAverage);
                        resultHolder.setAvgEcno(this.ecnoAverage);
                    } else if (categoryCase != 2) {
                        //5G Network
                        if (categoryCase == 3 || categoryCase == 4) {
                            // NR and 5G store the averages plus min and max fields from the
                            // activity-wide sample lists, with min from AppUtils.firstValue and
                            // max from AppUtils.lastValue.
                            resultHolder.setAvgRSRP(this.rsrpAverage);
                            try {
                                // SINR is rounded to two places with US symbols, e.g. 12.3456
                                // gives 12.35. A null average makes DecimalFormat throw, which is
                                // caught and leaves the field unset.
                                resultHolder.setAvgSINR(Double.parseDouble(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(this.sinrAverage)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            resultHolder.setAvgRSRQ(this.rsrqAverage);
                            resultHolder.setAvgLTERSSI(this.snrAverage);
                            resultHolder.setMinRsrp(AppUtils.firstValue(this.rsrpList));
                            resultHolder.setMaxRsrp(AppUtils.lastValue(this.rsrpList));
                            resultHolder.setMinRssi(AppUtils.firstValue(this.snrList));
                            resultHolder.setMaxRssi(AppUtils.lastValue(this.snrList));
                            resultHolder.setMinRsrq(AppUtils.firstValue(this.rsrqList));
                            resultHolder.setMaxRsrq(AppUtils.lastValue(this.rsrqList));
                            resultHolder.setMinSinr(AppUtils.getFirstValue(this.sinrList));
                            resultHolder.setMaxSinr(AppUtils.getLastValue(this.sinrList));
                            WptLogger.logDebug(this.logTag, "5G param" + resultHolder.getMaxRsrp() + resultHolder.getMinRsrp() + resultHolder.getMaxRsrq() + resultHolder.getMinRsrq() + resultHolder.getMaxRssi() + resultHolder.getMinRssi() + resultHolder.getMaxSinr() + resultHolder.getMinSinr());
                        }
                    } else {
                        //4G Network
                        resultHolder.setAvgRSRP(this.rsrpAverage);
                        try {
                            resultHolder.setAvgSINR(Double.parseDouble(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(this.sinrAverage)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        resultHolder.setAvgRSRQ(this.rsrqAverage);
                        resultHolder.setAvgLTERSSI(this.snrAverage);
                        // LTE stores the averages only and sets every min and max field and the
                        // NCI to null.
                        resultHolder.setMinRsrp(null);
                        resultHolder.setMaxRsrp(null);
                        resultHolder.setMinRssi(null);
                        resultHolder.setMaxRssi(null);
                        resultHolder.setMinRsrq(null);
                        resultHolder.setMaxRsrq(null);
                        resultHolder.setMinSinr(null);
                        resultHolder.setMaxSinr(null);
                        resultHolder.setNci(null);
                    }
                } else {
                    // 2G stores the RX level and RX quality averages.
                    resultHolder.setAvgRxLevel(this.rxLevelAverage);
                    resultHolder.setAvgRxQuality(this.rxQualityAverage);
                }
            }
            NetworkParamHolder params = this.networkParams;
            // Common cell fields come from the latest lookup and are filled on Wi-Fi too, where
            // getNetworkType gives the cellular type seen while on Wi-Fi.
            if (params != null) {
                resultHolder.setMcc(params.getMcc());
                resultHolder.setMnc(this.networkParams.getMnc());
                resultHolder.setPci(this.networkParams.getPci());
                resultHolder.setTac(this.networkParams.getTac());
                resultHolder.setOperatorName(this.networkParams.getOperatorName());
                resultHolder.setPsc(this.networkParams.getPsc());
                resultHolder.setLac(this.networkParams.getLac());
                resultHolder.setNetworkTypeWhenWifi(this.networkParams.getNetworkType());
                resultHolder.setArfcn(this.networkParams.getArfcn());
                resultHolder.setEarfcn(this.networkParams.getEarfcn());
            }
            String cellCategory = this.networkCategory;
            // In NR the eNodeB component of the NCI is parsed as an int, and band info is stored
            // only when the operator name contains the fixed lowercase substring tested.
            if (cellCategory != null && cellCategory.equalsIgnoreCase("NR")) {
                resultHolder.setNetworkTypeWhenWifi("NR");
                if (this.networkParams.getBand() != null && this.networkParams.getOperatorName() != null && this.networkParams.getOperatorName().toLowerCase().contains("jio")) {
                    resultHolder.setBandInfo(this.networkParams.getBand());
                }
                if (this.networkCategory != null && this.networkParams.getNci() != null) {
                    resultHolder.setEGNodeB(Integer.parseInt(AppUtils.getCellIdComponentLong(this.networkParams.getNci(), "EnodeB", this.networkCategory)));
                }
            } else {
                if (this.networkCategory != null && this.networkParams.getCellId() != null) {
                    resultHolder.setEGNodeB(Integer.parseInt(AppUtils.getCellIdComponentInt(this.networkParams.getCellId(), "EnodeB", this.networkCategory)));
                }
                String bandCategory = this.networkCategory;
                // For LTE the band comes from the cell id through getBandFromCgi, under the same
                // operator-name condition.
                if (bandCategory != null && bandCategory.equalsIgnoreCase("LTE") && this.networkParams.getCellId() != null && this.networkParams.getOperatorName() != null
                        && this.networkParams.getOperatorName().toLowerCase().contains("jio")) {
                    resultHolder.setBandInfo(AppUtils.getInstance(this.context).getBandFromCgi(this.networkParams.getCellId()));
                }
            }
            // Coordinates are stored only when location is enabled; otherwise all three location
            // fields are set to null.
            if (this.lastLocation != null && AppUtils.isLocationEnabled(this.context)) {
                resultHolder.setLatitude(this.lastLocation.getLatitude());
                resultHolder.setLongitude(this.lastLocation.getLongitude());
                if (this.locationString != null) {
                    resultHolder.setAddress(YoutubeAnalyzerManager.getInstance(this.context).replaceCommas(this.locationString));
                }
            } else {
                resultHolder.setLatitude(null);
                resultHolder.setLongitude(null);
                resultHolder.setAddress(null);
            }
            Date dt = new Date();
            // The date uses the day/month/year pattern in the default locale and time zone.
            resultHolder.setDate(new SimpleDateFormat("dd/MM/yyyy").format(dt));
            resultHolder.setManufacturer(DeviceInfo.getInstance(this.context).getManufacturer());
            resultHolder.setOperatingSystem(DeviceInfo.getInstance(this.context).getAndroidVersion());
            resultHolder.setDeviceModel(DeviceInfo.getInstance(this.context).getModel());
            resultHolder.setImei(DeviceInfo.getInstance(this.context).getDeviceId());
            resultHolder.setImsi(DeviceInfo.getInstance(this.context).getSubscriberId());
            // Average speed comes from averageWithoutExtremes over the per-second samples and the
            // peak from getMaxSpeed; when no positive rate was seen, both helpers receive an empty
            // list.
            resultHolder.setAvgDlSpeed(YoutubeAnalyzerManager.getInstance(this.context).averageWithoutExtremes(this.speedSamples));
            resultHolder.setMaxDownloadSpeed(YoutubeAnalyzerManager.getInstance(this.context).getMaxSpeed(this.speedSamples));
            resultHolder.setTotalBufferingTime(this.totalBufferingTime);
            resultHolder.setVideoStallingCount(this.bufferingCount);
            resultHolder.setVideoFreezingRatio(this.freezingRatio);
            resultHolder.setVideoLoadTime(this.initialLoadTime);
            // Duration is the assumed length, e.g. 77 s is stored as 77,000 ms, not a measured
            // one.
            resultHolder.setVideoDuration((long) (this.totalVideoDuration * 1000.0F));
            // The timestamp is the start of loading for this play.
            resultHolder.setTimeStamp(this.loadStartTime);
            resultHolder.setImei(DeviceInfo.getInstance(this.context).getDeviceId());
            resultHolder.setBaseAppVersion(AppUtils.getInstance(this.context).getAppVersionName());
            resultHolder.setModuleVersion("-");
            resultHolder.setDnsResolutionTime(dnsTotalTime);
            resultHolder.setIpStackType(ipMode);
            resultHolder.setTrafficIp(trafficIp);
            resultHolder.setIsDualSim(this.isDualSim);
            resultHolder.setUrl(YoutubePreferences.getInstance(this.context).getVideoUrl());
            resultHolder.setUrlType(YoutubePreferences.getInstance(this.context).getVideoType());
            resultHolder.setSupportedVideoResolution(this.resolutionsString);
            resultHolder.setTargetIpInformation(locationInfo);
            resultHolder.setSourceIp(operator);
            resultHolder.setExternalIp(externalIp);
            resultHolder.setTestType(this.testTypeLabel);
            resultHolder.setTestDurationMillisecond(this.testDuration);
            // Both strings keep the list brackets with the separators replaced, e.g. [123, 456]
            // becomes [123_456].
            resultHolder.setCellIdString(StringUtils.replace(this.cellIdList.toString(), ", ", "_"));
            resultHolder.setPciString(StringUtils.replace(this.tacList.toString(), ", ", "_"));
            try {
                // computeSpeed combines the assumed length with the start-up delay; the score
                // times 100 is formatted with up to two decimals, e.g. 0.8734 gives 87.34, and
                // saved as the manual playback value.
                Double score = YoutubeAnalyzerManager.getInstance(this.context).computeSpeed(this.totalVideoDuration, this.initialLoadTime);
                resultHolder.setPlayBackStr("" + new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(score.doubleValue() * 100.0));
                YoutubePreferences.getInstance(this.context).setManualPlayBack(resultHolder.getPlayBackStr());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.workOrderHolder != null) {
                resultHolder.setWorkOrderId("" + this.workOrderHolder.getId());
                resultHolder.setTaskId("" + this.workOrderHolder.getTaskId());
                resultHolder.setRecipeId(this.currentRecipeId);
            }
            if (DbController.getInstance(this.context).getDecryptedGeoBondUserDetails() != null) {
                resultHolder.setUserName(DbController.getInstance(this.context).getDecryptedGeoBondUserDetails().getUserName());
            }
            // setBatteryInfo returns the holder to keep, cast back to VideoResultHolder.
            VideoResultHolder videoResultHolder = (VideoResultHolder) YoutubeAnalyzerManager.getInstance(this.context).setBatteryInfo(resultHolder, null, true);
            // Only the interactive source saves to the local database and builds the result screen
            // intent.
            if (this.fromSource.equalsIgnoreCase(AnalyzerTags.signalTestFragmentTag)) {
                YoutubeDbHelper.getInstance(this.context).saveVideoResult(videoResultHolder);
                this.resultIntent = YoutubeAnalyzerManager.getInstance(this.context).buildResultIntent(this.context, videoResultHolder, "Video Test Result");
            }
            this.resultHolders.add(videoResultHolder);
            RecipeWorkOrderHolder recipeWorkOrderHolder = this.workOrderHolder;
            // A work order with a primary key writes the recipe CSV; otherwise the general writer
            // runs with the current Wi-Fi state. The returned path is kept for the next write and
            // the list is cleared.
            if (recipeWorkOrderHolder != null && recipeWorkOrderHolder.getWorkOrderIdPK() != null) {
                this.zipPath = YoutubeAnalyzerManager.getInstance(this.context).writeYoutubeRecipeDataToCsvFile(this.resultHolders, this.zipPath, this.scriptId, this.workOrderHolder.getWorkOrderIdPK());
            } else {
                this.zipPath = YoutubeAnalyzerManager.getInstance(this.context).writeYoutubeDataToCsvFile(this.resultHolders, this.zipPath, YoutubeAnalyzerManager.getInstance(this.context).isWifiConnected(this.context), false);
            }
            this.resultHolders.clear();
            // Converted through JSON so that VideoTestResult receives every field whose name
            // matches one in the holder.
            this.currentResult = new Gson().fromJson(new Gson().toJson(videoResultHolder), VideoTestResult.class);
            return videoResultHolder;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return null;
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean value) {
        Player.Listener.super.onSkipSilenceEnabledChanged(value);
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    /**
     * The combined result is stored as JSON in AppPreferences before the follow-up test launches.
     * combineRequest from AppUtils.loadCombineRequest must be non-null.
     */
    public final void sendCombinedResult(VideoTestResult result) {
        // The loaded request must be non-null. An earlier combined result is extended, or a new
        // one is started when none is stored.
        this.combineRequest = AppUtils.getInstance(this.context).loadCombineRequest();
        CombineTestResult combineTestResult = AppUtils.getInstance(this.context).loadCombineTestResult();
        if (combineTestResult == null) {
            combineTestResult = new CombineTestResult();
        }
        combineTestResult.setIsfrom(this.combineRequest.getIsFrom());
        combineTestResult.setUniqueid(this.combineRequest.getUniqueId());
        Test test = combineTestResult.getTest();
        if (test == null) {
            test = new Test();
        }
        // With a null result only the ids are refreshed, and any earlier test entry in the
        // combined result is kept.
        if (result != null) {
            // The video entry copies result fields one to one, turning the timestamp into text.
            Video video = new Video();
            video.setLatitude(result.getLatitude());
            video.setLongitude(result.getLongitude());
            video.setModal(result.getDeviceModel());
            video.setNetworkType(result.getNetworkType());
            video.setScreenResolution(result.getScreenResolution());
            video.setSupportedVideoResolution(result.getSupportedVideoResolution());
            video.setTimestamp("" + result.getTimeStamp());
            video.setUrl(result.getUrl());
            video.setVideoDuration(result.getVideoDuration());
            video.setVideoFreezingRatio(result.getVideoFreezingRatio());
            video.setVideoLoadTime(result.getVideoLoadTime());
            video.setVideoStallingCount(result.getVideoStallingCount());
            video.setBand(result.getBandInfo());
            test.setVideo(video);
            combineTestResult.setTest(test);
        }
        String json = new Gson().toJson(combineTestResult);
        AppPreferences.getInstance(this.context).setThirdAppResult(json);
        launchPingOrTraceroute();
    }

    public final void setKeepScreenFlags(boolean flag) {
        try {
            // The same window flags are added on every call: they let the activity show over the
            // lock screen, turn the screen on and keep it on.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onVideoDecoderReleased(String decoderName) {
        VideoRendererEventListener.super.onVideoDecoderReleased(decoderName);
    }

    public final void acquireWakeLock() {
        try {
            // While reference counting is on, each acquire adds to the lock's count; onDestroy
            // turns counting off so one release frees it.
            this.wakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void clearUnselectedTracks() {
        if (this.player == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mappedTrackInfo.getTrackGroups(i).length != 0) {
                this.player.getRendererType(i);
            }
        }
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
    }

    public final void selectTrackForResolution(int trackIndex) {
        // Needs mapped track info from the current selector. It picks the last renderer that has
        // track groups and reports type 2, and falls back to renderer 0 when none does.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
        int selectedTrackTypeIndex = 0;
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            // renderer type 2 is video
            if (mappedTrackInfo.getTrackGroups(i).length != 0 && this.player.getRendererType(i) == 2) {
                selectedTrackTypeIndex = i;
            }
        }
        mappedTrackInfo.getTrackGroups(0);
        TrackGroupArray group = mappedTrackInfo.getTrackGroups(selectedTrackTypeIndex);
        // Overrides group 0 of that renderer with a single track. The builder starts from
        // defaults, so it replaces any parameters set on the selector before, including the
        // restored ones.
        DefaultTrackSelector.SelectionOverride selectionOverride = new DefaultTrackSelector.SelectionOverride(0, trackIndex);
        DefaultTrackSelector.Parameters.Builder selectionParametersBuilder = new DefaultTrackSelector.Parameters.Builder(this);
        if (group != null) {
            selectionParametersBuilder.setSelectionOverride(selectedTrackTypeIndex, group, selectionOverride);
            this.trackSelector.setParameters(selectionParametersBuilder);
        }
    }

    public final void savePlayerState() {
        Player currentPlayer = this.player;
        if (currentPlayer != null) {
            this.playWhenReady = currentPlayer.getPlayWhenReady();
            this.windowIndex = this.player.getCurrentMediaItemIndex();
            // Negative positions are clamped to 0.
            this.positionMs = Math.max(0L, this.player.getCurrentPosition());
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        VideoRendererEventListener.super.onVideoSizeChanged(videoSize);
    }

    @Override
    public void onResolutionSelected(String resolution) {
        // Order matters: KPIs are cleared and the player released, which saves its position, then
        // resetPlaybackFlags discards that position so the new play starts at the beginning. The
        // label, e.g. "720", becomes startResolution in preparePlayer.
        resetVideoTestState();
        releasePlayer();
        resetPlaybackFlags();
        this.playerStartTime = System.currentTimeMillis();
        this.loadStartTime = System.currentTimeMillis();
        preparePlayer(resolution);
        PopupWindow window = this.resolutionPopup;
        if (window != null && window.isShowing()) {
            this.resolutionPopup.dismiss();
        }
    }

    public final DataSource.Factory buildDataSourceFactory() {
        return ((MyApplication) getApplication()).getDataSourceFactory();
    }

    public final void savePlayerTrackParams() {
        DefaultTrackSelector selector = this.trackSelector;
        if (selector != null) {
            // Kept so the next selector starts with the same track parameters.
            this.trackSelectorParameters = selector.getParameters();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    public final MediaSource buildMediaSource() {
        return buildMediaSourceForUrl();
    }

    /**
     * Runs every second on the UI thread from the capture timer. It ends the test when the
     * connection drops, when the SIM network class from NetworkUtils.getSimNetworkType()[0] differs from the one
     * captured in initializeTest, or when the operator name differs from the one captured in
     * resumeTest. For AnalyzerTags.videoTestStateTag the work order is stopped and the service told before
     * finishing.
     */
    public final void updateUi() {
        try {
            if (isNetworkConnected()) {
                if (this.simOperator.equalsIgnoreCase(NetworkUtils.getInstance(this.context).getSimNetworkType()[0])) {
                    // Only positive rates are sampled, so a second with no download neither lowers
                    // the average nor changes the speed label.
                    double speed = DataHolderFactory.getInstance().getDownloadData(this.context).getRate();
                    if (speed > 0.0) {
                        this.speedSamples.add(speed);
                        this.dlSpeedText.setText(String.format("%.2f", speed));
                    }
                    this.stallingText.setText("" + this.bufferingCount);
                    if (this.bufferingSeconds != null) {
                        // The buffering timer shows totalBufferingTime once the first stall has
                        // set bufferingSeconds.
                        this.bufferingText.setText(YoutubeAnalyzerManager.getInstance(this.context).formatDuration(this.totalBufferingTime));
                    }
                    if (!YoutubeAnalyzerManager.getInstance(this.context).isWifiConnected(this.context)) {
                        // On cellular each tick repeats the cell lookup; cellId and the operator
                        // comparison come from that lookup.
                        this.networkParams = NetworkParamHelper.getInstance(this.context).getNetworkParamUsingHiddenApi(this.networkCategory, NetworkParamHelper.getInstance(this.context).isDualSimPhone());
                        this.cellId = this.networkParams.getCellId();
                        if (!this.operatorName.equalsIgnoreCase(this.networkParams.getOperatorName())) {
                            if (this.fromSource.equalsIgnoreCase(AnalyzerTags.videoTestStateTag)) {
                                VideoTestState.getInstance(this.context).setRunning(false, null);
                                VideoTestState.getInstance(this.context).clearInstance();
                                sendStopMessageToService();
                                Toast.makeText(this.context, "Network operator changed...Please restart test.", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(this.context, "Network operator changed...Please restart test.", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                        String networkType = this.currentNetworkType;
                        // NR shows the CGI component of the NCI and other types that of the
                        // integer cell id; MAX_VALUE readings are not shown.
                        if (networkType != null && "NR".equalsIgnoreCase(networkType)) {
                            this.nrCellId = this.networkParams.getNci();
                            if (this.nrCellId != null && this.nrCellId.longValue() != Long.MAX_VALUE) {
                                this.cellIdText.setText("" + AppUtils.getCellIdComponentLong(this.nrCellId, "CGI", this.networkCategory));
                            }
                        } else {
                            if (this.cellId != null && this.cellId.intValue() != Integer.MAX_VALUE) {
                                this.cellIdText.setText("" + AppUtils.getCellIdComponentInt(this.cellId, "CGI", this.networkCategory));
                            }
                        }
                        this.networkTypeText.setText(this.networkParams.getOperatorName());
                        this.technologyText.setText(this.networkCategory);
                        this.networkText.setText(this.networkCategory);
                    } else {
                        // On Wi-Fi the labels switch to RSSI and SNR, and the SSID and band take
                        // the places of operator and cell id.
                        this.networkText.setText("Wifi");
                        this.technologyText.setText("Wifi");
                        this.signalTypeText.setText("RSSI");
                        this.qualityTypeText.setText("SNR");
                        this.cellIdHeaderText.setText("Band : ");
                        this.networkTypeText.setText(this.wifiSsid);
                        if (this.wifiBand != null) {
                            this.cellIdText.setText(this.wifiBand + " GHz");
                        }
                    }
                } else {
                    if (this.fromSource.equalsIgnoreCase(AnalyzerTags.videoTestStateTag)) {
                        VideoTestState.getInstance(this.context).setRunning(false, null);
                        VideoTestState.getInstance(this.context).clearInstance();
                        sendStopMessageToService();
                        finish();
                    } else {
                        finish();
                    }
                    Toast.makeText(this.context, "Test is stopped due to network change", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (this.fromSource.equalsIgnoreCase(AnalyzerTags.videoTestStateTag)) {
                    VideoTestState.getInstance(this.context).setRunning(false, null);
                    VideoTestState.getInstance(this.context).clearInstance();
                    sendStopMessageToService();
                    finish();
                }
                Toast.makeText(this.context, "No Internet Connection, Exiting Now...", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * The URL type from Util.inferContentType selects the factory for values 0, 1, 2 and 4. Any other value
     * throws IllegalStateException. preparePlayer catches it after the player has already been
     * created and attached, and that player is never prepared.
     */
    public final MediaSource buildMediaSourceForUrl() {
        // playbackUrl must be non-null. Type 0 uses DashMediaSource, 1 SsMediaSource, 2
        // HlsMediaSource and 4 ProgressiveMediaSource, matching ExoPlayer's content type
        // constants.
        int type = Util.inferContentType(Uri.parse(this.playbackUrl));
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    if (type != 4) {
                        throw new IllegalStateException("Unsupported type: " + type);
                    }
                    return new ProgressiveMediaSource.Factory(this.dataSourceFactory).createMediaSource(createMediaItem(this.playbackUrl));
                }
                return new HlsMediaSource.Factory(this.dataSourceFactory).createMediaSource(createMediaItem(this.playbackUrl));
            }
            return new SsMediaSource.Factory(this.dataSourceFactory).createMediaSource(createMediaItem(this.playbackUrl));
        }
        return new DashMediaSource.Factory(this.dataSourceFactory).createMediaSource(createMediaItem(this.playbackUrl));
    }

    // Blocks the calling thread for about two seconds
    public final void busyWait() {
        try {
            long start = System.currentTimeMillis();
            // Spins on the clock instead of sleeping, so the calling thread stays busy for the
            // whole wait.
            while (System.currentTimeMillis() - start <= 2000L) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
    }

    @SuppressLint("NewApi")
    public NetworkParamHolder fetchNetworkParams(String networkType) {
        try {
            // Cleared first, so a failed lookup returns null.
            this.networkParams = null;
            NetworkUtils.getInstance(this.context).getAllCellInfo();
            String category = NetworkUtils.getInstance(this.context).getNetworkType()[0];
            Log.d(this.logTag, "networkCategory:" + category);
            this.simInfo = NetworkUtils.getInstance(this.context).getNetworkTypeForDualSim()[1];
            if (category != null) {
                // On Wi-Fi the monitor is registered again and the cellular parameters use the
                // category reported while on Wi-Fi.
                if ("WiFi".equalsIgnoreCase(category)) {
                    if (this.wifiMonitor == null) {
                        this.wifiMonitor = new WifiMonitor();
                    }
                    IntentFilter wifiFilter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
                    this.context.registerReceiver(this.wifiMonitor, wifiFilter);
                    this.wifiNetworkCategory = NetworkUtils.getInstance(this.context).getNetworkTypeWhenConnectedToWifi();
                    this.networkParams = NetworkParamHelper.getInstance(this.context).getNetworkParamUsingHiddenApi(this.wifiNetworkCategory, this.isDualSim);
                } else {
                    this.networkParams = NetworkParamHelper.getInstance(this.context).getNetworkParamUsingHiddenApi(category, this.isDualSim);
                }
                String current = this.currentNetworkType;
                // In NR or 5G, changed PCI and NCI values are appended to their lists: PCI
                // readings 7, 7, 9 add 7 and then 9.
                if (current != null && (current.equalsIgnoreCase("NR") || this.currentNetworkType.equalsIgnoreCase("5G"))) {
                    if (this.networkParams.getPci() != null && (this.tacList.isEmpty() || !this.lastTac.equals(this.networkParams.getPci()))) {
                        this.lastTac = this.networkParams.getPci();
                        this.tacList.add(this.networkParams.getPci());
                    }
                    if (this.networkParams.getNci() != null && !this.lastNci.equals(this.networkParams.getNci())) {
                        this.lastNci = this.networkParams.getNci();
                        this.cellIdList.add(this.networkParams.getNci());
                    }
                }
                Log.d(this.logTag, this.cellIdList.toString() + ", " + this.tacList.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.networkParams;
    }

    public void updateSignalStrength(SignalParameters signalParameters) {
        try {
            // The category is refreshed on every call and chooses the updater. A null argument
            // falls back to SignalMonitor's latest parameters; Wi-Fi or any other category updates
            // nothing.
            String category = NetworkUtils.getInstance(this.context).getNetworkType()[0];
            this.networkCategory = category;
            category.equalsIgnoreCase("LTE");
            if (signalParameters == null) {
                signalParameters = SignalMonitor.getInstance(this.context).getSignalParameters();
            }
            if (signalParameters != null) {
                Log.d("VideoAnalyzer", "rsrp: " + signalParameters.toString());
                if (category.equalsIgnoreCase("LTE")) {
                    updateSignalLte(signalParameters);
                } else if (category.equalsIgnoreCase("3G")) {
                    updateSignal3G(signalParameters);
                } else if (category.equalsIgnoreCase("2G")) {
                    updateSignal2G(signalParameters);
                } else if (category.equalsIgnoreCase("NR")) {
                    updateSignalNr(signalParameters);
                } else if (category.equalsIgnoreCase("5G")) {
                    updateSignalNr(signalParameters);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands commands) {
        Player.Listener.super.onAvailableCommandsChanged(commands);
    }

    public final void updateWifiParams(WifiParameterHolder wifiParameterHolder) {
        // RSSI and SNR each keep a halving average plus min and max: RSSI -60 then -70 gives
        // average -65, max -60 and min -70.
        Integer rssi = wifiParameterHolder.getRssi();
        if (rssi != null) {
            if (this.wifiRssiAverage == null) {
                this.wifiRssiAverage = rssi;
                this.signalValueText.setText("" + this.wifiRssiAverage);
                AppUtils.setRssiColorTiers(this.wifiRssiAverage, this.signalValueText, this.signalUnitText);
            } else {
                this.wifiRssiAverage = (this.wifiRssiAverage.intValue() + rssi.intValue()) / 2;
                this.signalValueText.setText("" + this.wifiRssiAverage);
                AppUtils.setRssiColorTiers(this.wifiRssiAverage, this.signalValueText, this.signalUnitText);
            }
            if (this.wifiRssiMax == null) {
                this.wifiRssiMax = rssi;
            } else if (rssi.intValue() > this.wifiRssiMax.intValue()) {
                this.wifiRssiMax = rssi;
            }
            if (this.wifiRssiMin == null) {
                this.wifiRssiMin = rssi;
            } else if (rssi.intValue() < this.wifiRssiMin.intValue()) {
                this.wifiRssiMin = rssi;
            }
        }
        Integer snr = wifiParameterHolder.getSnr();
        if (snr != null) {
            if (this.wifiSnrAverage == null) {
                this.wifiSnrAverage = snr;
                this.qualityValueText.setText("" + this.wifiSnrAverage);
                AppUtils.setSnrTextColor(this.wifiSnrAverage, this.qualityValueText, this.qualityUnitText);
            } else {
                this.wifiSnrAverage = (this.wifiSnrAverage.intValue() + snr.intValue()) / 2;
                this.qualityValueText.setText("" + this.wifiSnrAverage);
                AppUtils.setSnrTextColor(this.wifiSnrAverage, this.qualityValueText, this.qualityUnitText);
            }
            if (this.wifiSnrMax == null) {
                this.wifiSnrMax = snr;
            } else if (snr.intValue() > this.wifiSnrMax.intValue()) {
                this.wifiSnrMax = snr;
            }
            if (this.wifiSnrMin == null) {
                this.wifiSnrMin = snr;
            } else if (snr.intValue() < this.wifiSnrMin.intValue()) {
                this.wifiSnrMin = snr;
            }
        }
        // The remaining fields take the latest sample, while link speed is averaged by halving.
        this.wifiFrequency = wifiParameterHolder.getFrequency();
        this.wifiBssid = wifiParameterHolder.getBssid();
        this.wifiSsid = wifiParameterHolder.getSsid();
        this.wifiBand = wifiParameterHolder.getBand();
        this.wifiChannel = wifiParameterHolder.getChannel();
        this.wifiMac = wifiParameterHolder.getMacAddress();
        Integer linkSpeed = wifiParameterHolder.getLinkSpeed();
        if (this.wifiLinkSpeed == null) {
            this.wifiLinkSpeed = linkSpeed;
        } else {
            this.wifiLinkSpeed = (this.wifiLinkSpeed.intValue() + linkSpeed.intValue()) / 2;
        }
        this.wifiSecurity = wifiParameterHolder.getSecurityType();
        this.wifiInternalIp = wifiParameterHolder.getInternalIp();
        WptLogger.logDebug("YoutubeWifi",
                "SNR: " + snr + ", RSSI: " + rssi + ", Frequency: " + this.wifiFrequency + ", BSSID: " + this.wifiBssid + ", SSID: " + this.wifiSsid
                + ", Band: " + this.wifiBand + ", Channel: " + this.wifiChannel);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    @Override
    public void onDeviceInfoChanged(com.google.android.exoplayer2.DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @SuppressLint("InlinedApi")
    public DensityBucket getDensityBucket(Context mContext) {
        // Only exact standard densities match. For example 420 or 560 dpi fall through to the
        // XXHDPI default, which filterResolutionsByDensity leaves unfiltered.
        int densityDpi = mContext.getResources().getDisplayMetrics().densityDpi;
        boolean isHdpi = densityDpi == 240;
        boolean isXhdpi = mContext.getResources().getDisplayMetrics().densityDpi == 320;
        boolean isXxhdpi = mContext.getResources().getDisplayMetrics().densityDpi == 480;
        boolean isXxxhdpi = mContext.getResources().getDisplayMetrics().densityDpi == 640;
        boolean isMdpi = mContext.getResources().getDisplayMetrics().densityDpi == 160;
        if (isHdpi) {
            WptLogger.logDebug("Youtube", "DEVICE_TYPE : deviceHdpi");
            return DensityBucket.HDPI;
        }
        if (isXhdpi) {
            WptLogger.logDebug("Youtube", "DEVICE_TYPE : deviceXHdpi");
            return DensityBucket.XHDPI;
        }
        if (isXxhdpi) {
            WptLogger.logDebug("Youtube", "DEVICE_TYPE : deviceXXHdpi");
            return DensityBucket.XXHDPI;
        }
        if (isXxxhdpi) {
            WptLogger.logDebug("Youtube", "DEVICE_TYPE : deviceXXXHdpi");
            return DensityBucket.XXXHDPI;
        }
        if (isMdpi) {
            WptLogger.logDebug("Youtube", "DEVICE_TYPE : deviceMdpi");
            return DensityBucket.MDPI;
        }
        WptLogger.logDebug("Youtube", "DEVICE_TYPE : Unknown");
        return DensityBucket.XXHDPI;
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        Player.Listener.super.onCues(cueGroup);
    }

    /**
     * Like onPlaybackStateChanged, but the screen is kept on only while playWhenReady is true. Both feed
     * handlePlaybackState, whose isBuffering and timerRunning flags keep a repeated state from
     * adding a stall or scheduling a second timer.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(this.logTag, "PlayWhenReady-->" + playWhenReady);
        if (playbackState != 1 && playbackState != 4 && playWhenReady) {
            this.playerView.setKeepScreenOn(true);
        } else {
            this.playerView.setKeepScreenOn(false);
        }
        handlePlaybackState(playbackState);
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    /**
     * positionMs is set to C.TIME_UNSET. Because windowIndex is -1, preparePlayer
     * skips the seek and never uses this value as a position.
     */
    public final void resetPlaybackFlags() {
        this.playWhenReady = true;
        this.windowIndex = -1;
        this.positionMs = C.TIME_UNSET;
    }

    @Override
    public void onSignalStrengthsChanged(SignalParameters signalParameters) {
        try {
            Log.i(this.logTag, "OnSignalStrengthChanged-->" + signalParameters.toString());
            // Posts to the main-thread handler as what 0; readings are dropped while in the
            // background, not queued.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = signalParameters;
            if (!this.inBackground) {
                this.messageHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public final List<String> filterResolutionsByDensity(List<String> resolutionsList) {
        // Filters the given list in place and returns it. Entries are compared as exact strings
        // and only the first match of each is removed: [360, 720, 1080] becomes [360] on HDPI or
        // MDPI, [360, 720] on XHDPI, and stays as is on XXHDPI and above.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (this.densityBucket == null) {
            this.densityBucket = getDensityBucket(this.context);
        }
        // Tablets drop only the "1080" entry.
        if (isTablet) {
            int index = resolutionsList.indexOf("1080");
            if (index >= 0) {
                resolutionsList.remove(index);
            }
            return resolutionsList;
        }
        switch (this.densityBucket) {
            case HDPI:
                if (resolutionsList.contains("1080")) {
                    resolutionsList.remove(resolutionsList.indexOf("1080"));
                }
                if (resolutionsList.contains("720")) {
                    resolutionsList.remove(resolutionsList.indexOf("720"));
                }
                return resolutionsList;
            case XHDPI:
                if (resolutionsList.contains("1080")) {
                    resolutionsList.remove(resolutionsList.indexOf("1080"));
                }
                return resolutionsList;
            case MDPI:
                if (resolutionsList.contains("1080")) {
                    resolutionsList.remove(resolutionsList.indexOf("1080"));
                }
                if (resolutionsList.contains("720")) {
                    resolutionsList.remove(resolutionsList.indexOf("720"));
                }
                return resolutionsList;
            default:
                return resolutionsList;
        }
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }

    public final void setupActionBarForVideoTest() {
        setupActionBar(this.actionBarContainer, "Video Test");
    }

    @Override
    public void onRenderedFirstFrame(Object output, long renderTimeMs) {
        VideoRendererEventListener.super.onRenderedFirstFrame(output, renderTimeMs);
    }

    @Override
    public void onWifiParametersChanged(WifiParameterHolder wifiParameterHolder) {
        try {
            // Posted as what 1 so Wi-Fi values and labels change on the main thread; dropped while
            // in the background.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = wifiParameterHolder;
            if (!this.inBackground) {
                this.messageHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public final void bindViews() {
        this.mainLayout = (LinearLayout) findViewById(R.id.mainView);
        // The drawable is wrapped and tinted white after mutate, so the tint does not change other
        // users of the same drawable resource.
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage("Please Wait...");
        this.progressDialog.setCancelable(false);
        this.downArrowDrawable = getResources().getDrawable(R.drawable.down_arrow);
        this.downArrowDrawable = DrawableCompat.wrap(this.downArrowDrawable);
        DrawableCompat.setTint(this.downArrowDrawable.mutate(), getResources().getColor(R.color.white));
        this.actionBarContainer = (LinearLayout) findViewById(R.id.llActionBar);
        this.statusText = (TextView) findViewById(R.id.tv_yta_status);
        this.qualityText = (TextView) findViewById(R.id.tv_yta_quality);
        this.qualityText.setCompoundDrawablesWithIntrinsicBounds(null, null, this.downArrowDrawable, null);
        this.signalTypeText = (TextView) findViewById(R.id.tv_yta_signal_type);
        this.qualityTypeText = (TextView) findViewById(R.id.tv_yta_quality_type);
        this.cellIdHeaderText = (TextView) findViewById(R.id.tv_cell_id_header);
        this.cellIdText = (TextView) findViewById(R.id.tv_yta_cell_id);
        this.bufferingText = (TextView) findViewById(R.id.tv_yta_buffring);
        this.networkText = (TextView) findViewById(R.id.tv_yta_network);
        this.stallingText = (TextView) findViewById(R.id.tv_yta_stalling);
        this.resolutionText = (TextView) findViewById(R.id.tv_yta_resolution);
        this.freezingRatioText = (TextView) findViewById(R.id.tv_yta_freezing_ratio_value);
        this.dlSpeedText = (TextView) findViewById(R.id.tv_yta_dl_speed);
        this.signalValueText = (TextView) findViewById(R.id.tv_yta_signal_value);
        this.qualityValueText = (TextView) findViewById(R.id.tv_yta_quality_value);
        this.searchButton = (ImageView) findViewById(R.id.btnSearch);
        this.signalUnitText = (TextView) findViewById(R.id.tv_yta_signal_unit);
        this.qualityUnitText = (TextView) findViewById(R.id.tv_yta_quality_unit);
        this.technologyText = (TextView) findViewById(R.id.tv_yta_technology);
        this.networkTypeText = (TextView) findViewById(R.id.tv_yta_network_type);
        this.modelText = (TextView) findViewById(R.id.tv_yta_model);
        this.modelText.setText(DeviceInfo.getInstance(this.context).getModel());
        this.networkInfoText = (TextView) findViewById(R.id.tv_yta_network_info);
        this.networkInfoText.setText("RSRP");
        this.goodBadAvgLayout = (LinearLayout) findViewById(R.id.ll_yta_good_bad_avg);
        this.signalTypeLayout = (LinearLayout) findViewById(R.id.ll_yta_signal_type);
        this.qualityTypeLayout = (LinearLayout) findViewById(R.id.ll_yta_quality_type);
        this.playerView = (StyledPlayerView) findViewById(R.id.playerView);
        this.titleText = (TextView) findViewById(R.id.tv_video_title);
        this.timeBar = (DefaultTimeBar) findViewById(R.id.exo_progress);
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // seeking is disabled during the test
        this.timeBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.qualityText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        WptLogger.logDebug(this.logTag, "inside onBackPressed ");
        // Back never leaves directly; the quit dialog decides.
        showQuitDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The quality label opens the chooser; the two type layouts copy their label into the info
        // text that the good, bad and average dialog uses.
        if (id != R.id.tv_yta_quality) {
            switch (id) {
                case R.id.ll_yta_good_bad_avg:
                    YoutubeAnalyzerManager.getInstance(this.context).showGoodBadAvgDialog(this.context, this.currentNetworkType, this.networkInfoText);
                    break;
                case R.id.ll_yta_quality_type:
                    this.networkInfoText.setText(this.qualityTypeText.getText().toString());
                    break;
                case R.id.ll_yta_signal_type:
                    this.networkInfoText.setText(this.signalTypeText.getText().toString());
                    break;
                default:
                    break;
            }
        } else {
            showResolutionPopup();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on for every source; non-interactive sources also add the lock-screen
        // flags.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // getExtras and the From value are dereferenced directly, so an intent without them throws
        // here.
        if (!getIntent().getExtras().getString("From").equalsIgnoreCase(AnalyzerTags.signalTestFragmentTag)) {
            setKeepScreenFlags(AppUtils.getInstance(this).isScreenOn());
        }
        if (getIntent().getExtras().getString("From").equalsIgnoreCase(AnalyzerTags.videoTestStateTag)) {
            // Only work-order mode binds the service; onDestroy unbinds for every source and
            // catches the error when nothing was bound.
            bindService(new Intent(this, RecipeWorkOrderService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
        setContentView(R.layout.activity_youtube_analyzer_exo);
        // context is set before populateResolutions and initializeTest, which both use it.
        this.context = this;
        // Both timestamps start here, so the first play's start-up delay and the two-minute limit
        // count from creation.
        this.playerStartTime = System.currentTimeMillis();
        this.loadStartTime = System.currentTimeMillis();
        this.currentNetworkType = NetworkUtils.getInstance(this.context).getNetworkType()[0];
        CookieHandler handler = CookieHandler.getDefault();
        CookieManager manager = cookieManager;
        if (handler != manager) {
            CookieHandler.setDefault(manager);
        }
        populateResolutions();
        initializeTest();
        this.wifiMonitor = new WifiMonitor();
        this.dataSourceFactory = buildDataSourceFactory();
        // After recreation the saved track parameters and position are restored, so onStart
        // continues where the play was; a fresh start resets to play from the beginning.
        if (savedInstanceState != null) {
            Bundle savedParameters = savedInstanceState.getBundle("track_selector_parameters");
            this.trackSelectorParameters = savedParameters != null ? TrackSelectionParameters.fromBundle(savedParameters) : null;
            this.playWhenReady = savedInstanceState.getBoolean("auto_play");
            this.windowIndex = savedInstanceState.getInt("window");
            this.positionMs = savedInstanceState.getLong("position");
        } else {
            this.trackSelectorParameters = new TrackSelectionParameters.Builder(this).build();
            resetPlaybackFlags();
        }
    }

    /**
     * Each teardown step has its own try, so one failure does not skip the others. The finally
     * block always detaches the signal listener and cancels the timer, and stops
     * YoutubeAlarmService only for AnalyzerTags.youtubeAlarmTag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            try {
                BroadcastReceiver receiver = this.closeReceiver;
                if (receiver != null) {
                    LocalBroadcastManager manager = this.localBroadcastManager;
                    if (manager != null) {
                        manager.unregisterReceiver(receiver);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                WifiMonitor monitor = this.wifiMonitor;
                if (monitor != null) {
                    monitor.removeListener(this);
                    this.context.unregisterReceiver(this.wifiMonitor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                YoutubeIncomingCallReceiver receiver = this.callReceiver;
                if (receiver != null) {
                    unregisterReceiver(receiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ScreenReceiver receiver = this.screenReceiver;
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            try {
                WptLogger.logDebug(this.logTag, "onDestroy unBindService");
                unbindService(this.serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        } finally {
            WptLogger.logDebug(this.logTag, "onDestroy unBindService finally");
            YoutubeAnalyzerManager.getInstance(this.context).clearActivityManager();
            SignalMonitor.getInstance(this.context).removeListener(this);
            cancelCaptureTimer();
            if (this.wakeLock != null) {
                // With reference counting off, the single release below frees the lock however
                // many times it was acquired.
                this.wakeLock.setReferenceCounted(false);
            }
            releaseWakeLock();
            try {
                String source = this.fromSource;
                if (source != null && source.equalsIgnoreCase(AnalyzerTags.youtubeAlarmTag)) {
                    stopService(new Intent(this.context, YoutubeAlarmService.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keys are passed to the superclass only in interactive mode with no drive test running. Otherwise
     * this returns false without handling the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.fromSource.equalsIgnoreCase(AnalyzerTags.signalTestFragmentTag) && !AppUtils.getInstance(this.context).isDriveTestRunning()) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * The current instance is not reused. The extras are copied into a fresh intent for this
     * activity, which is started while the current one finishes. Sources other than AnalyzerTags.youtubeAlarmTag
     * and AnalyzerTags.videoTestStateTag copy only "From".
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WptLogger.logDebug(this.logTag, "onNewIntent");
        String from = intent.getExtras().getString("From");
        Intent i = new Intent(this.context, YoutubeAnalyzerActivityExo.class);
        if (intent.getExtras().getString("VideoId") != null) {
            this.videoId = intent.getExtras().getString("VideoId");
        } else {
            this.videoId = "OfIQW6s1-ew";
        }
        i.putExtra("From", from);
        if (from.equalsIgnoreCase(AnalyzerTags.youtubeAlarmTag)) {
            i.putExtra("video_iterations", intent.getExtras().getInt("video_iterations"));
            i.putExtra("video_resolutions", intent.getExtras().getString("video_resolutions"));
            i.putExtra("From", AnalyzerTags.youtubeAlarmTag);
            i.putExtra("VideoId", this.videoId);
            i.putExtra("video_meta", (Bundle) intent.getExtras().getParcelable("video_meta"));
            i.putExtra("video_url_list", intent.getExtras().getParcelableArrayList("video_url_list"));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        } else if (from.equalsIgnoreCase(AnalyzerTags.videoTestStateTag)) {
            i.putExtra("video_iterations", intent.getExtras().getInt("video_iterations"));
            i.putExtra("video_resolutions", intent.getExtras().getString("video_resolutions"));
            // The work-order copy sets From to VideoTestState's simple class name instead of
            // copying the incoming value.
            i.putExtra("From", VideoTestState.class.getSimpleName());
            i.putExtra("video_end_date", intent.getExtras().getLong("video_end_date"));
            i.putExtra("end_time_threshold", intent.getExtras().getLong("end_time_threshold"));
            i.putExtra("current_test_execution_count", intent.getExtras().getInt("current_test_execution_count"));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            i.putExtra("VideoId", this.videoId);
            i.putExtra("video_meta", (Bundle) intent.getExtras().getParcelable("video_meta"));
            i.putExtra("video_url_list", intent.getExtras().getParcelableArrayList("video_url_list"));
            i.putExtra("recipe_workorder_holder", (Parcelable) intent.getExtras().getParcelable("recipe_workorder_holder"));
            i.putExtra("current_recipe_id", intent.getExtras().getString("current_recipe_id"));
            i.putExtra("script_id", intent.getExtras().getLong("script_id"));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        startActivity(i);
        finish();
        cancelCaptureTimer();
    }

    /**
     * skipPlayCount stops the rebuffer on return from counting as a stall. The player is released
     * here only when Util.SDK_INT is at most 23; above that, onStop releases it. onStart and resumeTest
     * mirror the same split when preparing.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            // Non-interactive sources, and interactive ones during a drive test, ask to bring the
            // task back to the front.
            if (!this.fromSource.equalsIgnoreCase(AnalyzerTags.signalTestFragmentTag) || AppUtils.getInstance(this.context).isDriveTestRunning()) {
                YoutubeAnalyzerManager.getInstance(this.context).bringTaskToFront(getTaskId());
            }
            this.skipPlayCount = true;
            this.inBackground = true;
            if (Util.SDK_INT <= 23) {
                releasePlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                try {
                    // 0 is PERMISSION_GRANTED; only the first result is checked.
                    if (grantResults.length > 0 && grantResults[0] == 0) {
                        break;
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                } catch (Error error) {
                    error.printStackTrace();
                    finish();
                }
                break;
            case 102:
                try {
                    if (grantResults.length > 0 && grantResults[0] == 0) {
                        WptLogger.logDebug("YoutubeSync", "onRequestPermissionsResult()  storeResultToList()");
                        if (!this.fromSource.equalsIgnoreCase(AnalyzerTags.videoTestStateTag)) {
                            storeResultsToList();
                            break;
                        }
                        storeResultsForVideoTest();
                        break;
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                } catch (Error error) {
                    error.printStackTrace();
                    finish();
                }
                break;
            case 103:
                this.callReceiver = new YoutubeIncomingCallReceiver();
                registerReceiver(this.callReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
                break;
            default:
                break;
        }
    }

    /**
     * The test resumes only when the phone and location permissions are granted; otherwise permissions are
     * requested first.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The network type is read again so labels and later resolution choices follow any
            // change while paused.
            this.currentNetworkType = NetworkUtils.getInstance(this.context).getNetworkType()[0];
            updateNetworkTech(this.currentNetworkType);
            this.inBackground = false;
            if (FeatureFlags.getInstance().hasPhonePermission() && FeatureFlags.getInstance().hasLocationPermission()) {
                resumeTest();
            } else {
                requestPermissionsForAction("onResume");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Takes track parameters and position from the live player before writing them; without a
        // player the last saved values are written.
        savePlayerTrackParams();
        savePlayerState();
        outState.putBoolean("auto_play", this.playWhenReady);
        outState.putInt("window", this.windowIndex);
        outState.putLong("position", this.positionMs);
    }

    @Override
    public void onStart() {
        super.onStart();
        // From API 24 the player lives from onStart to onStop; up to API 23 it is built in
        // resumeTest and released in onPause.
        if (Util.SDK_INT > 23) {
            preparePlayer(this.startResolutionText);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    public final void preparePlayer(String currentResolution) {
        try {
            // Does nothing while a player exists, so the calls from onStart and resumeTest build
            // at most one.
            if (this.player != null) {
                return;
            }
        } catch (Exception e) {
            Log.e("Error ", e.getMessage());
            return;
        }
        try {
            // A non-numeric string such as auto, or a null preference, fails to parse; the error
            // is logged and startResolution keeps its previous value.
            if (currentResolution != null) {
                this.startResolution = Integer.valueOf(currentResolution);
            } else {
                this.startResolution = Integer.parseInt(YoutubePreferences.getInstance(this.context).getVideoResolution());
            }
        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
        try {
            AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            MyApplication application = (MyApplication) getApplication();
            RenderersFactory renderersFactory = application.buildRenderersFactory(true);
            this.trackSelector = new DefaultTrackSelector(this.context, adaptiveTrackSelectionFactory);
            // The saved parameters are applied to the new selector before the player is built.
            this.trackSelector.setParameters(this.trackSelectorParameters);
            WptLogger.logDebug("Adaptive player", "" + this.trackSelector.getParameters());
            this.trackGroups = null;
            new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
            DefaultLoadControl loadControl = new DefaultLoadControl();
            this.player = new ExoPlayer.Builder(this.context, renderersFactory).setTrackSelector(this.trackSelector).setLoadControl(loadControl).build();
            this.player.addListener(this);
            this.player.setPlayWhenReady(this.playWhenReady);
            this.player.addAnalyticsListener(new EventLogger());
            this.playerView.setPlayer(this.player);
            // The URL is read from YoutubePreferences again for each new player.
            this.playbackUrl = YoutubePreferences.getInstance(this.context).getVideoUrl();
            this.currentMediaSource = buildMediaSource();
            int window = this.windowIndex;
            // A saved item index means resume: the player seeks first and setMediaSource keeps
            // that position; with -1, setMediaSource resets to the start.
            if (window != -1) {
                this.player.seekTo(window, this.positionMs);
            }
            // The rate source is initialized before loading, so download sampling starts with this
            // player.
            DataHolderFactory.getInstance().init();
            this.player.setMediaSource(this.currentMediaSource, window == -1);
            if (this.inBackground) {
                this.player.setMediaSource(this.currentMediaSource, window == -1);
            } else {
                this.player.setMediaSource(this.currentMediaSource, window == -1);
            }
            if (this.player.getVolume() == 0.0F) {
                this.player.setVolume(1.0F);
            } else {
                this.player.setVolume(0.0F);
            }
            this.player.prepare();
        } catch (Exception e) {
            Log.e("Error ", e.getMessage());
        }
    }

    public boolean isNetworkConnected() {
        try {
            // Any failure counts as not connected.
            ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni != null && ni.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return false;
    }

    @Override
    public void onVideoInputFormatChanged(Format format, DecoderReuseEvaluation reuseEvaluation) {
        VideoRendererEventListener.super.onVideoInputFormatChanged(format, reuseEvaluation);
    }

    /**
     * Advances the AnalyzerTags.youtubeAlarmTag loop. resolutionCounter is the index of the next entry in
     * resolutionList to play. Once the list is exhausted, each remaining iteration restarts it
     * from index 0. For example, 2 resolutions and 3 iterations give 6 plays.
     */
    public final void runNextIteration() {
        try {
            this.videoFraction = 0.0F;
            WptLogger.logDebug("YoutubeIterate", "iteration count: " + this.totalIterations);
            // Foreground case: plays the entry at resolutionCounter and advances, e.g. list [360,
            // 720] with counter 1 plays 720 and leaves 2.
            if (this.resolutionCounter < this.resolutionList.size() && !this.inBackground) {
                if (!AppUtils.getInstance(this.context).isAppInForeground()) {
                    YoutubeAnalyzerManager.getInstance(this.context).relaunchApp(this.context, true);
                }
                WptLogger.logDebug("YoutubeIterate", "Resolution Counter: " + this.resolutionCounter);
                this.currentYtFile = null;
                if (this.currentYtFile != null) {
                    WptLogger.logDebug("YoutubeIterate", "Ytfile: " + this.currentYtFile.toString());
                }
                onResolutionSelected(this.resolutionList.get(this.resolutionCounter));
                this.resolutionCounter++;
            } else if (this.resolutionCounter < this.resolutionList.size() && this.inBackground) {
                if (!AppUtils.getInstance(this.context).isAppInForeground()) {
                    YoutubeAnalyzerManager.getInstance(this.context).relaunchApp(this.context, true);
                }
                WptLogger.logDebug("YoutubeIterate", "Resolution Counter: " + this.resolutionCounter);
                this.resolutionCounter--;
                if (this.currentYtFile != null) {
                    WptLogger.logDebug("YoutubeIterate", "Ytfile: " + this.currentYtFile.toString());
                }
                onResolutionSelected(this.resolutionList.get(this.resolutionCounter));
                this.resolutionCounter++;
            } else if (this.totalIterations > 1) {
                if (!AppUtils.getInstance(this.context).isAppInForeground()) {
                    YoutubeAnalyzerManager.getInstance(this.context).relaunchApp(this.context, true);
                }
                this.resolutionCounter = 0;
                this.totalIterations--;
                WptLogger.logDebug("YoutubeIterate", "Iteration reduced: " + this.totalIterations);
                onResolutionSelected(this.resolutionList.get(this.resolutionCounter));
                this.resolutionCounter++;
            } else {
                // Last pass done: the results are zipped under the app's files directory with a
                // timestamped name, the thread waits about two seconds, and the activity finishes.
                WptLogger.logDebug("YoutubeIterate", "List Size: " + this.resultHolders.size());
                YoutubeAnalyzerManager gy = YoutubeAnalyzerManager.getInstance(this.context);
                String filesDir = this.context.getFilesDir().toString();
                String separator = File.separator;
                gy.runTestAsync(filesDir + separator + "NetVelocityEngineer" + separator + "YoutubeAnalyzerData" + separator
                        + "youtube_analyzer_data" + System.currentTimeMillis() + ".zip", this.zipPath, false);
                this.resultHolders.clear();
                busyWait();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.Listener.super.onIsPlayingChanged(isPlaying);
    }

    public final void runNextIterationForVideoTest() {
        try {
            WptLogger.logDebug("YoutubeIterate", "iteration count: " + this.totalIterations + " resolution Counter -->" + this.resolutionCounter);
            // Each branch first checks the cut-off: with endTimeThreshold set and non-zero, the
            // test stops when the threshold has passed, when there is no end date, or when the end
            // date has passed.
            if (this.resolutionCounter < this.resolutionList.size() && !this.inBackground) {
                WptLogger.logDebug(this.logTag, "if (resolutionCounter < list.size() && !isOnPauseCalled)");
                // Marks the work-order test as running before each play.
                VideoTestState.getInstance(this).setRunning(true, null);
                this.videoTestResults.clear();
                Long threshold = this.endTimeThreshold;
                if (threshold != null && threshold.intValue() != 0
                        && (this.endTimeThreshold <= System.currentTimeMillis() || this.videoEndDate == null || System.currentTimeMillis() >= this.videoEndDate)) {
                    WptLogger.logDebug(this.logTag, "before onVideoTestCompletion calling resultRecipeTest size:" + this.videoTestResults.size());
                    VideoTestState.getInstance(this).setRunning(false, null);
                    VideoTestState.getInstance(this).clearInstance();
                    sendStopMessageToService();
                    finish();
                } else {
                    WptLogger.logDebug(this.logTag, "(null == endTimeThreshold || endTimeThreshold.intValue() == 0) || (endTimeThreshold > System.currentTimeMillis() && endDate != null && System.currentTimeMillis() < endDate");
                    if (!AppUtils.getInstance(this.context).isAppInForeground()) {
                        YoutubeAnalyzerManager.getInstance(this.context).relaunchApp(this.context, true);
                    }
                    WptLogger.logDebug("YoutubeIterate", "Resolution Counter: " + this.resolutionCounter);
                    this.videoFraction = 0.0F;
                    onResolutionSelected(this.resolutionList.get(this.resolutionCounter));
                    this.resolutionCounter++;
                    WptLogger.logDebug("YoutubeIterate", "Resolution Counter: " + this.resolutionCounter);
                }
            } else if (this.resolutionCounter < this.resolutionList.size() && this.inBackground) {
                WptLogger.logDebug(this.logTag, "else if (resolutionCounter < list.size() && isOnPauseCalled)");
                VideoTestState.getInstance(this).setRunning(true, null);
                this.videoTestResults.clear();
                Long threshold = this.endTimeThreshold;
                if (threshold != null && threshold.intValue() != 0
                        && (this.endTimeThreshold <= System.currentTimeMillis() || this.videoEndDate == null || System.currentTimeMillis() >= this.videoEndDate)) {
                    WptLogger.logDebug(this.logTag, "before onVideoTestCompletion calling resultRecipeTest size:" + this.videoTestResults.size());
                    VideoTestState.getInstance(this).setRunning(false, null);
                    VideoTestState.getInstance(this).clearInstance();
                    sendStopMessageToService();
                    finish();
                } else {
                    WptLogger.logDebug(this.logTag, "if ((null == endTimeThreshold || endTimeThreshold.intValue() == 0) || (endTimeThreshold > System.currentTimeMillis() && endDate != null && System.currentTimeMillis() < endDate)) {");
                    if (!AppUtils.getInstance(this.context).isAppInForeground()) {
                        YoutubeAnalyzerManager.getInstance(this.context).relaunchApp(this.context, true);
                    }
                    WptLogger.logDebug("YoutubeIterate", "Resolution Counter: " + this.resolutionCounter);
                    // Background case replays the previous entry, as in runNextIteration.
                    this.resolutionCounter--;
                    WptLogger.logDebug("YoutubeIterate", "Resolution Counter: " + this.resolutionCounter);
                    WptLogger.logDebug("YoutubeIterate", "Ytfile: " + String.valueOf(this.currentYtFile));
                    if (this.currentYtFile != null) {
                        WptLogger.logDebug("YoutubeIterate", "Ytfile: " + this.currentYtFile.toString());
                    }
                    onResolutionSelected(this.resolutionList.get(this.resolutionCounter));
                    this.resolutionCounter++;
                    WptLogger.logDebug("YoutubeIterate", "Resolution Counter: " + this.resolutionCounter);
                }
            } else if (this.totalIterations > 1) {
                VideoTestState.getInstance(this).setRunning(true, null);
                this.videoTestResults.clear();
                Long threshold = this.endTimeThreshold;
                if (threshold != null && threshold.intValue() != 0
                        && (this.endTimeThreshold <= System.currentTimeMillis() || this.videoEndDate == null || System.currentTimeMillis() >= this.videoEndDate)) {
                    WptLogger.logDebug(this.logTag, "before onVideoTestCompletion calling resultRecipeTest size:" + this.videoTestResults.size());
                    VideoTestState.getInstance(this).setRunning(false, null);
                    VideoTestState.getInstance(this).clearInstance();
                    sendStopMessageToService();
                    finish();
                } else {
                    if (!AppUtils.getInstance(this.context).isAppInForeground()) {
                        YoutubeAnalyzerManager.getInstance(this.context).relaunchApp(this.context, true);
                    }
                    this.resolutionCounter = 0;
                    this.totalIterations--;
                    // iterationNumber counts passes upward while totalIterations counts down.
                    this.iterationNumber++;
                    WptLogger.logDebug("YoutubeIterate", "Iteration reduced: " + this.totalIterations);
                    this.videoFraction = 0.0F;
                    onResolutionSelected(this.resolutionList.get(this.resolutionCounter));
                    this.resolutionCounter++;
                }
            } else {
                // All passes done: the state is stopped, the service told and the activity
                // finished; no zip is built on this path.
                WptLogger.logDebug("YoutubeIterate", " Ending Video");
                VideoTestState.getInstance(this).setRunning(false, null);
                VideoTestState.getInstance(this).clearInstance();
                sendStopMessageToService();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public final void showQuitDialog() {
        ContextThemeWrapper dialogContext = new ContextThemeWrapper(this.context, android.R.style.Theme_Holo_Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        // The positive button is labelled No and only dismisses; the negative button, labelled
        // Yes, cancels the timer and ends the test.
        builder.setMessage("Youtube test is running, Quit Now?").setCancelable(true).setTitle(" ")
                .setIcon(R.drawable.header_logo_green).setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    dialog.cancel();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                YoutubeAnalyzerActivityExo.this.cancelCaptureTimer();
                if (YoutubeAnalyzerActivityExo.this.fromSource.equalsIgnoreCase(AnalyzerTags.videoTestStateTag)) {
                    VideoTestState.getInstance(YoutubeAnalyzerActivityExo.this.context).setRunning(false, null);
                    VideoTestState.getInstance(YoutubeAnalyzerActivityExo.this.context).clearInstance();
                    YoutubeAnalyzerActivityExo.this.sendStopMessageToService();
                    YoutubeAnalyzerActivityExo.this.finish();
                } else {
                    YoutubeAnalyzerActivityExo.this.finish();
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onVideoCodecError(Exception exception) {
        VideoRendererEventListener.super.onVideoCodecError(exception);
    }

    public final void initializeTest() {
        try {
            // Views are bound before the intent is read because handleIntentData writes to
            // qualityText; the intent is read before receivers and click listeners, which use
            // fromSource.
            this.testStartTime = System.currentTimeMillis();
            Intent intent = getIntent();
            bindViews();
            handleIntentData(intent);
            updateNetworkTech(this.currentNetworkType);
            registerReceivers();
            setupClickListeners();
            setupActionBarForVideoTest();
            this.resolutionCounter = 0;
            // Baseline SIM network class for the change check in updateUi.
            this.simOperator = NetworkUtils.getInstance(this.context).getSimNetworkType()[0];
            YoutubeAnalyzerManager.getInstance(this.context).initActivityManager();
            resetParameterLists();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public final void resumeTest() {
        // Refreshes signal values (cellular only, until fully buffered) and cell parameters, then
        // records operatorName as the baseline for updateUi.
        this.isDualSim = AppPreferences.getInstance(this.context).isPhoneDualSim();
        if (this.videoFraction != 100.0F && !YoutubeAnalyzerManager.getInstance(this.context).isWifiConnected(this.context)) {
            updateSignalStrength(null);
        }
        fetchNetworkParams(this.networkCategory);
        this.operatorName = this.networkParams.getOperatorName();
        if (this.resumeFromSettings) {
            // Returning from settings detaches listeners, stops the timer, clears KPIs and
            // releases the player with a fresh start position, so the play restarts with the new
            // settings.
            try {
                SignalMonitor.getInstance(this.context).removeListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                WifiMonitor monitor = this.wifiMonitor;
                if (monitor != null) {
                    monitor.removeListener(this);
                    this.context.unregisterReceiver(this.wifiMonitor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cancelCaptureTimer();
            resetVideoTestState();
            releasePlayer();
            resetPlaybackFlags();
            this.playerStartTime = System.currentTimeMillis();
            this.loadStartTime = System.currentTimeMillis();
            this.resumeFromSettings = false;
        }
        // A player is prepared only when none exists or when Util.SDK_INT is at most 23.
        if (Util.SDK_INT <= 23 || this.player == null) {
            preparePlayer(this.startResolutionText);
        }
    }

    /**
     * endCalled lets this run once per play, and resetPending makes the next ready state clear the
     * KPIs. For the interactive source, the zip is written and zipPath is cleared. Then either the
     * result screen opens (no third-app request and the app in the foreground) or the combined
     * result is sent (a third-app request). Looping sources continue with their next iteration.
     */
    public void onVideoEnd(VideoTestResult result) {
        Log.i("YoutubeIterate", "manageOnVideoEnd() called " + this.fromSource);
        if (!this.endCalled) {
            this.endCalled = true;
            this.videoPlaying = false;
            this.resetPending = true;
            this.playbackFraction = 0.0F;
            this.videoFraction = 0.0F;
            if (this.fromSource.equalsIgnoreCase(AnalyzerTags.signalTestFragmentTag)) {
                YoutubeAnalyzerManager gy = YoutubeAnalyzerManager.getInstance(this.context);
                String filesDir = this.context.getFilesDir().toString();
                String separator = File.separator;
                gy.runTestAsync(filesDir + separator + "NetVelocityEngineer" + separator + "YoutubeAnalyzerData" + separator
                        + "youtube_analyzer_data" + System.currentTimeMillis() + ".zip", this.zipPath, false);
                this.zipPath = null;
                cancelCaptureTimer();
                // With no third-app request, the result screen opens only when an intent exists
                // and the app is in the foreground; otherwise the activity stays open.
                if (!AppUtils.getInstance(this.context).isThirdAppTest()) {
                    if (this.resultIntent != null && AppUtils.getInstance(this.context).isAppInForeground()) {
                        startActivity(this.resultIntent);
                        finish();
                    }
                } else {
                    Log.d(this.logTag, "MARLO");
                    sendCombinedResult(result);
                }
            }
            if (this.fromSource.equalsIgnoreCase(AnalyzerTags.youtubeAlarmTag)) {
                runNextIteration();
            } else if (this.fromSource.equalsIgnoreCase(AnalyzerTags.videoTestStateTag)) {
                WptLogger.logDebug(this.logTag, "inside manageOnStateChange state: ENDED VideoTest");
                runNextIterationForVideoTest();
            }
        }
    }

    @Override
    public void onVideoFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount) {
        VideoRendererEventListener.super.onVideoFrameProcessingOffset(totalProcessingOffsetUs, frameCount);
    }

    public final void showResolutionPopup() {
        try {
            View popupView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.pop_up_youtube_analyzer_resolutions_exo, null);
            // Height is 350 dp on tablets and 250 dp otherwise, at full width; the adapter is
            // given this activity as its listener.
            int height = getResources().getBoolean(R.bool.isTablet) ? 350 : 250;
            this.resolutionPopup = new PopupWindow(popupView, -1, AppUtils.dpToPx(height, this.context));
            RecyclerView lvResolutions = (RecyclerView) popupView.findViewById(R.id.lvResolutions);
            lvResolutions.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
            lvResolutions.setAdapter(new ResolutionAdapter(this.resolutionLabels, this.ytFiles, this.context, this));
            this.resolutionPopup.setOutsideTouchable(true);
            // Focusable, with outside touches and a background drawable, which PopupWindow needs
            // for a tap outside to dismiss it.
            this.resolutionPopup.setFocusable(true);
            this.resolutionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.resolutionPopup.showAtLocation(this.mainLayout, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int reason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(reason);
    }

    /**
     * Traceroute takes priority over ping. Either one starts only when NetworkUtils.R() is true.
     * With neither requested, AppUtils.sendCombineResult answers the request.
     */
    public final void launchPingOrTraceroute() {
        // combineRequest and its test flags must be non-null; sendCombinedResult loads the request
        // just before calling this.
        if (this.combineRequest.getTest().getTraceroute()) {
            if (NetworkUtils.getInstance(this.context).isNetworkConnected()) {
                Intent trIntent = new Intent(this.context, IPToolActivity.class);
                trIntent.putExtra("selectedTest", "Traceroute");
                trIntent.putExtra("selectedUrl", this.combineRequest.getTracerUrl());
                startActivity(trIntent);
            }
        } else if (this.combineRequest.getTest().getPing()) {
            if (NetworkUtils.getInstance(this.context).isNetworkConnected()) {
                Intent pingIntent = new Intent(this.context, IPToolActivity.class);
                pingIntent.putExtra("selectedTest", "Ping");
                pingIntent.putExtra("selectedUrl", this.combineRequest.getPingUrl());
                startActivity(pingIntent);
            }
        } else {
            AppUtils.getInstance(this.context).sendCombineResult(this.combineRequest, this.context);
        }
    }

    /**
     * The wake lock is acquired here and again for non-interactive sources when the screen is
     * off. The call receiver is registered right away when CALL_PHONE is granted; otherwise the
     * permission is requested with code 103 on API 23 and above.
     */
    @SuppressLint("InvalidWakeLockTag")
    public final void registerReceivers() {
        try {
            // A new wake lock is created with the given flag value and acquired at once; later
            // acquisitions add to its count.
            this.wakeLock = ((PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(268435482, "TAG");
            this.wakeLock.acquire();
            // Screen on and off broadcasts go to ScreenReceiver, which takes or releases the lock.
            IntentFilter screenFilter = new IntentFilter("android.intent.action.SCREEN_ON");
            screenFilter.addAction("android.intent.action.SCREEN_OFF");
            this.screenReceiver = new ScreenReceiver();
            registerReceiver(this.screenReceiver, screenFilter);
            String source = this.fromSource;
            if (source != null && !source.equalsIgnoreCase(AnalyzerTags.signalTestFragmentTag) && !AppUtils.getInstance(this.context).isScreenOn()) {
                acquireWakeLock();
            }
            // Call monitoring applies to non-interactive sources and to interactive ones during a
            // drive test.
            if (!this.fromSource.equalsIgnoreCase(AnalyzerTags.signalTestFragmentTag) || AppUtils.getInstance(this.context).isDriveTestRunning()) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.CALL_PHONE") == 0) {
                    this.callReceiver = new YoutubeIncomingCallReceiver();
                    registerReceiver(this.callReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
                } else if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 103);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        VideoRendererEventListener.super.onVideoInputFormatChanged(format);
    }

    @Override
    public void onLoadingChanged(boolean value) {
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException playbackError) {
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void onVideoEnabled(DecoderCounters decoderCounters) {
    }

    @Override
    public void onVideoDisabled(DecoderCounters decoderCounters) {
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onCues(List<Cue> cues) {
        Player.Listener.super.onCues(cues);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    /**
     * Gathers DNS time, IP mode, traffic IP, source and external IPs and target IP details in the
     * background, then on the UI thread builds and stores the result and ends the play.
     */
    public class NetworkInfoTask extends AsyncTask<Void, Void, String> {
        public long dnsTotalTime;
        public String trafficIp;
        public long pingTime;
        public String sanitizedResponse;
        public String operator;
        public String externalIp;
        public String ipMode;
        public String host;
        public boolean checkLocation;

        public NetworkInfoTask(String host, boolean checkLocation) {
            this.host = host;
            this.checkLocation = checkLocation;
        }

        @Override
        public String doInBackground(Void... params) {
            // The lookups run in sequence; if one throws, the later fields keep their defaults and
            // onPostExecute still runs with them.
            try {
                try {
                    pingTime = 0L;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Context context = YoutubeAnalyzerActivityExo.this.context;
                    // DNS resolve time is measured for the host as converted by
                    // WptUtils.toDnsHostname.
                    dnsTotalTime = DnsResolver.getInstance(context).measureDnsResolveTime(WptUtils.getInstance(context).toDnsHostname(host, false));
                    WptLogger.logDebug(YoutubeAnalyzerActivityExo.this.logTag, "ipv total time for dns " + host + " totalTime " + dnsTotalTime);
                    ipMode = YoutubeAnalyzerManager.getInstance(context).getIpMode();
                    trafficIp = YoutubeAnalyzerManager.getInstance(context).resolveTrafficIp(host);
                    operator = AppUtils.getInstance(context).getSourceIpJson();
                    externalIp = YoutubeAnalyzerManager.getInstance(context).getExternalIp();
                    // The traffic IP is placed between UrlConstants.IP_INFO_URL and "/json".
                    String itpLocationResponseString = YoutubeAnalyzerManager.getInstance(context).fetchTargetIpInformation(UrlConstants.IP_INFO_URL + trafficIp + "/json");
                    if (itpLocationResponseString != null) {
                        // CRLF, CR and LF line breaks are removed before the response reaches
                        // AppUtils.sanitizeCsvField.
                        String cleaned = itpLocationResponseString.replaceAll("\\r\\n|\\r|\\n", "");
                        sanitizedResponse = AppUtils.sanitizeCsvField(cleaned);
                    }
                    return null;
                } catch (Exception e) {
                    System.err.println("Error in reaching the Host");
                    return null;
                }
            } catch (Error error) {
                error.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // testDuration spans from initializeTest to now, so it grows with each play of the
            // activity.
            YoutubeAnalyzerActivityExo.this.testEndTime = System.currentTimeMillis();
            YoutubeAnalyzerActivityExo.this.testDuration = YoutubeAnalyzerActivityExo.this.testEndTime - YoutubeAnalyzerActivityExo.this.testStartTime;
            // In the background no result is built, but onVideoEnd still runs with currentResult
            // as it stands, so the loop continues.
            if (!YoutubeAnalyzerActivityExo.this.inBackground) {
                YoutubeAnalyzerActivityExo.this.buildVideoResult(dnsTotalTime, ipMode, trafficIp, pingTime, sanitizedResponse, operator, externalIp);
            }
            YoutubeAnalyzerActivityExo.this.onVideoEnd(YoutubeAnalyzerActivityExo.this.currentResult);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            WptLogger.logDebug(YoutubeAnalyzerActivityExo.this.logTag, "ipv onPreExecute");
        }
    }

    /**
     * Registered in registerReceivers for screen on and off: turning the screen off adds the
     * window flags again and takes the wake lock, turning it on releases the lock and warns the
     * user.
     */
    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                    Log.d("YoutubeSync", "onReceive(): screen off");
                    YoutubeAnalyzerActivityExo.this.setKeepScreenFlags(true);
                    YoutubeAnalyzerActivityExo.this.acquireWakeLock();
                } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                    Log.d("YoutubeSync", "onReceive(): screen on");
                    YoutubeAnalyzerActivityExo.this.releaseWakeLock();
                    Toast.makeText(context, "Mobile should not be locked while video test is in progress", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Buckets for the standard densities 160, 240, 320, 480 and 640 dpi; getDensityBucket also
     * returns XXHDPI for any other density.
     */
    public enum DensityBucket {
        HDPI,
        MDPI,
        XHDPI,
        XXHDPI,
        XXXHDPI
    }
}
