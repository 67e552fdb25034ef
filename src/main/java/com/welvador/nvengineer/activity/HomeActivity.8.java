package com.welvador.nvengineer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.customFloatingMenu.FloatingActionButton;
import com.welvador.nvengineer.customFloatingMenu.FloatingActionsMenu;
import java.util.ArrayList;
import java.util.List;
import unnamed.ActivityCallback;
import unnamed.AppLogger3;
import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.FeatureFlags;
import unnamed.FriendsManager;
import unnamed.NetworkParamHelper;
import unnamed.NetworkUtils;
import unnamed.ResultFragment;
import unnamed.SpeedTest;
import unnamed.SpeedTestFragment;
import unnamed.StartPageFragment;
import unnamed.ThreadInfo;

/**
 * Main speed test screen. The static fields belong to the class, so their values outlive any one
 * instance and carry over when the activity is recreated.
 */
@SuppressLint("UseSparseArrays")
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, ActivityCallback {

    public static String networkType;
    public static ImageView floatingButtonIcon;
    public static final String TAG = HomeActivity.class.getSimpleName();
    public static String defaultTestName = "Quick Test";
    public static boolean isTestRunning = false;
    public static boolean isSecondaryMode = false;
    public static boolean canShowDialog = true;
    public static boolean isFloatingMenuOpen = false;
    public static boolean isBroadcastSent = false;
    public static boolean isLocationPromptShown = false;
    public boolean hasMobileSample;
    public boolean isBandLockPending;
    public boolean hasPingSample;
    public boolean hasSignalSample;
    public TextView linkText;
    public FloatingActionsMenu floatingMenu;
    public FloatingActionButton addButton;
    public boolean includeSubscription;
    public LinearLayout downloadLayout;
    public LinearLayout cellLayout;
    public LinearLayout cellLayoutB;
    public LinearLayout wifiSignalLayout;
    public LinearLayout gaugeLayout;
    public TextView statusText;
    public Integer previousDbm;
    public LinearLayout infoLayout;
    public Integer bandValue2;
    public Button allowButton;
    public Integer ciValue;
    public Button acceptButton;
    public TextView nearestServerText;
    public LinearLayout scanLayout;
    public String currentNetworkName;
    public Context appContext;
    public String firstSsid;
    public LinearLayout hintLayout;
    public double lastLatitude;
    public double lastLongitude;
    public TextView wifiSignalText;
    public WifiManager wifiManager;
    public TextView testNameTv;
    public boolean isActive;
    public String currentBssid;
    public List<Double> sinrList;
    /**
     * Collects in-range dBm readings from both recordMobileSignal and recordWifiSignal.
     */
    public ArrayList<Integer> bandSamples;
    public ArrayList<Integer> bandHistory2;
    public int cqiSampleCount;
    public int rateStepLarge;
    public Double cqiValue;
    public List<Double> bandList2;
    public boolean hasPendingRate;
    public boolean hasAcceptedPrivacyPolicy;
    public Integer previousSystemDb;
    public NetworkParamHolder networkParamHolder;
    /**
     * Receives 7 when a running test loses its connection and 2 when the network name changes
     * mid-test.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler;
    public String lastStatus;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // hasPendingRate is cleared only after the privacy policy was accepted. Otherwise it
        // survives onStop.
        if (hasAcceptedPrivacyPolicy) {
            hasPendingRate = false;
        }

        AppUtils appUtils = AppUtils.getInstance(appContext);
        // The server task is cancelled on every stop, whether or not a test is running.
        appUtils.cancelServerTask();
    }

    public void checkNetworkStatus() {

        if (AppUtils.isNetworkConnected(appContext)) {
            if (isTestRunning) {
                checkNetworkChange();
            } else {
                // A connected check with no test running marks the test running and restarts the
                // disconnect counter. Later connected checks then go to checkNetworkChange.
                isTestRunning = true;
                ciValue = 0;
            }
        } else {
            // ciValue stays null until the first connected check sets it. A null counter never
            // counts up, so only reachability can end the test then.
            if (ciValue != null) {
                ciValue++;
                AppLogger3.log("checking", "networkCheck counter:" + ciValue);
            }
            // Disconnected but reachable ends the test at once with message 7, without waiting on
            // the counter.
            if (NetworkUtils.getInstance(this).isNetworkReachable(this)) {
                isTestRunning = false;
                messageHandler.sendEmptyMessage(7);
            } else {
                // Give up after ten failed checks
                if (ciValue != null && ciValue == 10) {
                    // The check matches only when the counter is exactly 10, so counts past 10
                    // send nothing further.
                    isTestRunning = false;
                    messageHandler.sendEmptyMessage(7);
                }
            }
        }
    }

    public final void hideProgressDialog() {
        try {
            Context context = this.appContext;
            // appContext is checked first because FriendsManager.getInstance is called with it.
            // The popup is closed by sending message 1 to FriendsManager's handler, and any
            // exception is only printed.
            if (context != null && FriendsManager.getInstance(context).popupWindow != null && FriendsManager.getInstance(this.appContext).popupWindow.isShowing()) {
                FriendsManager.getInstance(this.appContext).handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records one mobile reading. It shares bandSamples, bandHistory2 and the sample flags with
     * recordWifiSignal, so mobile and Wi-Fi samples mix in the same lists.
     */
    public final void recordMobileSignal(int mobileSignalDbm, Integer intValue) {
        // The accepted range is -120 to 0 dBm inclusive. -85 is stored in bandSamples, while -121
        // or 3 only update the label. isBandLockPending tells whether the latest reading was
        // stored.
        if (mobileSignalDbm < -120 || mobileSignalDbm > 0) {
            isBandLockPending = false;
            // Out-of-range readings are shown but not recorded
            updateLevelLabel(hintLayout, linkText, mobileSignalDbm);
        } else {
            isBandLockPending = true;
            bandSamples.add(mobileSignalDbm);
            hasSignalSample = true;
            updateLevelLabel(hintLayout, linkText, mobileSignalDbm);
        }

        // The SINR value is passed on whether or not the signal reading was in range.
        updateSinrValue(intValue);

        // bandValue2 must be 0 to 120 inclusive to be stored. Null falls to the else branch and is
        // still passed to updateWifiSnr.
        if (bandValue2 != null && bandValue2 >= 0 && bandValue2 <= 120) {

            bandHistory2.add(bandValue2);
            // hasMobileSample follows the latest bandValue2. hasPingSample, once set here, is
            // never cleared by this method.
            hasMobileSample = true;

            hasPingSample = true;

            updateWifiSnr(bandValue2);
        } else {
            hasMobileSample = false;
            updateWifiSnr(bandValue2);
        }
    }

    public void checkNetworkChange() {

        // This local shadows the static networkType field.
        String networkType = NetworkUtils.getInstance(appContext).getNetworkType();

        if (networkType.equalsIgnoreCase("Mobile")) {
            // The hidden-API lookup uses the static networkType field. The local value read above
            // only picks the branch.
            currentNetworkName = NetworkParamHelper.getInstance(appContext).getNetworkParamUsingHiddenApi(HomeActivity.networkType, includeSubscription).getNetworkName();
        } else if (networkType.equalsIgnoreCase("Wifi")) {

            String wifiNameNew = wifiManager.getConnectionInfo().getSSID();
            String bssid = wifiManager.getConnectionInfo().getBSSID();

            // getSSID wraps a readable SSID in double quotes, so "\"Home\"" is stored as Home. The
            // stripped name is what gets compared with firstSsid. For any other network type,
            // currentNetworkName keeps its last value.
            currentNetworkName = wifiNameNew.replaceAll("\"", "");
            lastStatus = currentNetworkName;

            currentBssid = bssid;
        }

        // If either name is unknown, the disconnect counter restarts at zero instead of comparing.
        if (firstSsid != null && currentNetworkName != null) {
            // The network changed since the test started: stop the test
            if (!(firstSsid.equalsIgnoreCase(currentNetworkName))) {

                // Failures while stopping are only printed, so message 2 is still sent and
                // firstSsid is still cleared.
                try {

                    isTestRunning = false;
                    SpeedTestFragment.getInstance().cancelAllTasks();
                    SpeedTest speedTest = SpeedTest.getInstance(appContext);
                    Boolean running = Boolean.FALSE;
                    speedTest.setRunning(running);
                    SpeedTest.getInstance(appContext).setUploadRunning(running);
                    SpeedTest.getInstance(appContext).stop();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                messageHandler.sendEmptyMessage(2);

                // Clearing firstSsid makes the stop and message 2 happen once per test. Later
                // checks take the reset branch below.
                firstSsid = null;
            }
        } else {
            ciValue = 0;
        }
    }

    public final void resetToQuickTest() {
        // An expanded menu is collapsed and its buttons hidden first. A null or collapsed menu is
        // left alone.
        FloatingActionsMenu menu = floatingMenu;
        if (menu != null && menu.isExpanded()) {
            collapseFloatingMenu();
            floatingMenu.collapse();
            setFloatingButtonsVisibility(View.GONE);
        }

        // Both feature flags must be on for the reset. Otherwise the only step after collapsing is
        // the location permission request.
        if (FeatureFlags.getInstance().isQuickTestEnabled() && FeatureFlags.getInstance().isSpeedTestEnabled()) {
            StartPageFragment.getInstance();
            StartPageFragment.isTestInProgress = false;
            isBroadcastSent = true;
            StartPageFragment.getInstance().resetTest();
            // With firstSsid cleared, the next checkNetworkChange has no stored name to compare,
            // so it resets the counter instead of stopping the new test.
            firstSsid = null;
            StartPageFragment.getInstance().isResetRequested = true;
            defaultTestName = "Quick Test";
            // saveSettings runs after defaultTestName is set back to "Quick Test".
            saveSettings();
            // A result dialog still showing is dismissed. A missing or hidden one is skipped.
            if (ResultFragment.getInstance().dialog != null && ResultFragment.getInstance().dialog.isShowing()) {
                ResultFragment.getInstance().dialog.dismiss();
            }
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Same dBm and bandValue2 ranges as recordMobileSignal, but no SINR update. Readings land in
     * the same bandSamples list as mobile ones.
     */
    public final void recordWifiSignal(int wifiSignalDbm) {
        if (wifiSignalDbm < -120 || wifiSignalDbm > 0) {
            isBandLockPending = false;
            // Out-of-range readings are shown but not recorded
            updateLevelLabel(wifiSignalLayout, wifiSignalText, wifiSignalDbm);
        } else {
            isBandLockPending = true;
            bandSamples.add(wifiSignalDbm);
            hasSignalSample = true;
            updateLevelLabel(wifiSignalLayout, wifiSignalText, wifiSignalDbm);
        }

        if (bandValue2 != null && bandValue2 >= 0 && bandValue2 <= 120) {

            bandHistory2.add(bandValue2);
            hasMobileSample = true;

            hasPingSample = true;

            updateWifiSnr(bandValue2);
        } else {
            hasMobileSample = false;
            updateWifiSnr(bandValue2);
        }
    }

    /**
     * Replaces the gauges with the policy text and wires the two buttons. The decline button is
     * held in allowButton and closes the app; accept hides the scan layout.
     */
    public final void checkPrivacyPolicy2() {

        Log.d("track", "checkPrivacyPolicy(): entered");

        gaugeLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);

        allowButton = (Button) findViewById(R.id.tv_decline);
        acceptButton = (Button) findViewById(R.id.tv_accept);

        nearestServerText = (TextView) findViewById(R.id.tv_privacy_policy_content);
        nearestServerText.setText(Html.fromHtml("<p ALIGN=CENTER style=\"margin-bottom: 0.28cm\">\n" +
                "<H5 CLASS=\"western\" ALIGN=JUSTIFY>\n" +
                "<FONT COLOR=\"#ffffffa\"><FONT FACE=\"Calibri, serif\">PRIVACY POLICY</FONT></FONT>\n" +
                "</H5>\n" +
                "</p>\n" +
                "<p ALIGN=JUSTIFY style=\"margin-top: 0.05cm; margin-bottom: 0.05cm; line-height: 0.61cm\">\n" +
                "<FONT SIZE=2 style=\"font-size: 10pt\">           Thank you for using Netvelocity! Your privacy is important to us. To better protect your privacy, and to enhance experience for all visitors, we provide this privacy policy.\n" +
                "        </b></p><b> </b>\n" +
                "\n" +
                "        <p>\n" +
                "        <h4 class=\"headTitle\">1. Scope:</h4>\n" +
                "\n" +
                "1.1.\tNetVelocity (hereinafter referred to as \u201cApp\u201d, \u201cwe\u201d, \u201cour\u201d, \u201cus\u201d) is committed to protecting and respecting your privacy.  \n" +
                "\t<p>\n" +
                "\n" +
                "1.2.\tThis policy (this \u201cPrivacy Policy\u201d), together with the <a href=\"https://speedtest.example/\">terms and conditions</a>  of the App outlines the App\u2019s privacy practices regarding the collection, use and safeguard of your information through the App and the services offered thereupon. \n" +
                "\t<p>\n" +
                "1.3.\tBy using the App or registering or signing up for the App and submission of personal information; or if you are a minor, the submission of your personal information either by your parents (or your guardian) or by you with the permission of your parents (or guardian) to the App will be deemed as your acceptance of this Privacy Policy.\n" +
                "\t<p>\n" +
                "1.4.\tThe Terms are an electronic record in terms of the Information Technology Act, 2000 (as amended / re-enacted) (\u201cIT Act\") and rules thereunder, and is published in accordance with the provisions of Rule 3 (1) of the of the Information Technology (Intermediaries Guidelines) Rules, 2011, which mandates for publishing of rules and regulations, privacy policy and terms of use for access or usage of Application. This electronic record is generated by a computer system and does not require any physical or digital signatures.\n" +
                "\n" +
                "        </p>\n" +
                "        <a id=\"RefHeading1\"></a>\n" +
                "        <h4 class=\"headTitle\">2. Changes to the Privacy Policy:</h4>\n" +
                "\n" +
                "        <p>\n" +
                "          2.1.\tWe are obligated to protect your information in accordance with applicable laws, and regulations.\n" +
                "\t<p>\n" +
                "\n" +
                "2.2.\tThis Privacy Policy is subject to modification based on changes in the business, legal and regulatory requirements and will be updated online. We will make all efforts to communicate any significant changes to this Privacy Policy to you. You are encouraged to periodically visit this page to review the Privacy Policy and any changes to it.\n" +
                "\n" +
                "        </p>\n" +
                "\n" +
                "        <a id=\"RefHeading2\"></a>\n" +
                "        <h4 class=\"headTitle\">\n" +
                "          3.\tThird Party Services:\n" +
                "        </h4>\n" +
                "\n" +
                "        <p>\n" +
                "          3.1.\tPlease note that your mobile service provider, mobile operating system provider, third party applications on your device and/or on the App including such applications and services offered by group companies of the Company, social media platforms and websites that you access, third party operators may also collect, use and share information about you and your usage. We cannot control how these third parties collect, use, share or secure this information. For information about third-party privacy practices, please consult their respective privacy policies. \n" +
                "\n" +
                "        </p>\n" +
                "\n" +
                "        <a id=\"RefHeading3\"></a>\n" +
                "\n" +
                "        <h4 class=\"headTitle\">4. Personal Information we collect:</h4>\n" +
                "\n" +
                "        <p>\n" +
                "          4.1.\tPersonal information is defined as information that can be used to identify you and may include details such as your name, age, gender, contact information, products and services you are interested in or require more information about. Insofar as sensitive personal information is concerned, it will carry the meaning as may be defined by applicable laws from time to time.\n" +
                "\t<p>\n" +
                "4.2.\tThe following is the manner in which we collect, use, share and retain personal information:\n" +
                "\t<p>\n" +
                "<u> 4.2.1.\tCollection </u>\n" +
                "\n" +
                "4.2.1.1.\tYou agree that the App may collect such personal information, whenever relevant, to help providing you with information and to complete any transaction or provide any product you have requested or authorized. You also consent to the collection of certain personal information in the course of your applying for the products and/or services. \n" +
                "\t<p>\n" +
                "<u> 4.2.2.\tUsage </u>\n" +
                "\t<p>\n" +
                "4.2.2.1.\tThe App seeks this information either to (i) validate and process your request for the services of the App or information; (ii) to improve the quality of the App; (iii) to assist you to determine which services best meet your needs; or (iv) to facilitate our internal business operations, including the fulfilment of any legal and regulatory requirements; or (v) to provide you with recommendation about services you may be interested in, based on your use of the App; or (vi) to provide you with marketing communications and advertising that the App believe may be of interest of you ;or (vii) to facilitate your purchases (viii) to communicate with you; (ix) We use data to personalize, test, monitor, improve and upgrade our Services,\n" +
                "\t<p>\n" +
                "<u> 4.2.3.\tSharing </u>\n" +
                "\t<p>\n" +
                "4.2.3.1.\tWe may disclose personal information to our affiliates when necessary to perform services on our behalf or on your behalf, to provide display advertising and promotional services, providing search results and links (including paid listings and links), processing credit card payments, providing customer service etc.\n" +
                "\t<p>\n" +
                "4.2.3.2.\tWe may also share personal information with external organizations or individuals if we believe that access, use, preservation or disclosure of the information is reasonably necessary to:\n" +
                "\t<ul>\n" +
                "          <li>\n" +
                "<p> \tmeet any applicable law, regulation, legal process or enforceable governmental request; </p>\n" +
                "          <li>\n" +
                "<p> \tdetect, prevent or otherwise address fraud, security or technical issues; </p>\n" +
                "          <li>\n" +
                "<p> \tprotect against harm to the rights, property or safety of our customers or the public, as required or permitted by law.</p>\n" +
                "\n" +
                "<u> 4.2.4.\tRetention </u>\n" +
                "<p>\n" +
                "4.2.4.1.\tThe information so collected shall be retained only for a limited duration necessary to fulfil the purposes outlined herein unless a longer retention period is required or permitted by law and only for the purposes defined above. Once the purpose is achieved, all personal information is deleted in a safe and secure mode.\n" +
                "\n" +
                "        </p>\n" +
                "        <a id=\"RefHeading4\"></a>\n" +
                "\n" +
                "        <h4 class=\"headTitle\">\n" +
                "          5.Non-Personal Information:\n" +
                "        </h4>\n" +
                "\n" +
                "       <p>\n" +
                "\n" +
                "        5.1.\tNon-personal information is defined as any data that does not personally identify you and may include unique system or hardware identifiers, system or application software, and peripherals.\n" +
                "\n" +
                "\t<p>\n" +
                "5.2.\tAny non-personal information, when clubbed with personal information shall be treated as personal information. \n" +
                "\t<p>\n" +
                "5.3.\tThe following is the manner in which we collect, use, share and retain non-personal information.\n" +
                "\t</p>\n" +
                "<u> 5.3.1.\tCollection: </u>\n" +
                "\t<p>\n" +
                "\n" +
                "5.3.1.1.\tYou agree that the App may collect diagnostic, technical, usage related information, for the usage purposes described below.\n" +
                "\n" +
                "\t</p>\n" +
                "<u> 5.3.2.\tUsage: </u>\n" +
                "\n" +
                "\t<p>\n" +
                "5.3.2.1.\tThe above mentioned information is gathered periodically to provide and improve the App and services therein, facilitate the provision of software updates, product support and other services to you (if any) and to verify compliance with the terms of this Policy.\n" +
                "\t</p>\n" +
                "\n" +
                "<u> 5.3.3.\tSharing: </u>\n" +
                "\t<p>\n" +
                "\n" +
                "5.3.3.1.\tTo enable the App partners to improve their software, hardware and services designed for use with the App, we may also provide any such partner with a subset of diagnostic information that is relevant to that partner\u2019s software, hardware and/or services, as long as the diagnostic information is in a form that does not personally identify you.\n" +
                " \t</p>\n" +
                "<u> 5.3.4.\tRetention: </u>\n" +
                "\t<p>\n" +
                "\n" +
                "5.3.4.1.\tThe information so collected shall be retained only for a limited duration necessary to fulfill the purposes outlined herein unless a longer retention period is required or permitted by law and only for the purposes defined above. Once the purpose is achieved, all information is deleted in a safe and secure mode.\n" +
                "\t</p>\n" +
                "\n" +
                "        <a id=\"RefHeading5\"></a>\n" +
                "\n" +
                "        <h4 class=\"headTitle\">6.Location Services:</h4>\n" +
                "       \n" +
                "6.1.\tThe App, its licensees and agents, may access, collect and analyse your usage of the App and other information related to your location on a regular basis through Bluetooth and Wi-Fi signals and other technologies and data for the performance of the services provided by the App and to help improve the design, functionality, performance, and content of the App. In order to collect geo-location information, the location settings must be enabled on your device. Therefore, in some cases, the App may request that you enable the location settings.\n" +
                "\t<p>\n" +
                "6.2.\tExcept in cases where any specific services requested by you require or involve personal identification, the App collects location data anonymously and in a form that does not personally identify you. By using the App, you agree and consent to transmission, collection, maintenance, processing and use of your location data and queries to provide and improve such services of the App.\n" +
                "\t</p>\n" +
                "        <a id=\"RefHeading6\"></a>\n" +
                "\n" +
                "        <h4 class=\"headTitle\">\n" +
                "          7. Cookies:\n" +
                "        </h4>\n" +
                "\n" +
                "        <p>\n" +
                "          7.1.\tInformation collected by cookies and other technologies are treated as non-personal information. However, to the extent that IP addresses or similar identifiers are considered personal information by local law, we treat any information linked to such identifiers as personal information. Similarly, to the extent that non-personal information is combined with personal information, we will treat the combined information as personal information.\n" +
                "\n" +
                "        <a id=\"RefHeading6\"></a>\n" +
                "\t<h4 class=\"headTitle\">8. Other Information the App collects:</h4>\n" +
                "\n" +
                "        <p>\n" +
                "8.1\tThe App also may collect other information about you in ways that the App describe to you or otherwise with your consent. You can choose not to provide us with certain types of information, but doing so may affect your ability to avail and/or use some services.\n" +
                "\t<p>\n" +
                "8.2\tBy clicking \u201cI Accept\u201d button or by usage of the App you permit to enable certain functions of the device to find [the location of your device, Network KPIs at your location, Network Speed at your location] \n" +
                "\n" +
                "        </p>\n" +
                "        <a id=\"RefHeading8\"></a>\n" +
                "\n" +
                "        <h4 class=\"headTitle\">9. Third Party Applications, Websites &amp; Services:</h4>\n" +
                "\n" +
                "        <p>\n" +
                "          9.1.\tThe App may include links to other websites/applications, services offered by third party service providers/ applications or may display advertisements from third parties and other content that links to third party websites. Such websites/applications are governed by their respective privacy policies, which are out of the App\u2019s control. Use of any information you provide while using a third party website or application through the App, is governed by the privacy policy of the operator of the website / application / operator you are using/ visiting. That policy may differ from that of the App. If you can't find the privacy policy of any of such websites /application via a link from the website's homepage, you should contact the relevant website /application operator directly for more information.\n" +
                "        </p>\n" +
                "        \n" +
                "        <a id=\"RefHeading9\"></a>\n" +
                "\n" +
                "        <h4 class=\"headTitle\">10. Access, Correction and Deletion:</h4>\n" +
                "        <p>\n" +
                "          10.1.\tThe App strives hard to keep its records updated and accurate with your latest information. You shall be responsible to ensure that the information or data you provide from time to time is and shall be correct, current and updated and you have all the rights, permissions and consents to provide such information or data.\n" +
                "\t<p>\n" +
                "10.2.\tYou may note that deletion of certain information or withdrawal of consent may lead to cancellation of your access to the App or your access to certain features and services of the App. Additionally, we may not be able to process your request of correction, updating or deletion, in case the same is not supported by valid documents or data retention is required by the applicable law or law enforcement requests or under any judicial proceedings or it is extremely difficult to implement (such as requests related to backup copies or if a new system is required to process the request or change of technical design) or risks the privacy of other users.\n" +
                "\n" +
                "       \n" +
                "        <a id=\"RefHeading10\"></a>\n" +
                "\n" +
                "        </p><h4 class=\"headTitle\">11.Queries and Complaints:</h4>\n" +
                "        <p>\n" +
                "         11.1.\tWe are committed to protect your personal information collected and processed by us and look forward to your continued support for the same. In case of any feedback or concern regarding protection of your personal information, or any privacy-related feedback or concerns you may contact us via our Contact Us page.\n" +
                "        </p>\n" +
                "      </div>\n" +
                "    </div>\n" +
                "  \n" +
                "</body></html>"));

        // Without LinkMovementMethod, the anchor in the HTML would render but not respond to taps.
        nearestServerText.setMovementMethod(LinkMovementMethod.getInstance());


        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // finishAndRemoveTask exists from API 21 and also removes the task from recents.
                // Older versions only finish the activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    finishAndRemoveTask();
                } else {
                    finish();
                }

            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getScanLayout(HomeActivity.this).setVisibility(View.GONE);

                if (FeatureFlags.getInstance().isSpeedTestEnabled() && FeatureFlags.getInstance().isQuickTestEnabled()) {
                    // With both flags on, an active cell scan is left running after the scan
                    // layout is hidden. Otherwise the scan is stopped.
                    if (isCellScanActive(HomeActivity.this))
                        return;

                    stopScan(HomeActivity.this);

                } else {
                    // With either flag off, the gauges are updated and the scan is not touched.
                    updateGauges(HomeActivity.this);
                }
            }
        });
    }

    public void openAccountActivityFromTraiNotification() {

        AppLogger3.log(TAG, "openAccountActivityFromTraiNotification");
        try {
            AppLogger3.log(TAG, "" + isLocationPromptShown);

            // The accounts screen opens only once isLocationPromptShown is set; otherwise the call
            // does nothing. The extra tells AccountsActivity it was launched from the
            // notification. Exceptions are logged by message only.
            if (isLocationPromptShown) {
                Intent mIntent = new Intent(HomeActivity.this, AccountsActivity.class);
                mIntent.putExtra("launchFromTraiNotification", true);
                startActivity(mIntent);
            }

        } catch (Exception e) {
            AppLogger3.logError(TAG, e.getMessage());
        }
    }

    /**
     * Despite the name, this makes the menu visible, marks it closed and hides only addButton. A
     * null view is skipped.
     */
    public final void hideFloatingMenu() {

        ViewGroup menuGroup = floatingMenu;
        if (menuGroup != null) {
            menuGroup.setVisibility(View.VISIBLE);
            isFloatingMenuOpen = false;
        }
        if (addButton != null) {
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * Grows the speed test threads when the measured rate passes the last thread's threshold.
     * threadNo is passed through unchanged.
     */
    public final void checkRateAndIncreaseThread(double oldRate2, int threadNo) {

        AppLogger3.log(TAG, "checkRateAndIncreaseThreadNew -> " + oldRate2);

        ThreadInfo lastThread = SpeedTest.getInstance(appContext).getLastThread();

        DebugLog.log(TAG, "checkRateAndIncreaseThreadNew -> Last thread" + lastThread, appContext);

        // No threads are added once 32 are running. None are added either when there is no last
        // thread to read a threshold and buffer size from.
        if (lastThread != null && SpeedTest.getInstance(appContext).getThreadCount() < 32) {

            int threshold = lastThread.getThreshold();
            // The doubling below checks the size before doubling it. 262144 becomes 524288, then
            // 1048576, which is then kept. 786432 is still below the limit, so it doubles to
            // 1572864.
            int buffeSize = lastThread.getBufferSize();

            DebugLog.log(TAG, "checkRateAndIncreaseThreadNew threashold ->" + threshold + " bufferSize: " + buffeSize + " rate: " + oldRate2, appContext);

            if (oldRate2 > threshold) {

                // The step alternates. A threshold equal to cqiSampleCount is raised by
                // rateStepLarge, and any other threshold by cqiSampleCount. With cqiSampleCount 5
                // and rateStepLarge 10, threshold 5 gives 15, and 15 gives 20.
                int next = (threshold == cqiSampleCount) ? rateStepLarge : cqiSampleCount;
                DebugLog.log(TAG, "checkRateAndIncreaseThreadNew next->" + next, appContext);
                int nextThreshold = threshold + next;
                DebugLog.log(TAG, "checkRateAndIncreaseThreadNew nextThreshold->" + nextThreshold, appContext);
                // Buffer size doubles until it reaches 1 MiB
                int nextBufferSize = (buffeSize < 1048576) ? buffeSize * 2 : buffeSize;

                DebugLog.log(TAG, "checkRateAndIncreaseThreadNew nextBufferSize->" + nextBufferSize, appContext);

                // Threads are added only when the rate also clears the next threshold. A rate
                // between threshold and nextThreshold leaves the thread count unchanged.
                if (oldRate2 > nextThreshold) {
                    DebugLog.log(TAG, "checkRateAndIncreaseThreadNew increaseThreads", appContext);
                    SpeedTest.getInstance(appContext).startThreads(threadNo, nextThreshold, nextBufferSize);
                }
            }
        }
    }
}
