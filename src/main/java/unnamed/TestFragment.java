package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.iptool.activity.AdHocTestActivity;
import com.welvador.nvengineer.iptool.activity.AdHocTestResultActivity;
import com.welvador.nvengineer.recipes.beans.BrowseHolderRecipe;
import com.welvador.nvengineer.recipes.beans.DefaultUrlCategories;
import com.welvador.nvengineer.recipes.beans.DefaultUrls;
import com.welvador.nvengineer.recipes.beans.WebTestResult;
import com.welvador.nvengineer.wpt.beans.AdHocTestHistory;
import com.welvador.nvengineer.wpt.beans.WptScript;
import com.welvador.nvengineer.wpt.ipTool.beans.PingHolder;
import com.welvador.nvengineer.wpt.ipTool.beans.RouteHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The running ad hoc test. Each URL of the chosen test type (the custom URLs, or those of the
 * checked default categories) is loaded (BrowsingTest: DNS time, first byte, whole page), its
 * address looked up (TargetIpInfoTask) and, as the script asks, pinged and traced with the system's
 * ping (ProcessOutputReader). The rows show each URL's times and status; the results are stored as
 * one AdHocTestHistory, whose result screen then opens (request code 101).
 */
public class TestFragment extends Fragment implements RecipeCallback {

