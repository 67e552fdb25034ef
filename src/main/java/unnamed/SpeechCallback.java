package unnamed;

/**
 * Actions the chatbot can carry out when a recognised or typed request asks for them.
 */
public interface SpeechCallback {

    void openWebsite();

    void performSpeedTest();

    void performVideoTest();
}
