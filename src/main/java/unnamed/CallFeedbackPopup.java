/*
 * Shows a call-feedback overlay that is added to a WindowManager, collects a star rating and then
 * one of three location types, and uploads the result. On submit it builds a Feedback with signal,
 * device, location and battery data, serializes it with Gson, encrypts it and posts it in a
 * background task; if the upload fails, the Feedback is saved to the local database instead. The
 * constructor must run telephony setup, view lookup and location lookup in that order, because
 * view setup creates the Feedback that the location step writes into. Swiping the overlay down
 * removes it and posts a high-priority notification whose tap and delete intents both go to
 * EndCallReciever.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.Feedback;
import com.welvador.nvengineer.callFeedBack.EndCallReciever;
import com.welvador.nvengineer.callFeedBack.OpenFeedBackPopupService;

import java.util.Date;

public class CallFeedbackPopup implements View.OnClickListener {
    public View rootView;
    public ImageButton manageFriendsButton;
    public LinearLayout indoorLayout, outdoorLayout, movingLayout, testAreaLayout;
    public FrameLayout dropDownLayout;
    /**
     * True only while the rating bar holds a nonzero value; taps on the location images are
     * ignored until then.
     */
    public boolean hasRating = false;
    public Button submitButton;
    public float rating;
    public RatingBar ratingBar;
    /**
     * Counts nonzero rating changes. Only the first one, when the count is still 0, forces the
     * submit button off.
     */
    public int ratingCount;
    public WindowManager windowManager;
    public TelephonyManager telephonyManager;
    public ImageView indoorImage, outdoorImage, movingImage;
    /**
     * Both stay null when no last known location exists, and buildFeedback then writes nulls into
     * the Feedback.
     */
    public Double latitude = null, longitude = null;
    public boolean locationSelected = false;
    public String locationType, address;
    public LinearLayout popDownLayout;
    public LinearLayout mainLayout;
    public LinearLayout slideUpLayout;
    public Feedback feedback;
    public Context context;
    public static final String TAG = CallFeedbackPopup.class.getSimpleName();
    /**
     * Static, so all instances share it, and it is set only by showNotification. The upload task
     * reads it to cancel notification 1025, and skips that step while it is still null.
     */
    public static NotificationManager notificationManager;
    /**
     * initViews creates the Feedback, so it must run before getLocationAndAddress, which calls
     * setLatitude on it.
     */
    public CallFeedbackPopup(Context context, View layout, WindowManager windowManager) {
        this.context = context;
        this.rootView = layout;
        this.windowManager = windowManager;
        initTelephony();
        initViews();
        getLocationAndAddress();
    }

    /**
     * Builds the broadcast that runs when the notification is dismissed. FLAG_CANCEL_CURRENT
     * replaces any earlier PendingIntent with the same request code, here 1025 from
     * showRatingNotification.
     */
    public static PendingIntent createDeleteIntent(Context context, int id) {
        Intent intent = new Intent(context, EndCallReciever.class);
        intent.setAction("com.welvador.nvengineer.notificationId");
        PendingIntent pendingIntent = null;
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                    id,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE
            );
        }else{
            pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                    id,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT
            );
        }
        return pendingIntent;
    }

    /**
     * Call this rather than showRatingNotification directly: it sets the static
     * notificationManager, which showRatingNotification uses without a null check.
     */
    public static void showNotification(Context context) {

            AppLogger.log("notification", "inside generateNotification");
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            CallFeedbackPopup.showRatingNotification(context);

    }
    public static void showRatingNotification(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.welvador.nvengineer.CustomDialog");
        intent.setClass(context, EndCallReciever.class);
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent
            // for the tap action instead of creating new ones.
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo_notification_new);

        Notification.Builder builder;
        // Notifications need a channel from Android O. Creating the same "call_feedback" id on
        // every call does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("call_feedback",
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, "call_feedback");
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setStyle(new Notification.BigTextStyle(builder).bigText("Rate Your Call Experience")
                .setBigContentTitle(context.getString(R.string.app_name)))
                .setContentTitle(context.getString(R.string.app_name)).setContentText("Rate Your Call Experience")
                .setSmallIcon(R.drawable.about_netvelocity_logo).setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true).setLargeIcon(bmp).setPriority(Notification.PRIORITY_HIGH).setDeleteIntent(createDeleteIntent(context, 1025));

        // Id 1025 is the one onPostExecute cancels after an upload. Posting again with it replaces
        // the earlier notification rather than adding one.
        notificationManager.notify(1025,builder.build());

    }

    /**
     * Submits only when a nonzero rating and a location type are both set. The rating bar and the
     * other controls are disabled first, so later taps cannot change the values or start a second
     * upload.
     */
    public final void trySubmit() {
        if (hasRating && locationSelected) {
            ratingBar.setEnabled(false);
            disableViews();
            uploadFeedback();
        }
    }

    public final void disableViews() {
        submitButton.setEnabled(false);
        indoorImage.setEnabled(false);
        outdoorImage.setEnabled(false);
        movingImage.setEnabled(false);
        manageFriendsButton.setEnabled(false);
        popDownLayout.setEnabled(false);
    }

    @Override
    public void onClick(View view) {

        try {

            // Any exception in a branch is printed and swallowed, for example
            // WindowManager.removeView throwing when the overlay is no longer attached.
            switch (view.getId()) {
                case R.id.img_btn_manage_friends:
                    // Closes the overlay and stops the popup service without submitting anything.
                    mainLayout.setEnabled(false);
                    context.stopService(new Intent(context, OpenFeedBackPopupService.class));
                    windowManager.removeView(rootView);
                    break;
                case R.id.img_indoor_rating:
                    // Each location branch clears all three highlights, highlights its own image,
                    // records the label and enables the submit button with white text. Before a
                    // rating exists the tap does nothing.
                    if (hasRating) {
                        resetRatingImages();
                        indoorImage.setImageResource(R.drawable.callfeedback_indoor_select);
                        locationType = "Indoor";
                        locationSelected = true;
                        submitButton.setEnabled(true);
                        submitButton.setTextColor(Color.WHITE);

                    }
                    break;
                case R.id.img_outdoor_rating:
                    if (hasRating) {
                        resetRatingImages();
                        outdoorImage.setImageResource(R.drawable.callfeedback_outdoor_select);
                        locationType = "Outdoor";
                        locationSelected = true;
                        submitButton.setEnabled(true);
                        submitButton.setTextColor(Color.WHITE);

                    }
                    break;
                case R.id.img_moving_rating:
                    if (hasRating) {
                        resetRatingImages();
                        movingImage.setImageResource(R.drawable.callfeedback_moving_select);
                        locationType = "Moving";
                        locationSelected = true;
                        submitButton.setEnabled(true);
                        submitButton.setTextColor(Color.WHITE);
                    }
                    break;
                case R.id.btn_submit_feedback:
                    if (hasRating) {
                        trySubmit();
                    }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the provider's last known location without waiting for a new fix. When a fix exists,
     * its coordinates are copied into the fields and into the Feedback, and an address lookup
     * starts.
     */
    public final void getLocationAndAddress() {


        LocationProvider locationProvider = LocationProvider.getInstance(context);

        Location currentLocation = locationProvider.getLastLocation();

        if (currentLocation != null) {
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
            feedback.setLatitude(latitude);
            feedback.setLongitude(longitude);
        }
        AppLogger.log(TAG,"inside getAddress" + latitude + " " + longitude);

        // Latitude and longitude are always set together, so this is true exactly when a location
        // was found.
        if (latitude != null || longitude != null) {
            //Look up a readable address once a coordinate is known
            AppLogger.log(TAG,"inside getAddress");
            final AddressLookupTask addressLookupTask = new AddressLookupTask();
            // THREAD_POOL_EXECUTOR lets the lookup run in parallel rather than queue behind other
            // AsyncTasks on the default serial executor.
            addressLookupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void initTelephony() {
        SignalMonitor.getInstance(context).restartListening();

        if(telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

    }

    public void initViews() {
        indoorImage = (ImageView) rootView.findViewById(R.id.img_indoor_rating);
        outdoorImage = (ImageView) rootView.findViewById(R.id.img_outdoor_rating);
        movingImage = (ImageView) rootView.findViewById(R.id.img_moving_rating);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        dropDownLayout = (FrameLayout) rootView.findViewById(R.id.drop_down);
        manageFriendsButton = (ImageButton) rootView.findViewById(R.id.img_btn_manage_friends);
        manageFriendsButton.setOnClickListener(this);
        indoorLayout = (LinearLayout) rootView.findViewById(R.id.layout_indoor_rating);
        indoorImage.setOnClickListener(this);
        outdoorLayout = (LinearLayout) rootView.findViewById(R.id.layout_outdoor_rating);
        outdoorImage.setOnClickListener(this);
        movingLayout = (LinearLayout) rootView.findViewById(R.id.layout_moving_rating);
        movingLayout.setOnClickListener(this);
        movingImage.setOnClickListener(this);
        testAreaLayout = (LinearLayout) rootView.findViewById(R.id.layout_test_area);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit_feedback);
        popDownLayout = (LinearLayout) rootView.findViewById(R.id.pop_down_layout);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.main_layout);
        slideUpLayout = (LinearLayout) rootView.findViewById(R.id.layout_slideup);
        // A failure while attaching listeners is only printed, so the submit listener and the
        // Feedback below are still set up.
        try {
            setupListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Submit clicks go straight to trySubmit, which checks both the rating and the location
        // itself.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trySubmit();
            }

        });
        // Created last; getLocationAndAddress and buildFeedback both write into this object.
        feedback = new Feedback();
    }

    /**
     * Unlike resetRatingImages, this also clears the chosen location type, so submitting needs a
     * fresh location tap.
     */
    public final void resetViews() {
        indoorImage.setImageResource(R.drawable.callfeedback_indoor);
        outdoorImage.setImageResource(R.drawable.callfeedback_outdoor);
        movingImage.setImageResource(R.drawable.callfeedback_moving);
        locationType = null;
        locationSelected = false;
    }



    public final void setupListeners() {
        // A swipe down closes the overlay without submitting and turns the prompt into a
        // notification.
        mainLayout.setOnTouchListener(new SwipeDownListener(context) {

            @Override
            public void onSwipeDown() {
                mainLayout.setEnabled(false);
                dropDownLayout.setEnabled(false);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_top_to_down);
                dropDownLayout.startAnimation(animation);
                disableViews();
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        CallFeedbackPopup.showNotification(context);
                        windowManager.removeView(rootView);
                    }
                };

                // The 900 ms delay lets the drop animation play before the notification is posted
                // and the view is removed.
                handler.postDelayed(r, 900);
            }

        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float inputRating, boolean fromUser) {
                // The first rating change of any value reveals the location section with a
                // slide-up animation.
                if (slideUpLayout.getVisibility() == View.GONE) {
                    mainLayout.setBackgroundResource(R.drawable.bg_callfeedback);
                    slideUpLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.feedback_data_slide_up_callfeedback);
                    slideUpLayout.startAnimation(animation);
                }
                // For example, a rating of 3 sets hasRating and, on this first change, disables
                // submit. Tapping Outdoor then enables it. Dragging back to 0 clears the location
                // and dims the button again.
                if (inputRating != 0) {
                    rating = inputRating;
                    hasRating = true;
                    if (!locationSelected) {
                        resetRatingImages();
                    }

                    if (ratingCount == 0)
                        submitButton.setEnabled(false);
                    ratingCount++;
                } else {
                    hasRating = false;
                    resetViews();
                    disableSubmitButton();
                }
            }
        });

    }

    public final void resetRatingImages() {
        indoorImage.setImageResource(R.drawable.callfeedback_indoor);
        outdoorImage.setImageResource(R.drawable.callfeedback_outdoor);
        movingImage.setImageResource(R.drawable.callfeedback_moving);
    }

    /**
     * Writes into the existing Feedback, which may already hold coordinates and an address, and
     * returns that same object for upload or offline storage.
     */
    public final Feedback buildFeedback() {

        feedback = CaptureHelper.getInstance(context).captureSignalParameters(feedback);

        // These overwrite the Feedback with the current fields, nulls included. If the address
        // lookup has not finished yet, whereHappened gets whatever address holds at this point.
        feedback.setLatitude(latitude);
        feedback.setLongitude(longitude);
        feedback.setWhereHappened(address);

        feedback.setImsi(HardwareInfo.getInstance(context).getSubscriberId());
        feedback.setImei(HardwareInfo.getInstance(context).getImei());
        feedback.setModel(HardwareInfo.getInstance(context).getModel());
        feedback.setDeviceOS(HardwareInfo.getInstance(context).getAndroidRelease());
        feedback.setMake(HardwareInfo.getInstance(context).getManufacturer());

        // Only the first element is used; when it is null, the Feedback's network type is left as
        // it was.
        String networkType = NetworkUtils.getInstance(context).getNetworkType()[0];
        if(networkType != null) {
            feedback.setNetworkType(networkType);
        }

        feedback.setTestArea(locationType);
        feedback.setFeedbackType("Call FeedBack");
        feedback.setStarRating(rating);
        // The time of submission in milliseconds since the epoch, not the time of the call.
        feedback.setWhenHappened(new Date().getTime());
        CaptureHelper.getInstance(context).addBatteryDetails(feedback);

        return feedback;
    }

    public final void disableSubmitButton() {
        submitButton.setEnabled(false);
        // This is white with alpha 0x73, about 45% opacity, so the button looks dimmed.
        submitButton.setTextColor(0x73FFFFFF);
    }

    /**
     * Runs off the main thread and writes the shared address field and the Feedback directly; it
     * returns nothing and has no onPostExecute.
     */
    public class AddressLookupTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... urls) {
            address = AppConfig.fetchAddressFromGoogle(context, latitude, longitude);

            AppLogger.log(getTag(), "current address:" + address);
            feedback.setWhereHappened(address);
            return null;
        }
    }

    /**
     * The JSON is built from the Feedback before encryption; its length is logged only.
     */
    public void uploadFeedback() {
        AppLogger.log(TAG,"inside UploadFeedBack");
        Feedback feedback = buildFeedback();

        String jsonString = new Gson().toJson(feedback);
        AppLogger.log(TAG,"feedback Json length " + jsonString.length());
        Log.d("feedback", "feedback Json length " + jsonString.length());

        // Parameter 0 is the endpoint URL and parameter 1 is the JSON body. execute uses the
        // default serial executor.
        new FeedbackUploadTask(feedback).execute(ApiUrls.host + ApiUrls.CONFIG_FA, jsonString);
    }

    public class FeedbackUploadTask extends AsyncTask<String, String, String> {
        public Feedback feedback;

        public FeedbackUploadTask(Feedback feedback) {
            this.feedback = feedback;
        }

        @Override
        public String doInBackground(String... urls) {
            AppLogger.log(getTag(), "doInBackground(): uploadJsonTask");
            // Retries encryption while the result fails the decodability check. The first result
            // and four retries are checked; when a fifth retry is produced, the task gives up and
            // returns null, and onPostExecute then stores the Feedback offline.
            String uploadJsonEncoded = AesGcmHelper.encrypt(urls[1]);
            int i = 0;
            while(!AppConfig.getInstance(context).isEncodedStringDecodable(uploadJsonEncoded)) {
                uploadJsonEncoded = AesGcmHelper.encrypt(urls[1]);
                ++i;
                if(i >= 5)
                    return null;
            }

            uploadJsonEncoded = "\"" + uploadJsonEncoded + "\""; // the encoded body is sent wrapped in double quotes
            AppLogger.log(getTag(), "doInBackground(): uploadJsonEncoded" + uploadJsonEncoded);
            String response = new ServerClient(context).uploadJsonByOid(urls[0], uploadJsonEncoded, null);

            // A null response, like a failed encryption, falls through to the offline-save branch
            // in onPostExecute.
            if(response == null) {
                return null;
            }
            Log.d("feedback", "feedback response" + response);
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            AppLogger.log(getTag(), "uploadJsonTask(): reponse:" + response);
            super.onPostExecute(response);

            try {
                String responseMessage;
                // Success means the body equals this exact JSON string, ignoring case; any other
                // body, including valid JSON with different spacing, counts as failure.
                if (response != null && response.equalsIgnoreCase("{\"result\":\"success\"}")) {
                    responseMessage = "Thank You";

                } else {
                    responseMessage = "Feedback not submitted due to server problem";
                    // Before saving for a later retry, the current network type is recorded in the
                    // Feedback.
                    feedback.setNetworkTypeWhenWifi(CaptureHelper.getInstance(context).getNetworkType());
                    DbController.getInstance(context).insertFeedback(feedback);
                }
                AppLogger.log(getTag(), "Message respnse" + responseMessage);
                // These run whether the upload succeeded or failed: the rating notification is
                // cleared and the popup service is stopped.
                if(notificationManager!=null) notificationManager.cancel(1025);
                context.stopService(new Intent(context, OpenFeedBackPopupService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // can use UI thread here
        @Override
        public void onPreExecute() {
            // This runs on the UI thread before the background work, so the overlay is removed and
            // the thank-you toast appears before the outcome is known.
            super.onPreExecute();
            windowManager.removeView(rootView);
            Toast.makeText(CallFeedbackPopup.this.context, "Thank you for the feedback", Toast.LENGTH_SHORT).show();
        }
    }

    public static String getTag() {
        return TAG;
    }
}
