/*
 * Runs a chat assistant in a full-height bottom-sheet dialog that takes typed or spoken questions,
 * records them and the replies in a message list, and answers aloud. A mic click checks network
 * and record permission, then startListening toggles SpeechRecognizerManager; onResult, onError
 * and onNoMatch restore the mic button and clear isListening. Typed text and recognized speech
 * both go to sendMessage, which records the user message and adds ChatBotResponder's reply as a
 * bot message 500 ms later. The TextToSpeech engine is rebuilt on every resume, and onInit picks
 * the spoken greeting from HomeActivity.deepLinkData.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.activity.SettingActivity;
import com.welvador.nvengineer.chatbot.utils.SpeechProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ChatBotFragment extends BaseDialog implements View.OnClickListener, SpeechCallback, SpeechRecognizerManager.SpeechListener,
        TextToSpeech.OnInitListener {

    /**
     * Static, so every instance shares it; onCreate sets it from getActivity(), and it is used for
     * preferences, speech, colors and network checks.
     */
    public static Context context;
    public FrameLayout keyLayout;
    public RelativeLayout micButton;
    public ImageView upButton;
    public EditText messageInput;
    /**
     * Raw list of CacheEntryInfo entries, type "1" for user and "2" for bot; initViews creates a
     * new list each time the views are built.
     */
    public ArrayList messageList;
    public LinearLayout progressContainer;
    public LinearLayout textContainer;
    public SpeechProgressView speechProgressView;
    public RelativeLayout mainLayout;
    public TextToSpeech textToSpeech;
    /**
     * True until the first bot message is added; initViews queues the welcome message only while
     * it holds.
     */
    public boolean isWelcomePending;
    /**
     * Passed to ChatBotResponder with every message; it stays false if the setup in onCreate
     * throws.
     */
    public boolean isAssistantEnabled;
    public View rootView;
    public TextView thankText;
    /**
     * Kept so onPause and onDestroyView can cancel greetings still waiting on uiHandler.
     */
    public Runnable helpRunnable, welcomeRunnable;
    public TextView assistanceText;
    public TextView needToDoText;
    public RelativeLayout needToDoLayout;
    public final Handler handler = new Handler();
    public boolean hasSpoken = false;
    /**
     * Request code that onRequestPermissionsResult matches.
     */
    private static final int REQUEST_RECORD_PERMISSION = 101;
    /**
     * Mirrors whether the recognizer was started; startListening uses it to choose between
     * starting and stopping.
     */
    public boolean isListening = false;

    /**
     * Runs the greetings and the 2000 ms delayed actions on the looper of the thread that created
     * the fragment.
     */
    public Handler uiHandler = new Handler();

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = View.inflate(getContext(), R.layout.chatbot_fragment_new, null);
        dialog.setContentView(view);
        rootView = view;
        // The sheet container is the content view's parent, so its layout params hold the
        // CoordinatorLayout behavior that receives the hide callback below.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        View parentLayout = (View) view.getParent();
        parentLayout.setFitsSystemWindows(true);

        // Kept in a static field, so each new dialog replaces the behavior stored by an earlier
        // one.
        bottomSheetBehavior = BottomSheetBehavior.from(parentLayout);

        view.measure(0, 0);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        // The peek height is the full display height, so even the collapsed sheet shows at full
        // height; for example, a 2000-pixel-tall display gives a 2000-pixel peek.
        bottomSheetBehavior.setPeekHeight(height);

        // The callback is set only when the container's behavior is a BottomSheetBehavior.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }
        initViews(view);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Acting only on ACTION_UP keeps one back press from being handled twice, once on
                // key down and once on key up.
                if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_UP) {
                    // While the settings popup flag is set, back closes that popup and clears both
                    // flags instead of the dialog; if the flag is set but PopupHolder holds no
                    // popup, nothing is closed.
                    if (SettingActivity.popupShowing) {
                        PopupWindow popup = PopupHolder.popupWindow;
                        if (popup != null) {
                            popup.dismiss();
                            SettingActivity.popupShowing = false;
                            SettingActivity.historyRetentionShowing = false;
                            return true;
                        }
                    } else {
                        arg0.dismiss();
                    }
                }
                // Closing the popup consumes the key event; otherwise it is not consumed.
                return false;
            }
        });

    }

    /**
     * Swiping the sheet fully down reaches STATE_HIDDEN, and dismiss then ends the dialog instead
     * of leaving it open with no visible sheet.
     */
    public BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                reset();
                dismiss();
            }
        }
    };

    public static BottomSheetBehavior bottomSheetBehavior;

    public final void reset() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to happen before setupDialog builds the views, because initViews reads this
        // static context for colors and the layout manager.
        context = getActivity();
        // The host must be an Activity (HomeActivity). This cast is outside the try.
        Activity activity = (Activity) context;
        // Set before the views exist so initViews queues the welcome message; addBotMessage clears
        // it later.
        isWelcomePending = true;
        // A failure in recognizer setup or in the dual-SIM check is only printed, and
        // isAssistantEnabled then stays false.
        try {
            SpeechRecognizerManager.init(activity);
            isAssistantEnabled = NetworkParamHelper.getInstance(context).isDualSimPhone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Stopping and releasing the engine and dropping pending greetings keeps anything from
        // speaking through a shut-down engine after the views are gone.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        uiHandler.removeCallbacks(helpRunnable);
        uiHandler.removeCallbacks(welcomeRunnable);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("Bottom", "OnResume", context);
        // Any engine from an earlier resume is shut down first, so only one engine exists at a
        // time; onInit then runs again and replays the greeting.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        textToSpeech = new TextToSpeech(context, this);
        // 0.9 is slightly slower than the normal rate of 1.0.
        textToSpeech.setSpeechRate(0.9f);
        // Reads HomeActivity.deepLinkData again each time the dialog comes back.
        updateNeedToDoVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here means a pause within 3000 ms of init drops the pending "How may i help
        // you" prompt.
        if (helpRunnable != null)
            uiHandler.removeCallbacks(helpRunnable);
        if (welcomeRunnable != null)
            uiHandler.removeCallbacks(welcomeRunnable);
        DebugLog.log("on Pause", "OnResume", context);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the recognizer singleton that onCreate initialised.
        SpeechRecognizerManager.getInstance().destroy();
    }

    @Override
    public void openWebsite() {
        speak("Open Acme.example");
        // The chat-bot preference flag is set 2000 ms after the phrase is queued.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppPreferences.getInstance(context).setChatBot(true);
            }
        }, 2000);
    }

    @Override
    public void performSpeedTest() {
        speak("Perform Speed Test");
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is set first; the cast then needs the host activity to be a
                // HomeActivity before its test starts.
                AppPreferences.getInstance(context).setChatBot(true);
                ((HomeActivity) context).dismissProgressAndStart();
            }
        }, 2000);
    }

    @Override
    public void performVideoTest() {
        speak("Perform Video Test");
        // Like performSpeedTest, the follow-up runs 2000 ms after the phrase is queued, once the
        // chat-bot flag is set.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppPreferences.getInstance(context).setChatBot(true);
                YoutubeAnalyzerManager.getInstance(context).fetchVideoUrl("Small", null);
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_up:
                dismiss();
                break;
            // btn_mic and bt_mic behave the same apart from the phrase spoken when offline;
            // without record permission the request goes out, and listening starts only once it is
            // granted.
            case R.id.btn_mic:
                if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    if (FeatureFlags.getInstance().hasRecordPermission()) {
                        startListening();
                    } else {
                        requestRecordPermission();
                    }
                } else {
                    speak("Please try again...");
                    // Resets the mic UI and the listening flag even though nothing was started.
                    stopListening();
                }
                break;

            case R.id.bt_mic:
                if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    if (FeatureFlags.getInstance().hasRecordPermission()) {
                        startListening();
                    } else {
                        requestRecordPermission();
                    }
                } else {
                    speak("Network Not Available");
                    stopListening();

                }
                break;

            case R.id.btn_send:
                String text = this.messageInput.getText().toString().trim();
                // Whitespace-only input is ignored; for example, "  " trims to an empty string and
                // nothing is sent.
                if (!text.isEmpty()) {

                    sendMessage(text);
                }
                break;
            case R.id.btn_key:
                // Hiding the keyboard panel also stops any running recognition.
                keyLayout.setVisibility(View.GONE);
                if (isListening) {
                    stopListening();
                }
                break;
            default:
                break;
        }

    }

    public final void initViews(View view) {
        upButton = (ImageView) view.findViewById(R.id.ib_up);
        mainLayout = (RelativeLayout) view.findViewById(R.id.llMainLayout);
        RelativeLayout speakLayout = (RelativeLayout) view.findViewById(R.id.rlSpeakIcon);

        needToDoText = (TextView) view.findViewById(R.id.tvNeedToDO);
        // micButton is bt_mic; while listening, its visibility is swapped with progressContainer.
        micButton =  view.findViewById(R.id.bt_mic);
        upButton.setOnClickListener(this);

        messageList = new ArrayList();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setStackFromEnd(true);
        progressContainer = (LinearLayout) view.findViewById(R.id.ll_progressView);
        speechProgressView = (SpeechProgressView) view.findViewById(R.id.progress);

        // Four colors, in this order, for the listening animation.
        int[] colors = new int[]{
                ContextCompat.getColor(context, R.color.chatbot_blue),
                ContextCompat.getColor(context, R.color.chatbot_red),
                ContextCompat.getColor(context, R.color.chatbot_yellow),
                ContextCompat.getColor(context, R.color.chatbot_green)
        };
        speechProgressView.setColors(colors);

        textContainer = (LinearLayout) view.findViewById(R.id.ll_text);
        micButton.setOnClickListener(this);
        keyLayout = (FrameLayout) view.findViewById(R.id.fl_key);
        messageInput = (EditText) view.findViewById(R.id.et_message);
        view.findViewById(R.id.btn_key).setOnClickListener(this);
        view.findViewById(R.id.btn_mic).setOnClickListener(this);
        view.findViewById(R.id.btn_send).setOnClickListener(this);
        // Only a build that happens while the flag is still true queues the welcome text; once any
        // bot message has been added, the flag is false.
        if (isWelcomePending)
            addBotMessage(getResources().getString(R.string.welcome_message), "welcome");

        thankText = (TextView) view.findViewById(R.id.tvThank);
        assistanceText = (TextView) view.findViewById(R.id.tvAssistance);
        needToDoLayout = (RelativeLayout) view.findViewById(R.id.llNeedToDo);
        // Must follow the lookups above, since it writes to thankText and needToDoLayout.
        updateNeedToDoVisibility();

    }

    /**
     * Also called when nothing is listening, as with offline clicks or a null result.
     */
    public void stopListening() {
        micButton.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);

        SpeechRecognizerManager.getInstance().stopListening();
        isListening = false;
    }

    public final void startListening() {
        // The UI switches to the listening view before the toggle, so on a second call
        // stopListening switches it straight back.
        micButton.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);

        if (!isListening) {
            // This fragment is passed as the callback target for the recognition outcome.
            SpeechRecognizerManager.getInstance().startListening(speechProgressView, context, this);
            isListening = true;
        } else {
            stopListening();
        }
    }

    public final void sendMessage(String message) {
        addUserMessage(message);
        // The reply is read through its "msg" and "key" entries; a missing entry just gives a null
        // message or key.
        HashMap<String, String> responseData = ChatBotResponder.getInstance(context).getResponse(message, isAssistantEnabled, this);
        // The user message is added at once and the reply 500 ms later, so the list keeps
        // question-then-answer order.
        addBotMessage(responseData.get("msg"), responseData.get("key"));
        reset();
    }

    public final synchronized void addUserMessage(String message) {
        CacheEntryInfo messageInfo = new CacheEntryInfo();
        // Type "1" marks a user entry; bot entries use "2".
        messageInfo.setType("1");
        messageInfo.setMessage(message);
        messageList.add(messageInfo);
    }

    public synchronized void addBotMessage(String message, String query) {
        // A new Handler binds to the calling thread's looper, so this must be called from a thread
        // that has one, such as the main thread.
        android.os.Handler handler = new android.os.Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CacheEntryInfo messageInfo = new CacheEntryInfo();
                messageInfo.setType("2");
                messageInfo.setMessage(message);
                messageInfo.setKey(query);
                messageList.add(messageInfo);
                // Any bot message, not only the welcome, clears the pending flag.
                isWelcomePending = false;
            }
        }, 500);
    }


    @Override
    public void onInit(int status) {
        // A greeting follows only when init succeeds and US English is available.
        if (status == TextToSpeech.SUCCESS) {
            int result = textToSpeech.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                DebugLog.log("Bottom", "This Language is not supported", context);
            } else {
                // deepLinkData must be non-null; "OPEN" in any letter case gets the two-part
                // greeting, and anything else gets the mic hint.
                if (HomeActivity.deepLinkData.equalsIgnoreCase("OPEN")) {
                    welcomeRunnable = new Runnable() {
                        @Override
                        public void run() {
                            speak("Welcome to Acme 5G ");
                        }
                    };
                    // With a 0 ms delay the welcome still runs on a later loop pass; the help
                    // prompt follows 3000 ms later, and QUEUE_FLUSH in speak cuts the welcome off
                    // if it is still playing.
                    uiHandler.postDelayed(welcomeRunnable, 0);
                    helpRunnable = new Runnable() {
                        @Override
                        public void run() {
                            speak("How may i help you");
                        }
                    };
                    uiHandler.postDelayed(helpRunnable, 3000);
                } else {
                    // Spoken at once rather than posted, so onPause cannot cancel it.
                    speak("For further assistance please press mic button");
                }
            }
        } else {
            DebugLog.log("Bottom", "Initilization Failed!", context);
        }
    }

    @Override
    public void onError(int value) {
        DebugLog.log("result", String.valueOf(value), context);
        micButton.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);

        // Errors cancel the recognizer instead of calling stopListening, so the same UI and flag
        // are reset by hand here.
        SpeechRecognizerManager.getInstance().cancel();
        isListening = false;
        speak("Please try again...");
    }

    @Override
    public void onResult(String result) {
        DebugLog.log("result", result, context);
        micButton.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);

        // A null result counts as a failure; otherwise the text is sent before the recognizer is
        // cancelled.
        if (result != null) {
            sendMessage(result);
            SpeechRecognizerManager.getInstance().cancel();
            isListening = false;
        } else {
            speak("Please try again...");
            stopListening();
        }

    }

    @Override
    public void onNoMatch() {
        // Handled the same way as onError, with a fixed log message.
        DebugLog.log("result", "field not  found", context);
        micButton.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);

        SpeechRecognizerManager.getInstance().cancel();
        isListening = false;
        speak("Please try again...");
    }

    public final void speak(String message) {
        // Needs textToSpeech, which onResume creates. QUEUE_FLUSH drops anything queued or
        // playing, so the newest phrase wins.
        textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null);
    }

    public final void requestRecordPermission() {
        // Permission has not been granted and must be requested.
        if (shouldShowRequestPermissionRationale(
                Manifest.permission.RECORD_AUDIO)) {
            // Both branches send the same request, and its answer comes back through
            // onRequestPermissionsResult with code 101.
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_RECORD_PERMISSION);
        } else {
            // Microphone permissions have not been granted yet. Request them directly.
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_RECORD_PERMISSION);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Other request codes, and an empty grantResults array, lead to nothing after the base
        // call.
        if (requestCode == REQUEST_RECORD_PERMISSION) {
            // Permission has been granted. Start Audio recording recording.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Starts listening right away, so the user does not have to press the mic again.
                startListening();
            } else if (grantResults.length > 0) {
                // Permission request was denied.
                String permission = permissions[0];
                // Only the first permission is checked, since only RECORD_AUDIO was requested.
                boolean showRationale = PermissionRequester.shouldShowRationale(getActivity(), permission);
                // When PermissionRequester reports no rationale, the long message offers a
                // shortcut to this app's settings page; otherwise a short denial notice is shown.
                if (!showRationale) {
                    Snackbar.make(rootView.getRootView(), "Need to allow Microphone permission", Snackbar.LENGTH_LONG)
                            .setAction("Goto Settings", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The package URI opens the details settings screen for this
                                    // app, and NEW_TASK starts it in its own task.
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.parse("package:" + getActivity().getPackageName()));
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }).show();
                } else {
                    Snackbar.make(mainLayout, "Permission Denied", Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }

    public final void updateNeedToDoVisibility() {
        // Any value other than "OPEN", in any letter case, shows the need-to-do panel with
        // deepLinkData as the thank text; "OPEN" hides the panel but leaves thankText as it was.
        if (!HomeActivity.deepLinkData.equalsIgnoreCase("OPEN")) {
            needToDoLayout.setVisibility(View.VISIBLE);
            thankText.setVisibility(View.VISIBLE);
            thankText.setText(HomeActivity.deepLinkData);
        } else {
            needToDoLayout.setVisibility(View.GONE);
        }
    }
}
