package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;

/**
 * Answers a chatbot request. A request for a speed test, a video test or the website starts that
 * action through the callback; the answer comes back under "msg", with "key" naming the action.
 */
public class ChatBotResponder {

    public static ChatBotResponder instance;
    public final Context context;

    public ChatBotResponder(Context context) {
        this.context = context;
    }

    public static ChatBotResponder getInstance(Context context) {
        if (instance == null) {
            instance = new ChatBotResponder(context);
        }
        return instance;
    }

    public HashMap<String, String> getResponse(String message, boolean isDualSim, SpeechCallback callback) {
        HashMap<String, String> response = new HashMap<>();
        String text = message == null ? "" : message.toLowerCase(Locale.US);
        if (text.contains("speed")) {
            response.put("msg", "Starting the speed test");
            response.put("key", "speed_test");
            callback.performSpeedTest();
        } else if (text.contains("video")) {
            response.put("msg", "Starting the video test");
            response.put("key", "video_test");
            callback.performVideoTest();
        } else if (text.contains("website") || text.contains("site")) {
            response.put("msg", "Opening the website");
            response.put("key", "website");
            callback.openWebsite();
        } else {
            response.put("msg", "Sorry, I can run a speed test, a video test or open the website for you.");
            response.put("key", "unknown");
        }
        return response;
    }
}
