/*
 * Measures latency to the speed-test server in two ways. One is repeated timed HTTP downloads of a
 * single URL over a configured period, giving min, max and average. The other, for the "Full Test"
 * only, is a system ping run whose text output is parsed into packet counts, loss, total time,
 * round-trip figures and jitter. measureLatency drives both and merges them into one
 * PingValueHolder, where the HTTP figures replace ping's min, max and average. Errors are logged
 * rather than thrown out of measureLatency.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.holders.PingValueHolder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.lang.StringUtils;

public class LatencyMeasurer {

    /**
     * Built once when the object is created, so a later change to SpeedTest.serverHost does not
     * affect an existing instance.
     */
    public String url = "http://" + SpeedTest.serverHost
            + "/nvelocity/fileUpload/downloadForLetency";

    /*Measure the HTTP latency*/
    public final Long measureHttpLatency(String packetSize) throws LatencyException {
        // Both stay 0 if opening or reading fails, so the difference is zero or negative and the
        // range check below throws LatencyException instead of returning a time.
        long start=0, end=0;
        try {
            URL Url = new URL(url);
            URLConnection connection;
            connection = Url.openConnection();
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(false);
            // open connection and read
            start = SystemClock.uptimeMillis();
            // Timing began just before this call, so it covers connecting and the server's
            // response as well as reading the whole body one byte at a time through a 1024-byte
            // buffer.
            BufferedInputStream is = new BufferedInputStream(
                    connection.getInputStream(), 1024);
            try {
                while (is.read() != -1) {
                // do nothing, just close after reading last one;
                }
            } finally {
                is.close();
            }
            end = SystemClock.uptimeMillis();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long latency = end - start;
        // Accepts only 1 ms up to MAX_LATENCY minus 1 ms, which rejects every failed attempt.
        if (latency <= 0 || latency >= AppConstants.MAX_LATENCY) {
            throw new LatencyException("invalid latency value");
        }
        return latency;
    }

    /* The class for exception while calculating latency */
    public class LatencyException extends Exception {
        public LatencyException(String message) {
            super(message);
        }
    }

    public PingValueHolder measureLatency(Context context, String packetSize) {
        FileLogger.logDebug("latency url ", url, context);
        PingValueHolder latencyResultHolder = null;
        Long min = null;
        Long max = null;
        Long avg = null;
        // Length of the HTTP measuring window in milliseconds, since it is compared with a
        // System.currentTimeMillis difference below.
        Long repeatTestTime = ExternalConfigPrefs.getInstance(context).getMaxPingTime();
        try {
            // Starts at the ceiling so the first counted value, always below MAX_LATENCY, replaces
            // it.
            Long minLatency = AppConstants.MAX_LATENCY;
            Long maxLatency = 0L;
            Long totalLatency = 0L;
            Long startTime = System.currentTimeMillis();
            int latencySuccessCount = 0;
            int noOfIteration = 0;
            Long latency;

            // The window is checked before each attempt, so the last attempt may run past it. A
            // rejected attempt is only logged, and the loop goes straight on to the next one.
            while((System.currentTimeMillis() - startTime) <= repeatTestTime){
                try {
                    latency = measureHttpLatency(packetSize);
                    // noOfIteration grows only after a measurement succeeds, so the first
                    // successful measurement is discarded and only later ones enter min, max and
                    // the total.
                    if (noOfIteration != 0) {
                        if (latency < minLatency) {
                            minLatency = latency;
                        }
                        if (latency > maxLatency) {
                            maxLatency = latency;
                        }
                        if (latency > 0 && latency < AppConstants.MAX_LATENCY) {
                            totalLatency = totalLatency + latency;
                            DebugLog.log("httplatency", "Http Latency in itteration " + latencySuccessCount + "=" + latency, context);
                            latencySuccessCount++;
                        }
                    }
                    noOfIteration++;
                } catch (LatencyException ex) {
                    if (ex.getMessage().equalsIgnoreCase(
                            "invalid latency value")) {
                        FileLogger.logDebug("ERROR:",
                                "Exception while getting http Latency: "
                                        + ex.getMessage(), context);
                    }
                }
            }//while ends

            /* Calculating average latency */
            if (latencySuccessCount != 0) {
                // Integer division: a 250 ms total over 3 measurements gives an average of 83 ms.
                // With no counted measurements, min, max and avg all stay null.
                avg = (totalLatency / latencySuccessCount);
                min = minLatency;
                max = maxLatency;
            }
            AppLogger.log("httplatency", "final result is= min="+min+" max="+max+" avg="+avg);

            latencyResultHolder = new PingValueHolder();

            /*If selected testname is full then only we will measure ping latency */
            int packetCount = ExternalConfigPrefs.getInstance(context).getPingCount();
            // Any other test name skips ping, so the empty holder created above is kept.
            if(HomeActivity.defaultTestName.equalsIgnoreCase("Full Test")){
                // Pings only the host part of the HTTP URL. A null result from measurePingLatency
                // is replaced by a new holder just below.
                PingValueHolder pingLatencyHolder = measurePingLatency(packetCount, new URL(url).getHost());
                latencyResultHolder = pingLatencyHolder;
            }

            /*If ping latency is null then create new obj of PingValueHolder*/
            if(latencyResultHolder != null){
                AppLogger.log("httplatency", "latency by ICMP Min="+latencyResultHolder.getMinLatency() +
                        " Max="+latencyResultHolder.getMaxLatency()
                        +" avg="+latencyResultHolder.getAvgLatency());
            }else{
                latencyResultHolder = new PingValueHolder();
            }

            /*clear min, max & avg latency; they are taken from the http latency below*/
            latencyResultHolder.setMinLatency(null);
            // Because of this reset, a ping result keeps only its packet counts, loss, total time
            // and jitter. Its round-trip min, max and average never reach the caller.
            latencyResultHolder.setMaxLatency(null);
            latencyResultHolder.setAvgLatency(null);

            /*set min, max & avg latency from http latency when measured*/
            if (max != null) { /*Latency Max*/
                latencyResultHolder.setMaxLatency(max.doubleValue());
            }
            if (avg != null) { /*Latency Avg*/
                latencyResultHolder.setAvgLatency(avg.doubleValue());
            }
            if (min != null) { /*Latency Min*/
                latencyResultHolder.setMinLatency(min.doubleValue());
            }
            AppLogger.log("httpLatancy","latencyResultHolder="+latencyResultHolder);

        } catch (Exception e) {
            AppLogger.log("ERROR:", "Exception while getting Latency "
                    + e.getMessage());
        }
        // Null only when an exception was thrown before the holder was first created.
        return latencyResultHolder;
    }

     /*This method return the ping value as well as measure the jitter*/
    public final PingValueHolder measurePingLatency(int count, String url) {

        // Stays null unless the statistics summary is found, so that parsing gets as far as
        // creating the holder.
        PingValueHolder pingresponseValueHolder = null;
        // Runs the ping binary with -c, so it sends count echo requests to the host, prints a
        // summary and exits.
        String[] command = {"system/bin/ping", "-c", String.valueOf(count), url};
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            StringBuffer output = new StringBuffer("");
            int index = 0;
            String line = "";

            // One slot per expected reply. Slots for lines without a time= value stay null when
            // passed to calculateJitter.
            Double[] pingTime = new Double[count];
            while ((line = reader.readLine()) != null) {
                // The first output line is ping's header and is skipped, so the reply on the k-th
                // following line lands in slot k-1. For example, a line containing "time=3.17 ms"
                // stores 3.17.
                if (index > 0) {
                    String time = StringUtils.substringBetween(line, "time=",	" ms");
                    if (time != null) {
                       pingTime[index - 1] = Double.parseDouble(StringUtils.substringBetween(
                               line, "time=", " ms"));
                    }
                }
                output.append(line + "\n");
                index++;
            }

            while ((line = reader.readLine()) != null) {
                output.append(line + "\n");
            }

            process.destroy();
            /*
             Packet counts follow 'statistics ---' separated by ',';
             min/avg/max are read from the rtt line, e.g.
             rtt min/avg/max = 1.099/3.172/6.717
             */
            String stringResult = new StringBuilder(output).toString();
            try {
                // Takes the text between the statistics header and the next "ms", for example "3
                // packets transmitted, 3 received, 0% packet loss, time 2000". If the header is
                // missing, trim throws, the catch below logs it, and null is returned.
                String linePingValue = StringUtils.substringBetween(
                        stringResult, "statistics ---", "ms").trim();
                String[] statistics = linePingValue.split(",");
                if (statistics != null) {
                    // The text between "rtt" and the next "ms" is cut after "=" and split on "/"
                    // into min, avg, max and any further fields; for example, 1.099/3.172/6.717
                    // gives min 1.099, avg 3.172 and max 6.717.
                    String result = StringUtils.substringBetween(stringResult, "rtt",
                            "ms");
                    String[] pingResultValue = null;
                    String jetterLatency = null, maxLatency = null, minLatency = null, pingValue = null;
                    Double avg = null;

                    if (result != null) {
                        result = result.trim();
                        pingValue = StringUtils.substringAfter(result, "=");
                        pingResultValue = pingValue.trim().split("/");

                    }

                    /**
                     * [0]=3 packets transmitted [1]=3 received
                     * [2]=0% packet loss, time [3]=2000ms
                     */

                    pingresponseValueHolder = new PingValueHolder();

                    // The holder exists before any field is parsed, so if a conversion throws, the
                    // caller gets a partly filled holder. For example, " 3 received" becomes 3,
                    // "0% packet loss" becomes 0, and " time 2000" becomes 2000 because
                    // Double.valueOf ignores the surrounding spaces.
                    pingresponseValueHolder.setPacketsTransmitted(Double.valueOf(statistics[0]
                            .replace(" packets transmitted", "").trim()));
                    pingresponseValueHolder.setPacketsReceived(Double.valueOf(statistics[1]
                            .replace("received", "").trim()));
                    pingresponseValueHolder.setPacketLoss(Double.valueOf(statistics[2]
                            .trim().replace("packet loss", "")
                            .replace("%", "").trim()));
                    pingresponseValueHolder.setTotalTime(Double.valueOf(statistics[3].trim()
                            .replace("time", "")));

                    // Without an rtt line the round-trip fields and jitter stay unset, while the
                    // packet fields above are kept.
                    if (pingResultValue != null) {
                        avg = Double.valueOf(pingResultValue[1]);
                        minLatency = pingResultValue[0];
                        maxLatency = pingResultValue[2];
                        {
                            pingresponseValueHolder.setMinLatency(Double.valueOf(minLatency));
                            pingresponseValueHolder.setMaxLatency(Double.valueOf(maxLatency));
                            pingresponseValueHolder.setAvgLatency(avg);
                            // Jitter comes from AppUtils.calculateJitter, using the per-reply
                            // times and the parsed average, and is stored as text.
                            jetterLatency = String.valueOf(AppUtils.calculateJitter(pingTime, avg)); // calculate jitter
                            pingresponseValueHolder.setJitter(jetterLatency);
                        }
                    }
                }
            } catch (Exception parseError) {
                AppLogger.log("ERROR:", "Exception while parsing Latency Response " + parseError.getMessage());
            }
        } catch (Exception e) {
            AppLogger.log("ERROR:", "Exception while getting Ping Latency Response " + e.getMessage());
        } finally {
            // Runs on both success and failure, so the reader is closed and the ping process ended
            // even after an error.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return pingresponseValueHolder;
    }

}
