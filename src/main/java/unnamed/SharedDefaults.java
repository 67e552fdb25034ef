/*
 * Holds only static, mutable values shared across the program; defaultRatio starts at 10 and count
 * at 0, while the rest start as null or 0 until they are assigned.
 */
package unnamed;

public abstract class SharedDefaults {
    public static Double maxValue;
    public static Double maxDistance,minDistance;
    public static double defaultRatio = 10;
    public static int pingCount;
    public static int retryCount;
    public static int timeout;
    public static int pingInterval;
    public static String defaultName;
    public static String serverName;
    public static String defaultLabel;
    public static Integer count = 0;
}
