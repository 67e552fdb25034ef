/*
 * Measures throughput against one HTTP server by keeping many pooled workers downloading or
 * uploading until a flag is cleared. initialize must run first so the shared instance and both
 * thread pools exist, and setServerHost points the URLs at the server. startTest tunes thread
 * count and chunk size through adjustSettings on NR networks, sets the downloading or uploading
 * flag and submits DownloadThread or UploadThread workers. Each worker loops in downloadFile or
 * uploadFile while its volatile flag stays true, so clearing the flag from any thread stops them
 * all. The threads list records one ThreadInfo for each submitted worker.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.welvador.nvengineer.beans.DataHolder;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class SpeedTestManager {

    public static final String TAG = "ld0";
    /**
     * Shared instance that initialize creates only when it is null; reset and resetState clear it
     * so the next initialize builds a new one.
     */
    public static SpeedTestManager instance = null;
    /**
     * Replaced on every initialize; their sizes come from downloadThreads and uploadThreads as
     * they stand at that call.
     */
    public static ExecutorService downloadPool;
    public static ExecutorService uploadPool;
    public static String host = "";
    public static String serverCity = "";
    public static String serverIp = "";
    /**
     * adjustSettings compares these against 15000 and 23000 to choose thread count and chunk size;
     * they are static, so the choice holds for every instance.
     */
    public static long downloadTimeout = 23000;
    public static long uploadTimeout = 23000;
    /**
     * Bytes sent per write in uploadFile, always taken from the start of that method's 1 MiB
     * buffer.
     */
    public int chunkSize = 1024;
    public static int downloadThreads = 32;
    public static int uploadThreads = 32;
    /**
     * Built from host; setServerHost sets host and rebuilds all four.
     */
    public static String downloadChunkUrl = "http://" + host + "/nvelocity/fileUpload/downloadChunk";
    public static String uploadUrl = "http://" + host + "/nvelocity/fileUpload/fileUpload";
    public static String downloadUrl = "http://" + host + "/nvelocity/fileUpload/download";
    public static String testFileUrl = "http://" + host + "/assets/joker.jpg";
    public static long uploadTimeLimit = 585000;
    public DataHolder dataHolder = new DataHolder();
    public boolean connected = false;
    public Context context;
    /**
     * Workers read these flags on pool threads; volatile makes a stop set from another thread
     * visible to their loops.
     */
    public volatile Boolean downloading;
    /**
     * The chained assignment also initializes downloading, which has no initializer of its own, so
     * both flags start false.
     */
    public volatile Boolean uploading = downloading = false;
    /**
     * Counters used to number worker names; startTest resets them to 0, while startThreads
     * continues from the current value.
     */
    public int downloadThreadIndex = 0;
    public int uploadThreadIndex = 0;
    /**
     * One entry per submitted worker; startTest clears it, startThreads appends to it.
     */
    public ArrayList<ThreadInfo> threads = new ArrayList<ThreadInfo>();
    public int packetSize = 1400;
    public Long maxBytes = 1000000000L;
    public long testDuration = 15000;
    public Long maxDuration = 3000000000L;
    public boolean enabled = true;
    public String networkType;
    /**
     * Number of download workers startTest submits; it stays 4 unless adjustSettings changes it on
     * an NR network.
     */
    public int threadCount = 4;
    /**
     * Read-buffer size that startTest passes to each download worker.
     */
    public int downloadChunkSize = 1024;
    /**
     * Wraps checkConnection so it can run on an executor; the outcome is read back through
     * isConnected.
     */
    public Runnable connectCheckTask = new Runnable() {
        @Override
        public void run() {
            try {
                checkConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public SpeedTestManager(Context context) {
        this.context = context;
    }

    /**
     * An existing instance is kept, but new pools are created on every call and the old ones are
     * shut down. Tasks already submitted keep running on the pools they were given.
     */
    public static SpeedTestManager initialize(Context context) {
        if (instance == null) {
            instance = new SpeedTestManager(context);
        }
        if (downloadPool != null) {
            downloadPool.shutdown();
        }
        if (uploadPool != null) {
            uploadPool.shutdown();
        }
        downloadPool = Executors.newFixedThreadPool(downloadThreads);
        uploadPool = Executors.newFixedThreadPool(uploadThreads);
        return instance;
    }

    /**
     * Rebuilds all four URLs from the new host; a worker that has already built its request keeps
     * the old URL.
     */
    public static void setServerHost(String serverHost) {
        host = serverHost;
        downloadChunkUrl = "http://" + serverHost + "/nvelocity/fileUpload/downloadChunk";
        uploadUrl = "http://" + serverHost + "/nvelocity/fileUpload/fileUpload";
        downloadUrl = "http://" + serverHost + "/nvelocity/fileUpload/download";
        testFileUrl = "http://" + serverHost + "/assets/joker.jpg";
    }

    public static void reset() {
        instance = null;
    }

    /**
     * With work-order UDP enabled the count drops to 1 for any type. Otherwise a download with a
     * 15000 ms timeout gets 16 threads and 1024-byte chunks, and any other timeout gets 18 and
     * 1400. An upload with 15000 changes only the count to 16, 23000 gives 18 and 1400, and
     * anything else gives 18 and 1024. A type that is neither word changes nothing.
     */
    public final void adjustSettings(String type) {
        if (AppPreferences.getInstance(context).isWorkOrderUdpEnabled()) {
            threadCount = 1;
        } else {
            if ("DOWNLOAD".equalsIgnoreCase(type)) {
                if (downloadTimeout == 15000) { // 15 Seconds Option
                    DebugLog.log(TAG, "DOWNLOAD_TEST_TIMER " + downloadTimeout);
                    threadCount = 16;
                    downloadChunkSize = 1024;
                } else if (downloadTimeout == 23000) { // 23 Seconds Option
                    threadCount = 18;
                    downloadChunkSize = 1400;
                } else {
                    threadCount = 18;
                    downloadChunkSize = 1400;
                }
            } else if ("UPLOAD".equalsIgnoreCase(type)) {
                if (uploadTimeout == 15000) {
                    threadCount = 16;

                } else if (uploadTimeout == 23000) {
                    threadCount = 18;
                    downloadChunkSize = 1400;
                } else {
                    threadCount = 18;
                    downloadChunkSize = 1024;
                }
            }
        }
    }

    /**
     * Reads only the status code of a request to testFileUrl and disconnects before judging it.
     * Only status 200 sets connected to true. Any other code, or any exception while connecting,
     * sets it to false.
     */
    public boolean checkConnection() {
        int responseCode;
        try {
            DebugLog.log(TAG, "url in connect " + testFileUrl, context);
            URL url = new URL(testFileUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                responseCode = connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            connected = false;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            connected = false;
            return false;
        }

        if (responseCode == 200) {
            connected = true;
            return true;
        } else {
            connected = false;
            return false;
        }
    }

    /**
     * Repeats the same GET while downloading is true. Each response body is read into a chunkSize
     * buffer whose bytes are discarded; only the running total is kept, for the log.
     */
    public void downloadFile(final int chunkSize) {
        String TAG = SpeedTestManager.TAG;
        DebugLog.log(TAG, "SpeedTestUrl downloadFile() URL: " + downloadChunkUrl + "buffer size " + chunkSize, context);
        AppLogger.log(TAG, "SpeedTestUrl downloadFile() URL: " + downloadChunkUrl + "buffer size " + chunkSize, context);

        HttpRequestBase get;
        AbstractHttpClient client = new DefaultHttpClient();

        // NR networks fetch downloadUrl; every other type fetches downloadChunkUrl.
        if ("NR".equalsIgnoreCase(networkType)) {
            Log.d(TAG, "5g downloadFile");
            get = new HttpGet(downloadUrl);
        } else {
            get = new HttpGet(downloadChunkUrl);
        }
        try {
            int totalSize = 0;
            while (getDownloading()) {
                HttpResponse response = client.execute(get);
                InputStream is = response.getEntity().getContent();
                byte[] buf = new byte[chunkSize];
                int count;
                // The flag is also checked per read, so a stop ends a long body at once instead of
                // after it finishes.
                while ((count = is.read(buf)) > 0 && getDownloading()) {
                    totalSize += count;
                }
            }
            DebugLog.log(TAG, "totalSize of data" + totalSize + " Thread Name" + Thread.currentThread().getName() + Thread.currentThread().getState(), context);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            DebugLog.log(TAG, "check abort connection 1 message " + e.getMessage(), context);
        } catch (IOException e) {
            e.printStackTrace();
            DebugLog.log(TAG, "check abort connection 2 message " + e.getMessage(), context);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log(TAG, "check abort connection 3 message " + e.getMessage(), context);
        } finally {
            try {
                DebugLog.log(TAG, "check abort connection", context);
                AppLogger.log(TAG, "check abort connection", context);
                // Aborting in finally drops the connection whether the loop ended by the flag or
                // by an exception. Exceptions are only logged, so the worker simply ends.
                get.abort();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the boxed flag; a null set through setDownloading would make the unboxing in the
     * workers' loop conditions throw.
     */
    public Boolean getDownloading() {
        return downloading;
    }

    /**
     * Newest recorded ThreadInfo, or null when the list is empty.
     */
    public ThreadInfo getLastThread() {
        if (threads.size() > 0)
            return threads.get(threads.size() - 1);
        else
            return null;
    }

    /**
     * Counts recorded ThreadInfo entries, not threads still running.
     */
    public int getThreadCount() {
        return threads.size();
    }

    public Boolean getUploading() {
        return uploading;
    }

    /**
     * Adds exactly two more workers of one kind without clearing threads: type 0 means download,
     * any other value means upload. Numbering continues from the counters, so after startTest made
     * DThread_1 to DThread_4, a call adds DThread_5 and DThread_6. location goes only into
     * ThreadInfo, and upload workers ignore chunkSize.
     */
    public void startThreads(int type, int location, int chunkSize) {
        if (type == 0) {
            for (int i = 0; i < 2; i++) {
                downloadThreadIndex++;
                ThreadInfo info = new ThreadInfo(downloadThreadIndex, "DThread_" + downloadThreadIndex, chunkSize, location);
                threads.add(info);
                downloadPool.submit(new DownloadThread("DThread_" + downloadThreadIndex, chunkSize));
            }
        } else {
            for (int i = 0; i < 2; i++) {
                uploadThreadIndex++;
                ThreadInfo info = new ThreadInfo(uploadThreadIndex, "UThread_" + uploadThreadIndex, chunkSize, location);
                threads.add(info);
                uploadPool.submit(new UploadThread("UThread_" + uploadThreadIndex));
            }
        }
    }

    public boolean isConnected() {
        return this.connected;
    }

    /**
     * Clears the static instance and both flags, so running workers stop at their next flag check.
     */
    public void resetState() {
        instance = null;
        uploading = downloading = false;
    }

    public void setDownloading(Boolean s) {
        downloading = s;
    }

    public void setUploading(Boolean s) {
        uploading = s;
    }

    /**
     * Any speedType other than DOWNLOAD, in any case, starts an upload test. The download branch
     * submits threadCount workers using downloadChunkSize. The upload branch always submits 16
     * workers and records 1024 for each. Exceptions, such as a null pool before initialize, are
     * printed and the test does not start.
     */
    public void startTest(String speedType, String networkType) {
        try {
            this.networkType = networkType;
            if ("NR".equalsIgnoreCase(networkType)) {
                adjustSettings(speedType);
            }
            if ("DOWNLOAD".equalsIgnoreCase(speedType)) {
                downloadThreadIndex = 0;
                threads.clear();
                DebugLog.log(TAG, "Getting check size" + threadCount, context);
                AppLogger.log(TAG, "Getting check size" + threadCount, context);
                setDownloading(true);
                for (int i = 0; i < threadCount; i++) {
                    downloadThreadIndex++;
                    ThreadInfo info = new ThreadInfo(downloadThreadIndex, "DThread_" + downloadThreadIndex, downloadChunkSize, 0);
                    threads.add(info);
                    // The ThreadInfo name uses an underscore ("DThread_3"), while the Runnable
                    // gets a spaced colon form ("DThread : 3").
                    downloadPool.submit(new DownloadThread("DThread : " + downloadThreadIndex, downloadChunkSize));
                }
            } else {
                uploadThreadIndex = 0;
                threads.clear();
                setUploading(true);
                for (int i = 0; i < 16; i++) {
                    uploadThreadIndex++;
                    ThreadInfo info = new ThreadInfo(uploadThreadIndex, "UThread_" + uploadThreadIndex, 1024, 0);
                    threads.add(info);
                    uploadPool.submit(new UploadThread("UThread : " + uploadThreadIndex));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams POST data in chunked mode while uploading is true. On NR networks the loop stops
     * after uploadTimeLimit ms (585000 = 9 min 45 s), and the finally block then submits this
     * method to uploadPool again for a new connection.
     */
    public void uploadFile(final String threadName) {
        DebugLog.log("SpeedTestUrl", "uploadFile() URL: " + uploadUrl, context);
        HttpURLConnection connection = null;
        try {
            URL url = new URL(uploadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Chunked mode with 4096-byte chunks lets the body stream without a known length, so
            // the loop can write until it is stopped.
            connection.setChunkedStreamingMode(4096);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            DataOutputStream os = new DataOutputStream(connection.getOutputStream());
            // The 1 MiB array is never filled, so every write sends zero bytes taken from its
            // start.
            int bufferLength = 1024 * 1024;
            int MAX_PACKET_SIZE = chunkSize;
            byte[] data = new byte[bufferLength];
            try {
                // on NR networks the upload also stops once the time limit has passed
                Long startTime = System.currentTimeMillis();
                while (getUploading()) {
                    long timeTaken = System.currentTimeMillis() - startTime;
                    if (timeTaken > uploadTimeLimit && (ThroughputTest.networkCategory.equalsIgnoreCase("NR") || ActiveProbeTest.networkCategory.equalsIgnoreCase("NR"))) {
                        break;
                    }
                    os.write(data, 0, MAX_PACKET_SIZE);
                }
            } catch (OutOfMemoryError E) {
                Log.d("upload", E.getMessage());
            } catch (IOException e) {
                Log.d("upload", e.getMessage());
            }
            os.flush();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.disconnect();
            try {
                // Starts a fresh connection only while uploading is still true and either test
                // reports an NR network; otherwise the worker ends here.
                if ((ThroughputTest.networkCategory.equalsIgnoreCase("NR") || ActiveProbeTest.networkCategory.equalsIgnoreCase("NR")) && getUploading()) {
                    uploadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            Thread.currentThread().setName("ULThread:_" + threadName);
                            uploadFile(threadName);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * startTest sets downloading (and uploading) to true before it submits the workers, so a
     * worker that starts after a stop exits without transferring.
     */
    public class DownloadThread implements Runnable {

        public String threadName;
        public int buffer_size;

        public DownloadThread(String name, int bufferSize) {
            threadName = name;
            buffer_size = bufferSize;
        }

        @Override
        public void run() {
            try {
                DebugLog.log(TAG, "" + threadName, context);
                AppLogger.log(TAG, "" + threadName, context);
                Thread.currentThread().setName("DlThread:_" + threadName);
                downloadFile(buffer_size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class UploadThread implements Runnable {

        public String threadName;

        public UploadThread(String name) {
            threadName = name;
        }

        @Override
        public void run() {
            try {
                Thread.currentThread().setName("ULThread:_" + threadName);
                uploadFile(threadName);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
