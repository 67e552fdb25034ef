/*
 * Measures network latency in two ways: by timing complete HTTP downloads of one fixed file in a
 * loop, and by running the system ping command and parsing its text output. getLatency drives
 * both. It calls measureHttpLatency repeatedly for a configured time to get min, max and average.
 * For a Full Test it also calls runPing, which fills packet counts, loss, total time and jitter.
 * It then overwrites the holder's latency fields with the HTTP figures. A failed HTTP sample
 * surfaces as a LatencyException, and the loop skips it.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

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

public class ProbeLatencyTester {
	/**
	 * Built once per instance from SpeedTest.serverHost; measureHttpLatency requests this address
	 * on every sample.
	 */
	public String url = "http://"+SpeedTest.serverHost+"/nvelocity/fileUpload/downloadForLetency";

	/**
	 * Latency in ms of one download of the latency file is returned if it can be measured,
	 * otherwise an exception is thrown.
	 */
	public final Long measureHttpLatency(String host) throws LatencyException {
		URL Url;
		URLConnection urlConn;
		BufferedInputStream bufInStream = null;
		long start = 0;
		long end = 0;
		try {
			Url = new URL(url);
			urlConn = Url.openConnection();
			// Caching is off so that each sample reaches the server.
			urlConn.setUseCaches(false);
			urlConn.setDoInput(true);
			urlConn.setDoOutput(false);

			// mark the time before the file is
			// downloaded
			start = SystemClock.uptimeMillis();
			// download the file
			bufInStream = new BufferedInputStream(
					urlConn.getInputStream(), 1024);
			// Reading to end of stream makes the timing cover the whole response body, not just
			// the headers.
			while (bufInStream.read() != -1) {
				// don't need to do anything here
				// eat file until end of file is reached
			}

			// mark the end time
			bufInStream.close();

			// The end time is taken after the stream is closed, so closing counts toward the
			// latency.
			end = SystemClock.uptimeMillis();

		} catch (MalformedURLException e) {
			// After either exception end stays 0, so latency below is 0 (failure before start was
			// set) or negative, and becomes a LatencyException.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the stream again here to cover the path where reading threw before the close
			// above.
			if (bufInStream != null) {
				try {
					bufInStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Long latency = end - start;
		// Only values strictly between 0 and MAX_VALID_LATENCY pass; for example 1200 - 1150 = 50
		// is returned as 50.
		if (latency <= 0 || latency >= AppConstants.MAX_VALID_LATENCY) {
			throw new LatencyException("invalid latency value");
		}

		return latency;
	}

	/**
	 * Measures the HTTP latency repeatedly for the configured time (the first
	 * measurement is ignored) and stores min, max and average in the result.
	 * For a full test the ICMP ping statistics are used as the base result.
	 * Returns null if the HTTP measurement fails.
	 */
	public PingValueHolder getLatency(Context mContext, String host){
		Long latency;
		PingValueHolder latencyResultHolder=null;
		FileLogger.logDebug("latency url ",url,mContext);
		Context context=mContext;
		// This is a duration in milliseconds, compared against wall-clock elapsed time. It is read
		// outside the try, so an exception here reaches the caller.
		Long samples = ExternalConfigPrefs.getInstance(context).getMaxPingTime();
		Long min, max, count;
		try
		{
			Long summ = 0L;
			// min starts at the upper bound so the first accepted sample always lowers it.
			min = AppConstants.MAX_VALID_LATENCY;
			max = 0L;
			// count ends up holding the average, not a number of samples.
			count = 0L;
			long startTime,
			elapsedTime;
			int itteration=0,c=0;

			startTime = System.currentTimeMillis();
			elapsedTime = 0;

			// The loop always runs at least once, and the number of samples depends on how fast
			// each download returns.
			while (elapsedTime <= samples) {
				try
				{
					latency = measureHttpLatency(host);
					// The first successful sample is discarded as a warm-up. itteration only
					// advances after measureHttpLatency returns, so failed attempts do not use up
					// the warm-up.
					if(itteration!=0)
					{
						if (latency < min)
							min = latency;

						if (latency > max)
							max = latency;

						// c counts the accepted samples and summ holds their total.
						if (latency > 0 && latency < AppConstants.MAX_VALID_LATENCY) {
							summ += latency;
							FileLogger.logDebug("httplatency", "Http Latency in itteration "+c+"="+latency,mContext);
							c++;
						}
					}
					itteration++;
				} catch (LatencyException e) {
					// A failed sample is only logged; the loop goes on until the time runs out.
					if(e.getMessage().equalsIgnoreCase("invalid latency value")){
						FileLogger.logDebug("ERROR:", "Exception while getting http Latency: " + e.getMessage(),mContext);
					}
				}
				elapsedTime = System.currentTimeMillis() - startTime;
			}
			// With no accepted sample, min, max and average all end as null in the returned
			// holder.
			if(c==0){
				min=null;max=null;count=null;
			}
			else{
				// Integer division truncates: summ 250 over c 3 gives an average of 83.
				count=(summ/c);
			}
			FileLogger.logDebug("httplatency", "final result is= min="+min+" max="+max+" avg="+count,mContext);
			latencyResultHolder= new PingValueHolder();
		}catch(Exception e){
			FileLogger.logDebug("ERROR:","Exception while getting Latency "+e.getMessage(),mContext);
			// latencyResultHolder is still null at this point, so the caller receives null.
			return latencyResultHolder;
		}
		try{
		int pingCount = ExternalConfigPrefs.getInstance(context).getPingCount();
		// Only a Full Test runs ICMP ping; otherwise a fresh holder carries just the HTTP figures.
		if(HomeActivity.testType.equalsIgnoreCase("Full Test")){
			latencyResultHolder=runPing(pingCount, host);
		}
		if(latencyResultHolder!=null){
			FileLogger.logDebug("httplatency","latency by ICMP Min="+latencyResultHolder.getMinLatency()+" Max="+latencyResultHolder.getMaxLatency()+" avg="+latencyResultHolder.getAvgLatency(),mContext);
		}
		else{
			latencyResultHolder = new PingValueHolder();
		}

		// Clears the ICMP latency values so only HTTP results, or null, remain. Packet counts,
		// loss, time and jitter from ping are kept.
		latencyResultHolder.setMinLatency(null);
		latencyResultHolder.setMaxLatency(null);
		latencyResultHolder.setAvgLatency(null);

		if(max !=null){
			latencyResultHolder.setMaxLatency(max.doubleValue());
		}
		if(count!=null){
			latencyResultHolder.setAvgLatency(count.doubleValue());
		}
		if(min !=null){
			latencyResultHolder.setMinLatency(min.doubleValue());
		}
		FileLogger.logDebug("httpLatancy", "latencyResultHolder="+latencyResultHolder,mContext);
		}catch(Exception e){
			FileLogger.logDebug("ERROR:","Exception while getting Latency "+e.getMessage(),mContext);
		}
		return latencyResultHolder;
	}


	/**
	 * Runs the system ping with count requests to host and parses its output into a holder.
	 * Returns null if the process fails or parsing breaks before the holder is created; a later
	 * parse error returns a partly filled holder.
	 */
	public final PingValueHolder runPing(int count,String host) {
		String line;
		String timeResponse = "";
		String linkGuage = null;
		PingValueHolder pingValueHolder = null;
		Double[] individuaPingTimeArray;
		// passed as separate arguments so the host cannot add further ping options
		String[] pingCommand = {"system/bin/ping", "-c", String.valueOf(count), host};
		Process process = null;
		BufferedReader reader = null;
		try {
			process = Runtime.getRuntime().exec(pingCommand);
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			int i = 0;
			// One slot per request; a missing reply leaves its slot null.
			individuaPingTimeArray = new Double[count];
			while (((line = reader.readLine()) != null)) {
				// the first line is the ping header, reply times start with the second line
				if (i > 0 && StringUtils.substringBetween(line, "time=", " ms") != null) {
					String piTime = StringUtils.substringBetween(line, "time=", " ms");
					// A line such as "64 bytes ...: icmp_seq=1 ttl=57 time=12.3 ms" stores 12.3,
					// and the second output line fills index 0.
					individuaPingTimeArray[i - 1] = Double.parseDouble(piTime);
				}
				// The full output is kept for the summary parsing below.
				timeResponse = timeResponse + line + "\n";
				i++;
			}
				while ((line = reader.readLine()) != null) {
					timeResponse = timeResponse + line + "\n";
				}
				process.destroy();
				StringBuilder s = new StringBuilder(timeResponse);
				timeResponse = s.toString();
				try {
					// For example "4 packets transmitted, 4 received, 0% packet loss, time 3004"
					// yields four comma-separated parts.
					String summaryLastLine = StringUtils.substringBetween(timeResponse, "statistics ---", "ms");
					String[] pingLineSummary = summaryLastLine.trim().split(",");
					String[] rrt_avg = null;
					if(timeResponse!=null){
						// From "rtt min/avg/max/mdev = 10.1/12.3/15.0/2.1 ms" this takes the text
						// after "=", giving 10.1, 12.3, 15.0 and 2.1.
						linkGuage = StringUtils.substringBetween(timeResponse, "rtt", "ms");
						linkGuage = StringUtils.substringAfter(linkGuage, "=").trim();
						rrt_avg = linkGuage.split("/");

					}
					if(pingLineSummary !=null){
						pingValueHolder = new PingValueHolder();
						// Continuing the example: transmitted 4, received 4, loss 0 and time 3004.
						// Double.valueOf tolerates the surrounding spaces.
						double transmitted = Double.valueOf((pingLineSummary[0].replace(" packets transmitted", "").trim()));
						double recieved = Double.valueOf((pingLineSummary[1].replace("received", "").trim()));
						double lossPer = Double.valueOf(pingLineSummary[2].trim().replace("packet loss", "").replace("%", "").trim());
						double time = Double.valueOf(pingLineSummary[3].trim().replace("time", ""));
						pingValueHolder.setPacketsTransmitted(transmitted);
						pingValueHolder.setPacketsReceived(recieved);
						pingValueHolder.setPacketLossPercent(lossPer);
						pingValueHolder.setTotalTime(time);
						if (rrt_avg != null ) {
							// The rtt fields come in the order min, avg, max.
							double rrtAvg = Double.valueOf(rrt_avg[1]);
							double avgMinlat = Double.valueOf(rrt_avg[0]);
							double avgMaxlat = Double.valueOf(rrt_avg[2]);
							pingValueHolder.setMinLatency(avgMinlat);
							pingValueHolder.setMaxLatency(avgMaxlat);
							pingValueHolder.setAvgLatency(rrtAvg);
							// Jitter is derived from the per-reply times collected above and the
							// reported average.
							double jitter = AppUtils.calculateJitter(individuaPingTimeArray, rrtAvg);
							pingValueHolder.setJitter(jitter);
						}
					}
				}catch (Exception ex){
					Log.d("ERROR:","Exception while parsing Latency Response "+ex.getMessage());
				}
		} catch(Exception ex){
			Log.d("ERROR:","Exception while getting Ping Latency Response "+ex.getMessage());
		} finally {
			// Runs on every path, so the reader is closed and the ping process is destroyed even
			// after a failure.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.d("ERROR:","Exception while closing Ping Response reader "+e.getMessage());
				}
			}
			if (process != null) {
				process.destroy();
			}
		}
		return pingValueHolder;
	}

	/**
	 * Inner class, so it can only be created through a ProbeLatencyTester instance.
	 */
	public class LatencyException extends Exception {
		public LatencyException(String pMessage) {
			super(pMessage);
		}

	}
}
