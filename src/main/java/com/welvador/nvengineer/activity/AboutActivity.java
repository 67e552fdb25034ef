/*
 * Shows an about screen with this app's version name, the installed versions of several companion
 * packages, and a privacy-policy panel that replaces the about content in place. onCreate sets the
 * layout, then initViews looks up the views, builds the action bar through addActionBar and
 * installs the click handlers. Only after that does loadSettings read the "Settings" preferences
 * and the version name, because it needs the context and views that initViews sets. When the
 * stored campaign login flag is true, refreshAppVersions fills the companion rows at creation and
 * again on each resume. The privacy row, the two action bar headings and the back key share one
 * toggle between aboutLayout and privacyPolicyLayout, and the screen closes only when the policy
 * panel is already hidden.
 */
package com.welvador.nvengineer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvador.nvengineer.R;

import unnamed.AppUtils;

/**
 * 	<b/><p>
 *         <p>
 * 	@OverView <p>
 *           This class manage about page
 *           </p>
 *           </p>
 */
public class AboutActivity extends Activity {
	/**
	 * Set to this activity at the start of initViews; loadSettings, refreshAppVersions and
	 * onBackPressed all use it, so none of them may run before initViews.
	 */
	public Context context;
	/**
	 * Opened on the preferences file named "Settings" in loadSettings; settingsPrefs below is
	 * opened on the same name, so both read the same stored values.
	 */
	public SharedPreferences prefs;
	public SharedPreferences settingsPrefs;
	/**
	 * loginStatus and campaignVisible are read from preferences with false as the default, so a
	 * store with no saved values counts as logged out and hidden.
	 */
	public boolean loginStatus;
	public boolean campaignVisible;
	/**
	 * Snapshot of "campaign_login_status" taken once in loadSettings. onResume tests this copy, so
	 * a flag stored while the activity lives takes effect only once the activity is created again.
	 */
	public boolean campaignLoggedIn;

	/**
	 * Companion-app rows: refreshAppVersions shows each one only when a version name is found for
	 * its package, and hides it otherwise.
	 */
	public LinearLayout ipToolsLayout;
	public LinearLayout aatLayout;
	public LinearLayout triQosLayout;
	public LinearLayout inBuildingLayout;
	public LinearLayout geobondLayout;
	public LinearLayout npTestLayout;
	public LinearLayout actionBarLayout;

	/**
	 * aboutLayout and privacyPolicyLayout are swapped by the toggle handlers, each of which sets
	 * one VISIBLE and the other GONE in the same step.
	 */
	public LinearLayout aboutLayout;
	public LinearLayout privacyPolicyLayout;

	public ImageView appLogo;

	public PackageInfo packageInfo = null;
	//Privacy Policy
	public LinearLayout privacyPolicyRow;
	/**
	 * Scroll container around the policy text; it is reset to the top each time the policy panel
	 * opens.
	 */
	public ScrollView privacyPolicyScroll;
	public TextView privacyPolicyText;
	/**
	 * Heading view inside the inflated action bar, assigned only by addActionBar. The handlers
	 * check it for null because it stays null until that call has run.
	 */
	public TextView headingText;
	/**
	 * Shows "Version " followed by the version name, for example "Version 3.4" when versionName is
	 * 3.4; filled in by loadSettings.
	 */
	public TextView versionText;
	/**
	 * Text parts of the companion rows; refreshAppVersions writes either " - Version x" or "-"
	 * into each of them.
	 */
	public TextView ipToolsText;
	public TextView aatText;
	public TextView triQosText;
	public TextView inBuildingText;
	public TextView geobondText;
	public TextView npTestText;
	public String title = null;

	public long timestamp = 0;



	/***
	 * Load preference
	 *
	 */

