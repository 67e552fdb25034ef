package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.welvador.nvengineer.chatbot.utils.SpeechProgressView;

import java.util.ArrayList;

/**
 * Runs the platform speech recognizer for the chatbot and hands the best match, an error or
 * "no match" to the listener, while the progress view follows the voice level.
 */
public class SpeechRecognizerManager implements RecognitionListener {

    public interface SpeechListener {
        void onError(int value);

        void onResult(String result);

        void onNoMatch();
    }

    public static SpeechRecognizerManager instance;
    public final SpeechRecognizer speechRecognizer;
    public SpeechProgressView progressView;
    public SpeechListener listener;

    public SpeechRecognizerManager(Context context) {
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        speechRecognizer.setRecognitionListener(this);
    }

    public static void init(Activity activity) {
        if (instance == null) {
            instance = new SpeechRecognizerManager(activity);
        }
    }

    public static SpeechRecognizerManager getInstance() {
        return instance;
    }

    public void startListening(SpeechProgressView progressView, Context context, SpeechListener listener) {
        this.progressView = progressView;
        this.listener = listener;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        speechRecognizer.startListening(intent);
    }

    public void stopListening() {
        speechRecognizer.stopListening();
        resetProgress();
    }

    public void cancel() {
        speechRecognizer.cancel();
        resetProgress();
    }

    public void destroy() {
        speechRecognizer.destroy();
        instance = null;
    }

    public final void resetProgress() {
        if (progressView != null) {
            progressView.reset();
        }
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> matches = results == null ? null
                : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (matches == null || matches.isEmpty()) {
            listener.onNoMatch();
        } else {
            listener.onResult(matches.get(0));
        }
    }

    @Override
    public void onError(int error) {
        if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
            listener.onNoMatch();
        } else {
            listener.onError(error);
        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        if (progressView != null) {
            progressView.onRmsChanged(rmsdB);
        }
    }

    @Override
    public void onEndOfSpeech() {
        resetProgress();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
