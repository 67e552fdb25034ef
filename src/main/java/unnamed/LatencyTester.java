/*
 * Measures round-trip latency to a test server over HTTP and, for a full test, also with the
 * system ping command, returning the figures in a PingValueHolder. testLatency calls
 * measureHttpLatency until the configured time runs out, drops the first successful sample and
 * averages the rest. For a Full Test it takes the holder from ping, which parses packet counts,
 * loss, total time and round-trip figures from the command output. The HTTP minimum, maximum and
 * average then replace the ping ones on that holder.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import com.welvador.nvengineer.holders.PingValueHolder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.lang.StringUtils;

public class LatencyTester {

    /**
     * Built once per instance from SpeedTestEngine.serverHost, so a later host change reaches only
     * testers created afterwards.
     */
    public String pingUrl = "http://" + SpeedTestEngine.serverHost + "/nvelocity/fileUpload/downloadForLetency";

    /*
    Measure http latency for the configured time and, for a full test, run a system ping
     */
    public PingValueHolder testLatency(Context context,String link) {
        Long maxTestTime = ConfigLoader.getInstance(context).getMaxPingTime();
        PingValueHolder pingHolder = null;

        Long maxTime;
        Long minTime;
        Long avgTime;

        try {
            minTime = Constants.maxLatency;
            maxTime = 0l;
            Long totalTime = 0l;

            Long startSystemTime = System.currentTimeMillis();
            int validConnectedCount = 0;
            int count = 0;
            // The loop is bounded by elapsed wall-clock time, not by a sample count. A failed
            // measurement throws before count++, so the warm-up skip drops the first successful
            // sample. Example: samples 120, 40 and 60 give min 40, max 60 and average 50.
            while (System.currentTimeMillis() - startSystemTime <= maxTestTime) {
                try {
                    long currPing = measureHttpLatency(link);
                    // The first measurement is only a warm-up and is skipped
                    if (count!=0) {
                        if (currPing < minTime)
                            minTime = currPing;
                        if (currPing > maxTime)
                            maxTime = currPing;

                        if(currPing>0 && currPing<Constants.maxLatency) {
                            totalTime += currPing;
                            validConnectedCount++;
                        }
                    }
                    count++;

                } catch (InvalidLatencyException e) {
                    e.getMessage().equalsIgnoreCase("invalid latency value");
                }
            }

            // With no accepted sample, all three figures become null and stay unset on the holder.
            // Otherwise the average uses long division, so a total of 101 over 2 samples gives 50.
            if(validConnectedCount==0) {
                minTime = null;
                avgTime = null;
                maxTime = null;
            }else {
                avgTime = (totalTime / validConnectedCount);
            }

            // Any unexpected exception before this point returns null, because the holder does not
            // exist yet.
            pingHolder = new PingValueHolder();
        } catch (Exception e) {
            return pingHolder;
        }

        try {
            int appPingCount = ConfigLoader.getInstance(context).getPingCount();
            if(NearestServerManager.selectedTestType.equalsIgnoreCase("Full Test")) {
                pingHolder = ping(appPingCount, link);
            }
        } catch (Exception e) {
            // Fall through so the HTTP figures measured above are still stored.
        }

        try {

            if(pingHolder==null) {
                pingHolder = new PingValueHolder();
            }

                // Whatever ping stored for min, max and average is cleared so that only the HTTP
                // figures remain; the packet, loss, total-time and deviation values are kept.
                pingHolder.setMinLatency(null);
                pingHolder.setMaxLatency(null);
                pingHolder.setAvgLatency(null);

            if(maxTime!=null){
                pingHolder.setMaxLatency((double) maxTime);
            }

            if(avgTime!=null){
                pingHolder.setAvgLatency((double) avgTime);
            }

            if(minTime!=null){
                pingHolder.setMinLatency((double) minTime);
            }

        } catch (Exception e){}

        return pingHolder;
    }

    /*
    get time taken to get the response of server
     */
    public final Long measureHttpLatency(String domain) throws InvalidLatencyException {

        long beginTime = 0l;
        long endTime = 0l;
        try {
            URL pingURL = new URL(pingUrl);
            URLConnection connection = pingURL.openConnection();
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(false);

            // Timing starts before getInputStream, so it covers connecting, waiting for the
            // response and reading the whole body. It uses the uptime clock, which wall-clock
            // changes do not move.
            beginTime = SystemClock.uptimeMillis();
            BufferedInputStream input = new BufferedInputStream(connection.getInputStream(), 1024);
            try {
                while (input.read() != -1) {
                }
            } finally {
                input.close();
            }
            endTime = SystemClock.uptimeMillis();
        } catch (MalformedURLException exception) {
            exception.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failure leaves endTime at 0, so the difference is 0 or negative and takes the
        // exception branch, as does any value of Constants.maxLatency or more.
        long latency =  (endTime - beginTime);

        if (latency>0 &&  latency<Constants.maxLatency) {
            return latency;
        } else {
            throw new InvalidLatencyException("invalid latency value");
        }
    }

    public final PingValueHolder ping(int packetCount, String dns) {

        PingValueHolder pingInputOutputHolder = null;
        Process p = null;
        BufferedReader in = null;
        try {
            String result = "";
            String pingCommand = "system/bin/ping -c " + packetCount + " " + dns;
            p = Runtime.getRuntime().exec(pingCommand);
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String inputLine;
            Double[] latency = new Double[packetCount];
            String[] statisticsArray = null;
            String[] statisticsResult = null;
            int count=0;

            while ((inputLine = in.readLine()) != null) {
                // The command's first output line is skipped. Each later line containing time=...
                // ms fills latency[count-1], so a reply ending in time=12.3 ms stores 12.3.
                if((count >0) && (StringUtils.substringBetween(inputLine, "time=", " ms")!=null)){
                    latency[count-1] = Double.parseDouble(StringUtils.substringBetween(inputLine,"time=", " ms"));
                }
                result += inputLine + "\n";
                count++;
            }

            while ((inputLine = in.readLine()) != null) {
                result += inputLine + "\n";
            }
            p.destroy();

            StringBuilder stringBuilder = new StringBuilder(result);
            // The summary after statistics --- is cut at the first ms and split on commas, so 4
            // packets transmitted, 4 received, 0% packet loss, time 3004 gives 4, 4, 0 and 3004.
            // If the marker is missing, substringBetween returns null, trim throws, and null is
            // returned.
            String statistics = StringUtils.substringBetween(stringBuilder.toString(), "statistics ---", "ms").trim();
            statisticsArray = statistics.split(",");

            if(statisticsArray == null){
                return pingInputOutputHolder;
            }

            if(result!=null) {
                // For rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms, the text after = splits into
                // four numbers, and the first three are used as min, average and max.
                String rttResult = StringUtils.substringBetween(result, "rtt", "ms");
                statisticsResult = StringUtils.substringAfter(rttResult, "=").trim().split("/");
            }

            // A parse failure here stops the filling midway but still returns the partly filled
            // holder.
            try {
                pingInputOutputHolder = new PingValueHolder();
                pingInputOutputHolder.setPacketsTransmitted(Double.valueOf(statisticsArray[0].replace(" packets transmitted", "").trim()));
                pingInputOutputHolder.setPacketsReceived(Double.valueOf(statisticsArray[1].replace("received", "").trim()));
                pingInputOutputHolder.setPacketLoss(Double.valueOf(statisticsArray[2].trim().replace("packet loss", "").replace("%", "").trim()));
                pingInputOutputHolder.setTotalTime(Double.valueOf(statisticsArray[3].trim().replace("time", "")) );

                if(statisticsResult!=null){
                    double avg = Double.valueOf(statisticsResult[1]);
                    pingInputOutputHolder.setMinLatency(Double.valueOf(statisticsResult[0]));
                    pingInputOutputHolder.setMaxLatency(Double.valueOf(statisticsResult[2]));
                    pingInputOutputHolder.setAvgLatency(avg);
                    // The per-reply times collected above and the parsed average go to
                    // NearestServerManager.standardDeviation.
                    double sd = NearestServerManager.standardDeviation(latency, avg);
                    pingInputOutputHolder.setStandardDeviation(sd);
                }
            }catch (Exception e){}

        } catch (Exception e) {
        } finally {
            // On every path, exceptions included, the reader is closed and the process destroyed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return pingInputOutputHolder;
    }

    /**
     * Thrown by measureHttpLatency for a latency that is not positive or is too large. As an inner
     * class, each instance belongs to an enclosing LatencyTester.
     */
    public class InvalidLatencyException extends Exception {
        public InvalidLatencyException(String message) {
            super(message);
        }
    }
}