	public final void loadSettings() {

		// Both flags come from the "Settings" file and default to false when the key has never
		// been written.
		prefs = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
		loginStatus = prefs.getBoolean("campaign_login_status", false);
		campaignVisible = prefs.getBoolean("campaign_visibility_status", false);

		try {
			// Looks up this app's own package with flags 0, which requests only the basic package
			// fields; versionName is one of them.
			String appVersion =
					context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// Example: a versionName of 2.0.1 gives the text "Version 2.0.1".
			versionText.setText("Version " +appVersion);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup throws, the stack trace is printed and versionText keeps whatever text
			// the layout gave it.
			e.printStackTrace();
		}

		/*
		 * Load Campaign Selected/Login Status
		 */

		final String preferenceName = "Settings";

		// Same file name as prefs above, so this reads the same "campaign_login_status" value that
		// loginStatus already holds.
		settingsPrefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

		// This copy is the one that decides whether the companion version rows are refreshed, here
		// and in onResume.
		campaignLoggedIn = settingsPrefs.getBoolean("campaign_login_status", false);

		// Refreshing app versions if campaign login is active

		if(campaignLoggedIn) {
			// On a first start onResume follows onCreate straight away, so the rows are refreshed
			// twice in a row.
			refreshAppVersions();
		}
	}

	/***
	 * initialize view
	 *
	 */

	public final void initViews() {

		// Must come first, because addActionBar below and loadSettings afterwards both use
		// context.
		context = AboutActivity.this;

		versionText = (TextView) findViewById(R.id.tv_version);

		actionBarLayout = (LinearLayout) findViewById(R.id.layout_action_bar_about);

		appLogo =(ImageView) findViewById(R.id.img_app_logo);
		triQosLayout = (LinearLayout) findViewById(R.id.llTraiQos);
		aatLayout = (LinearLayout) findViewById(R.id.llAAT);
		triQosText = (TextView) findViewById(R.id.tv_triqs);
		aatText = (TextView) findViewById(R.id.tvAAT);
		// Inflates the shared bar into actionBarLayout and sets headingText as a side effect; the
		// policy row handler and onBackPressed rely on that field.
		addActionBar(context,actionBarLayout, "About");

		privacyPolicyRow = (LinearLayout) findViewById(R.id.layout_privacy_policy);
		privacyPolicyScroll = (ScrollView) findViewById(R.id.sv_privacy_policy_content);

		aboutLayout = (LinearLayout) findViewById(R.id.layout_about_base);
		privacyPolicyLayout = (LinearLayout) findViewById(R.id.layout_privacy_policy_content);
		privacyPolicyText = (TextView) findViewById(R.id.tv_privacy_policy_content);
		ipToolsLayout = (LinearLayout) findViewById(R.id.llIpTools);
		ipToolsText = (TextView) findViewById(R.id.tvIpTools);

		inBuildingLayout = (LinearLayout) findViewById(R.id.llInbuildingVersion3);
		inBuildingText = (TextView) findViewById(R.id.tvInBuildingVersion3);
		geobondLayout =(LinearLayout) findViewById(R.id.llNvGeobondDrive);
		npTestLayout =(LinearLayout) findViewById(R.id.ll_np_test);
		geobondText =(TextView) findViewById(R.id.tvNvGeobondDrive);
		npTestText =(TextView) findViewById(R.id.tv_np_test);

		// Html.fromHtml turns the fixed policy markup into styled text. Tags its converter does
		// not handle, such as the closing div and body, are ignored while their text is kept.
		privacyPolicyText.setText(
				Html.fromHtml("<p ALIGN=CENTER style=\"margin-bottom: 0.28cm\">\n" +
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
						"1.1.\tNetVelocity (hereinafter referred to as “App”, “we”, “our”, “us”) is committed to protecting and respecting your privacy.  \n" +
						"\t<p>\n" +
						"\n" +
						"1.2.\tThis policy (this “Privacy Policy”), together with the <a href=\"https://speedtest-terms.example/\">terms and conditions</a>  of the App outlines the App’s privacy practices regarding the collection, use and safeguard of your information through the App and the services offered thereupon. \n" +
						"\t<p>\n" +
						"1.3.\tBy using the App or registering or signing up for the App and submission of personal information; or if you are a minor, the submission of your personal information either by your parents (or your guardian) or by you with the permission of your parents (or guardian) to the App will be deemed as your acceptance of this Privacy Policy.\n" +
						"\t<p>\n" +
						"1.4.\tThe Terms are an electronic record in terms of the Information Technology Act, 2000 (as amended / re-enacted) (“IT Act\") and rules thereunder, and is published in accordance with the provisions of Rule 3 (1) of the of the Information Technology (Intermediaries Guidelines) Rules, 2011, which mandates for publishing of rules and regulations, privacy policy and terms of use for access or usage of Application. This electronic record is generated by a computer system and does not require any physical or digital signatures.\n" +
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
						"5.3.3.1.\tTo enable the App partners to improve their software, hardware and services designed for use with the App, we may also provide any such partner with a subset of diagnostic information that is relevant to that partner’s software, hardware and/or services, as long as the diagnostic information is in a form that does not personally identify you.\n" +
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
						"8.2\tBy clicking “I Accept” button or by usage of the App you permit to enable certain functions of the device to find [the location of your device, Network KPIs at your location, Network Speed at your location] \n" +
						"\n" +
						"        </p>\n" +
						"        <a id=\"RefHeading8\"></a>\n" +
						"\n" +
						"        <h4 class=\"headTitle\">9. Third Party Applications, Websites &amp; Services:</h4>\n" +
						"\n" +
						"        <p>\n" +
						"          9.1.\tThe App may include links to other websites/applications, services offered by third party service providers/ applications or may display advertisements from third parties and other content that links to third party websites. Such websites/applications are governed by their respective privacy policies, which are out of the App’s control. Use of any information you provide while using a third party website or application through the App, is governed by the privacy policy of the operator of the website / application / operator you are using/ visiting. That policy may differ from that of the App. If you can't find the privacy policy of any of such websites /application via a link from the website's homepage, you should contact the relevant website /application operator directly for more information.\n" +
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
						"</body></html>")
		);
		// Without a LinkMovementMethod the link inside the policy text would render but not react
		// to taps; with it, a tap opens the link.
		privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());


		appLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


			}
		});


		// Opens the policy panel inside this same activity instead of starting another screen.
		privacyPolicyRow.setOnClickListener(new View.OnClickListener() {

			@Override

			public void onClick(View v) {

				// The heading switches to "Privacy Policy" while the panel is open; the back
				// handlers set it to "About" again.
				if(headingText!=null){
					headingText.setText("Privacy Policy");

				}
				// Scrolls back to the top so the policy always opens at its beginning, even if it
				// was scrolled down on an earlier visit.
				privacyPolicyScroll.scrollTo(0,0);
				// About is hidden and the policy shown in one step, so only one of the two panels
				// is ever visible after a tap.
				aboutLayout.setVisibility(View.GONE);
				privacyPolicyLayout.setVisibility(View.VISIBLE);

			}
		});

	}



	//
	//Add action bar

	public TextView addActionBar(Context mcontext,LinearLayout actionBar, String title) {

		Activity mactivty = (Activity) mcontext;


		// Inflated with no parent, so the layout's own root size settings are not applied; the
		// params passed to addView set the size instead: full width, with height wrapped to the
		// content.
		LinearLayout llBar = (LinearLayout) LayoutInflater.from(mcontext).inflate(R.layout.layout_actionbar, null);
		actionBar.addView(llBar, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		// The lookups run on llBar, not on the activity, so these ids are resolved inside the
		// freshly inflated bar.
		ImageView imgToolbarIcon = (ImageView) llBar.findViewById(R.id.img_netvelocity_icon);
		TextView tvScreenHeading = (TextView) llBar.findViewById(R.id.tv_screen_heading);
		headingText = (TextView) llBar.findViewById(R.id.tv_screen_heading_name);
		LinearLayout llMore= (LinearLayout) llBar.findViewById(R.id.layout_more);
		// Hides the "more" section and shows both heading views, so the bar shows only the title
		// on this screen.
		llMore.setVisibility(View.GONE);
		tvScreenHeading.setVisibility(View.VISIBLE);
		headingText.setVisibility(View.VISIBLE);
		// initViews passes "About"; the handlers in this class later switch this text between
		// "About" and "Privacy Policy".
		headingText.setText(title);


		imgToolbarIcon.setImageResource(R.drawable.icon_green);
		// The icon is given an image but is then hidden, so it takes no space in the bar here.
		imgToolbarIcon.setVisibility(View.GONE);


		// Tapping the screen heading works like the back key: it closes the policy panel if that
		// is open, and otherwise leaves the activity.
		tvScreenHeading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(privacyPolicyLayout.getVisibility()==View.VISIBLE){
					if(headingText!=null){
						headingText.setText("About");
					}
					aboutLayout.setVisibility(View.VISIBLE);
					privacyPolicyLayout.setVisibility(View.GONE);
				}else{
					// Asks AppUtils to hide the soft keyboard for this context, then finishes the
					// activity.
					AppUtils.getInstance(mcontext).hideSoftKeyboard(mcontext);
					finish();
				}


			}
		});		
		// Same logic as the heading handler above and onBackPressed; all three must change
		// together to keep the back behaviour consistent.
		headingText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(privacyPolicyLayout.getVisibility()==View.VISIBLE){
					if(headingText!=null){
						headingText.setText("About");
					}
					aboutLayout.setVisibility(View.VISIBLE);
					privacyPolicyLayout.setVisibility(View.GONE);
				}else{
					AppUtils.getInstance(mcontext).hideSoftKeyboard(mcontext);
					finish();
				}

			}
		});		

		// initViews ignores this return value and relies on the headingText field set above.
		return headingText; 

	}

	public final void refreshAppVersions() {
		/*
		 * Read the installed versions of the companion apps
		 */

		try {
			// A null version name is treated as a missing package, which hides the row. Otherwise,
			// for example "5.0", the row is shown with " - Version 5.0".
			String inBuildingVersion = AppUtils.getInstance(context).getPackageVersionName("com.welvador.inbuildingv3");
			if(inBuildingVersion!=null) {
				inBuildingLayout.setVisibility(View.VISIBLE);
				inBuildingText.setText(" - Version " + inBuildingVersion);
			}else {
				inBuildingLayout.setVisibility(View.GONE);
				// Resets the text to "-" even though the row is hidden, so a version shown on an
				// earlier refresh is not left behind.
				inBuildingText.setText("-");

			}
			// Same show-or-hide pattern for the next companion package, written into the triQos
			// row.
			String triQsVersion = AppUtils.getInstance(context).getPackageVersionName("com.welvador.nvtraiqos");
			if(triQsVersion!=null) {
				triQosLayout.setVisibility(View.VISIBLE);
				triQosText.setText(" - Version " + triQsVersion);
			}else {
				triQosLayout.setVisibility(View.GONE);
				triQosText.setText("-");

			}
			// The result of this lookup is shown in the ipTools row, using the same show-or-hide
			// pattern.
			String ipToolsVersion = AppUtils.getInstance(context).getPackageVersionName("com.jio.nptest");
			if( ipToolsVersion!=null) {
				ipToolsLayout.setVisibility(View.VISIBLE);
				ipToolsText.setText(" - Version " + ipToolsVersion);
			}else {
				ipToolsLayout.setVisibility(View.GONE);
				ipToolsText.setText("-");

			}
			// Same pattern for the geobond row.
			String geobondVersion = AppUtils.getInstance(context).getPackageVersionName("com.welvador.nvgeobonddrive");
			if(geobondVersion!=null) {
				geobondLayout.setVisibility(View.VISIBLE);
				geobondText.setText(" - Version " + geobondVersion);
			}else {
				geobondLayout.setVisibility(View.GONE);
				geobondText.setText("-");

			}
			// Same pattern for the aat row, the last of the five lookups.
			String aatVersion = AppUtils.getInstance(context).getPackageVersionName("com.nvengineer.aat");
			if(aatVersion!=null) {
				aatLayout.setVisibility(View.VISIBLE);
				aatText.setText(" - Version " + aatVersion);
			}else {
				aatLayout.setVisibility(View.GONE);
				aatText.setText("-");

			}
		}catch (Exception e){
			// One try covers all five lookups. If one throws, the rows after it are left as they
			// were, and the exception is only printed.
			e.printStackTrace();

		}

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Back first closes an open policy panel and puts the "About" heading back; only when the
		// panel is already hidden does it hide the keyboard and finish.
		if(privacyPolicyLayout.getVisibility()==View.VISIBLE){
			if(headingText!=null){
				headingText.setText("About");
			}
			aboutLayout.setVisibility(View.VISIBLE);
			privacyPolicyLayout.setVisibility(View.GONE);
		}else{
			AppUtils.getInstance(context).hideSoftKeyboard(context);
			finish();
		}
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById searches this content view
		// and would find none of the ids without it.
		setContentView(R.layout.layout_about);

		initViews();

		// Runs after initViews because it writes to versionText and reads preferences through
		// context, both of which initViews sets.
		loadSettings();
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on each resume keeps the rows in step with packages installed or removed
		// while the user was away; on a first start this repeats the call made in loadSettings.
		if(campaignLoggedIn) {
			refreshAppVersions();
		}
	}


}
