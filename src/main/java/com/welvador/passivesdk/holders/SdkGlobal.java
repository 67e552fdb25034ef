/*
 * Holds public static mutable values shared by all code that loads this class: the latest
 * coordinates (0.0 until written), three 100-slot sample arrays, a sample index, rate summaries,
 * running flags, retry and scale settings, and a version string.
 */
package com.welvador.passivesdk.holders;

public class SdkGlobal {
  public static Double latestLatitude = 0.0;
  public static  Double latestLongitude = 0.0;
  /**
   * Each array has exactly 100 entries. An index of 100 or more throws
   * ArrayIndexOutOfBoundsException.
   */
  public static double latitudeHistory[] = new double[100];
  public static Integer thresholdCount = 20;
  public static double rssiSamples[] = new double[100];
  public static double throughputSamples[] = new double[100];
  public static Double averageRate = 0.0;
  public static Double peakRate = 0.0;
  public static int sampleIndex = 0;
  public static Boolean isTestRunning = false;
  public static boolean isPassiveRunning = false;
  public static String sdkVersion = "v0.1 4.22.10.00";

  public static double scaleFactor = 10.0;
  public static Integer maxRetries = 0;


}
