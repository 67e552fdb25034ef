package unnamed;

/**
 * Defaults of the external configuration's strings, used until the configuration sends its own.
 */
public class DefaultStrings {
    /** Address that suggestions are mailed to; none until the configuration gives one. */
    public static final String suggestionEmail = "";
}