    public static final int PING_COUNT = 5;
    public static final int MAX_HOPS = 30;
    public static final int PING_TIMEOUT_MILLIS = 10000;
    public static final Pattern RTT = Pattern.compile("min/avg/max(?:/mdev)? = ([\\d.]+)/([\\d.]+)/([\\d.]+)");
    public static final Pattern LOSS = Pattern.compile("([\\d.]+)% packet loss");
    public static final Pattern REPLY = Pattern.compile("icmp_seq=(\\d+).*time=([\\d.]+)");
    public static final Pattern HOP = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]+?):? ");

    /** The fragment last made by getInstance; AdHocTestActivity clears it before each new test. */
    public static TestFragment currentFragment;

    public final String tag = TestFragment.class.getSimpleName();
    public Context context;
    public WptScript wptScript;
    public final ArrayList<DefaultUrls> urls = new ArrayList<>();
    public final ArrayList<PingResult> pingResults = new ArrayList<>();
    public UrlTestAdapter urlAdapter;
    public PingListAdapter pingAdapter;
    public TextView statusText;
    public RunTestTask runTestTask;
    public volatile boolean stopped;
    /** The result that waits for the address look-up of its holder, and the wait. */
    public volatile WebTestResult lookupResult;
    public volatile CountDownLatch lookupDone;
    /** The holder whose address is being looked up. */
    public volatile BrowseHolderRecipe lookupHolder;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TestFragment getInstance() {
        if (currentFragment == null) {
            currentFragment = new TestFragment();
        }
        return currentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_adhoc_test_running, container, false);
        wptScript = getArguments() != null ? getArguments().getParcelable("wptScript") : null;
        statusText = rootView.findViewById(R.id.tv_running_status);
        urls.clear();
        urls.addAll(selectedUrls());
        urlAdapter = new UrlTestAdapter(context, urls);
        ((ListView) rootView.findViewById(R.id.lvTestRunning)).setAdapter(urlAdapter);
        pingAdapter = new PingListAdapter(context, R.layout.layout_ping_item, pingResults);
        ((ListView) rootView.findViewById(R.id.lv_ping_results)).setAdapter(pingAdapter);
        AdHocTestActivity.testRunning = true;
        runTestTask = new RunTestTask();
        runTestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }

    /** The saved custom URLs, or the URLs of the checked default categories, numbered from 1. */
    public ArrayList<DefaultUrls> selectedUrls() {
        ArrayList<DefaultUrls> selected = new ArrayList<>();
        if (TestStateManager.getInstance(context).isCustomTest()) {
            selected.addAll(UrlSettings.getInstance(context).getUrls());
        } else if (AdHocTestActivity.urlCategories != null) {
            for (DefaultUrlCategories category : AdHocTestActivity.urlCategories) {
                if (category.isChecked()) {
                    for (DefaultUrls url : category.getUrls()) {
                        DefaultUrls row = new DefaultUrls();
                        row.setUrl(url.getUrl());
                        row.setSerialNumber(selected.size() + 1);
                        selected.add(row);
                    }
                }
            }
        }
        return selected;
    }

    /** Ends the test after the step it is in; nothing is stored and no result screen opens. */
    public void stopTest() {
        stopped = true;
        AdHocTestActivity.testRunning = false;
        if (runTestTask != null) {
            runTestTask.cancel(false);
        }
    }

    @Override
    public void onRecipeUpdated(BrowseHolderRecipe holder, String type) {
        if (holder == null || holder != lookupHolder) {
            return;
        }
        WebTestResult result = lookupResult;
        if (result != null && "targetip".equals(type)) {
            result.setCity(holder.getCity());
            result.setRegion(holder.getRegion());
            result.setAsNumber(holder.getOrg());
        }
        if (lookupDone != null) {
            lookupDone.countDown();
        }
    }

    public class RunTestTask extends AsyncTask<Void, Integer, Integer> {

        /** The signal listeners need the main thread's looper. */
        @Override
        public void onPreExecute() {
            TestParamsCollector.getInstance(context).startSignalCapture();
            TestParamsCollector.getInstance(context).startWifiCapture();
        }

        @Override
        public Integer doInBackground(Void... params) {
            long startedOn = System.currentTimeMillis();
            TestParamsCollector collector = TestParamsCollector.getInstance(context);
            collector.findExternalIp(false);
            collector.captureLocation(false);
            boolean ping = wptScript != null && "Y".equalsIgnoreCase(wptScript.getDoPing());
            boolean traceroute = wptScript != null && "Y".equalsIgnoreCase(wptScript.getDoTraceroute());
            List<WebTestResult> results = new ArrayList<>();
            int passed = 0;
            for (int i = 0; i < urls.size() && !stopped; i++) {
                DefaultUrls row = urls.get(i);
                row.setStatus("Running");
                publishProgress(i);
                WebTestResult result = collector.collect(String.valueOf(startedOn), false);
                result.setSerialNumber(i + 1);
                BrowseHolderRecipe holder = new BrowsingTest(context, null).browse(row.getUrl());
                copyPageLoad(holder, result);
                lookUpTarget(holder, result);
                String host = Uri.parse(holder.getUrl()).getHost();
                if (ping) {
                    ping(host, result);
                }
                if (traceroute) {
                    traceroute(host, result);
                }
                result.setTestEndTime(System.currentTimeMillis());
                boolean pass = "Success".equalsIgnoreCase(holder.getResultStatus());
                result.setResultStatus(pass ? "Pass" : "Fail");
                passed += pass ? 1 : 0;
                row.setStatus(result.getResultStatus());
                row.setFirstByteTime(result.getFirstByteResponseTime());
                row.setTotalByteTime(result.getTotalResponseTime());
                row.setDnsTime(result.getDnsResolveTime());
                results.add(result);
                publishProgress(i + 1);
            }
            if (stopped) {
                return null;
            }
            AdHocTestHistory history = new AdHocTestHistory();
            history.setStartedOn(startedOn);
            history.setEndedOn(System.currentTimeMillis());
            history.setTotalUrlCount(urls.size());
            history.setPassedUrlCount(passed);
            history.setGpsStatus(AppUtils.isLocationEnabled(context) ? "On" : "Off");
            history.setWebTestResultList(results);
            history = collector.setFinalSignalParams(history);
            return AdHocHistoryDatabase.getInstance(context).insertHistory(history);
        }

        @Override
        public void onProgressUpdate(Integer... done) {
            statusText.setText(done[0] + "/" + urls.size());
            urlAdapter.notifyDataSetChanged();
            if (AdHocTestActivity.autoStartTest && getActivity() instanceof AdHocTestActivity) {
                ((AdHocTestActivity) getActivity()).updateStageText(done[0], urls.size());
            }
        }

        @Override
        public void onPostExecute(Integer historyId) {
            AdHocTestActivity.testRunning = false;
            if (historyId != null && getActivity() != null) {
                Intent intent = new Intent(getActivity(), AdHocTestResultActivity.class);
                intent.putExtra("IntentFrom", "AdHocTestHistoryResultIntent");
                intent.putExtra("AdHocTestHistoryId", historyId.intValue());
                intent.putExtra("wptScript", wptScript);
                getActivity().startActivityForResult(intent, 101);
            }
        }
    }

    public void copyPageLoad(BrowseHolderRecipe holder, WebTestResult result) {
        result.setTestStartTime(holder.getTestStartTime());
        result.setWebUrl(holder.getUrl());
        result.setFirstByteResponseTime(holder.getFirstByteResponseTime());
        result.setTotalResponseTime(holder.getTotalResponseTime());
        result.setPageSize(holder.getPageSize());
        result.setNoOfRedirections(holder.getNoOfRedirections());
        result.setRedirectedUrls(WptUtils.getInstance(context).listToJson(holder.getRedirectedUrls()));
        result.setDnsForUrl(holder.getDnsForUrl());
        result.setDnsResolveTime(holder.getDnsResolveTime());
        result.setTrafficIpv4List(WptUtils.getInstance(context).listToJson(holder.getIpv4List()));
        result.setTrafficIpv6List(WptUtils.getInstance(context).listToJson(holder.getIpv6List()));
        result.setIpv6AddressComment(holder.getIpv6Status());
    }

    /** Waits at most 30 s for the look-up of the page's address (onRecipeUpdated). */
    public void lookUpTarget(BrowseHolderRecipe holder, WebTestResult result) {
        lookupHolder = holder;
        lookupResult = result;
        lookupDone = new CountDownLatch(1);
        new TargetIpInfoTask(context, holder.getTrafficIp(), holder, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        try {
            lookupDone.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        lookupHolder = null;
        lookupResult = null;
    }

    /** "ping -c 5 host": its latencies and loss go to the result and to one row of the list. */
    public void ping(String host, WebTestResult result) {
        long start = System.currentTimeMillis();
        String output = run("ping -c " + PING_COUNT + " " + host);
        Matcher rtt = output != null ? RTT.matcher(output) : null;
        if (rtt == null || !rtt.find()) {
            addRow("Ping " + host, "Failed", (System.currentTimeMillis() - start) + " ms");
            return;
        }
        Matcher loss = LOSS.matcher(output);
        float packetLoss = loss.find() ? Float.parseFloat(loss.group(1)) : 100f;
        List<PingHolder> replies = new ArrayList<>();
        Matcher reply = REPLY.matcher(output);
        while (reply.find()) {
            PingHolder holder = new PingHolder();
            holder.setCount(Integer.parseInt(reply.group(1)));
            holder.setLatency(Float.valueOf(reply.group(2)));
            holder.setPacketLoss(packetLoss);
            replies.add(holder);
        }
        result.setMinLatency(Float.valueOf(rtt.group(1)));
        result.setAvgLatency(Float.valueOf(rtt.group(2)));
        result.setMaxLatency(Float.valueOf(rtt.group(3)));
        result.setAvgPacketLoss(packetLoss);
        result.setTotalPingCount(PING_COUNT);
        result.setPingHolderList(WptUtils.getInstance(context).listToJson(replies));
        addRow("Ping " + host, String.format(Locale.US, "min/avg/max <b>%s/%s/%s</b> ms, loss <b>%s%%</b>",
                rtt.group(1), rtt.group(2), rtt.group(3), loss.group(1)), (System.currentTimeMillis() - start) + " ms");
    }

    /**
     * One "ping -c 1 -W 2 -t ttl host" a hop, ttl 1 to 30, until the host itself answers: each hop
     * is a row (its address, or "*" when it did not answer).
     */
    public void traceroute(String host, WebTestResult result) {
        long start = System.currentTimeMillis();
        List<RouteHolder> hops = new ArrayList<>();
        boolean reached = false;
        for (int ttl = 1; ttl <= MAX_HOPS && !reached && !stopped; ttl++) {
            long hopStart = System.currentTimeMillis();
            String output = run("ping -c 1 -W 2 -t " + ttl + " " + host);
            if (output == null) {
                break;
            }
            Matcher from = HOP.matcher(output);
            Matcher reply = REPLY.matcher(output);
            reached = reply.find();
            String ip = from.find() ? from.group(1) : "*";
            String time = reached ? reply.group(2) : String.valueOf(System.currentTimeMillis() - hopStart);
            RouteHolder hop = new RouteHolder();
            hop.setHopeNumber(ttl);
            hop.setIp(ip);
            hop.setIsRespond(!"*".equals(ip));
            hop.setTraceTime(time);
            hops.add(hop);
            addRow("Hop " + ttl, ip, time + " ms");
        }
        result.setTotalHops(hops.size());
        result.setTotalTracerouteTime(System.currentTimeMillis() - start);
        result.setTracerouteStatus(reached ? "Success" : "Fail");
        result.setRouteHolderList(WptUtils.getInstance(context).listToJson(hops));
        if (!reached) {
            addRow("Traceroute " + host, "Failed", (System.currentTimeMillis() - start) + " ms");
        }
    }

    /** The command's output, null when it could not be started. */
    public String run(String command) {
        ProcessOutputReader reader = ProcessOutputReader.start(PING_TIMEOUT_MILLIS, command);
        return reader != null ? reader.readOutput() : null;
    }

    /** Adds a row to the ping / traceroute list on the main thread. */
    public void addRow(String header, String value, String time) {
        mainHandler.post(() -> {
            pingResults.add(new PingResult(header, value, time));
            pingAdapter.notifyDataSetChanged();
        });
    }
}
