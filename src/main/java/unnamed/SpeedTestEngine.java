/*
 * Runs network throughput tests in which pools of worker tasks download or upload over HTTP until
 * a shared active flag is cleared. init creates the singleton and fresh fixed pools, and picks
 * 23-second timeouts for NR/5G or 15-second ones otherwise. startTest then sizes the run from
 * those timeouts, records a ThreadInfo for each worker and submits the tasks. Each task sets its
 * flag true when it starts and loops until release or a setter clears it. release also drops the
 * singleton and sends a stop datagram over the UDP socket if one is open.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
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

public class SpeedTestEngine {

    /**
     * Worker that names its thread, turns the download flag on and streams responses, using its
     * buffer size as the read length.
     */
    public class DownloadTask implements Runnable {
        public String threadName;
        public int bufferSize ;

        public DownloadTask(String name, int buffSize) {
            threadName = name;
            bufferSize = buffSize;
        }

        @Override
        public void run() {
            try {
                Thread.currentThread().setName("DlThread:_" + this.threadName);
                // One flag is shared by every download worker, so any task setting it true keeps
                // all of them looping until something clears it.
                instance.setDownloadActive(true);

                downloadFile(bufferSize);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class UploadTask implements Runnable {
        public String threadName;

        public UploadTask(String name) {
            threadName = name;
        }

        @Override
        public void run() {
            try {
                Thread.currentThread().setName("ULThread:_" + this.threadName);
                instance.setUploadActive(true);
                // The thread name is passed as uploadFile's only argument.
                uploadFile(threadName);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static SpeedTestEngine instance;

    public static final String TAG = "m";
    /**
     * 585000 ms is 9 minutes 45 seconds, and the limit is checked only on NR/5G.
     */
    public static long uploadDurationLimit = 585000;// in ms, applies to 5G uploads

    public int chunkSize = 1024;
    public long maxTransferBytes = 1073741824L;// 1 GB

    public static Integer serverPort = 1213;


    public static String serverHost = "";
    public static String hostUrl = "";
    public static String serverCity = "";


    public static String serverIdentifier= "";
    public static String pingHost = "";
    public static String locationIndex = "";

    /**
     * init overwrites both timeouts, and configureForNetwork compares them against 15000 and 23000
     * to choose worker counts.
     */
    public static long downloadTimeout = 15*1000;// in ms: 15 sec for 4G, 23 sec for 5G
    public static long uploadTimeout = 15*1000;// in ms


    public InetAddress serverAddress;
    public DatagramSocket udpSocket;
    public boolean serverReachable = false;
    /**
     * volatile, so workers on pool threads see a flag cleared from another thread and leave their
     * loops.
     */
    public volatile Boolean downloadActive = false;
    public volatile Boolean uploadActive = false;


    /**
     * These URLs are built once per object from serverHost's value at construction time; changing
     * serverHost later leaves them as they were.
     */
    public String downloadChunkUrl= "http://" + serverHost + "/nvelocity/fileUpload/downloadChunk";
    public String uploadUrl = "http://" + serverHost + "/nvelocity/fileUpload/fileUpload";
    public String downloadUrl = "http://" + serverHost + "/nvelocity/fileUpload/download"; // 5G download url

    public String testImageUrl = "http://" + serverHost + "/assets/joker.jpg";

    public int downloadThreadCount = 0;
    public int uploadThreadCount = 0;



    /**
     * Raw list of ThreadInfo entries; startTest clears it, and startThreads appends to it without
     * clearing.
     */
    public ArrayList threads = new ArrayList();
    public int packetSize = 1400;
    public Long uploadTimeoutMs = 1000000000L;
    public long pingTimeoutMs = 15*1000;
    public Long maxTestDurationMs = 3000000000L;
    public boolean keepRunning = true;
    public int threadCount = 4;
    public int bufferSize = 1024;

    /**
     * Wraps checkReachable so it can run on another thread; its result is kept only in
     * serverReachable.
     */
    public Runnable reachabilityCheck = new Runnable() {
        @Override
        public void run() {
            try {
                checkReachable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Both pool sizes are read when init builds the executors, so a change takes effect at the
     * next init. Tasks cannot be submitted before the first init, because the executors start
     * null.
     */
    public static int downloadPoolSize = 32;
    public static int uploadPoolSize = 32;
    public static ExecutorService uploadExecutor = null;
    public static ExecutorService downloadExecutor = null;
    public String networkType;
    public Context context;

    ///constructor
    public SpeedTestEngine(Context ctx) {
        context=ctx;
    }

    public static SpeedTestEngine init(Context appContext, String networkType) {

        // The singleton survives repeated calls. The executors are replaced on every call; the old
        // pools are shut down and their running workers end when their active flag is cleared.
        if(instance ==null)
        {
            instance = new SpeedTestEngine(appContext);
        }

        if (downloadExecutor != null) {
            downloadExecutor.shutdown();
        }
        if (uploadExecutor != null) {
            uploadExecutor.shutdown();
        }
        downloadExecutor = Executors.newFixedThreadPool(downloadPoolSize);
        uploadExecutor = Executors.newFixedThreadPool(uploadPoolSize);

        // NR and 5G match in any case, like the equalsIgnoreCase checks elsewhere. A null
        // networkType takes the non-5G timeouts.
        if("NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType))
        {
            downloadTimeout= 23* 1000;//5g average 23 sec
            uploadTimeout= 23*1000;//5g average 23 sec

        }else{
            downloadTimeout= 15* 1000; //15 sec
            uploadTimeout= 15*1000;


        }
        return instance;
    }

    public static void reset(){
        instance = null;
    }

    //download
    public void downloadFile(int threadIndex) {
        // threadIndex is the read buffer length in bytes here, as passed in by DownloadTask.
        SdkLogger.log(TAG, "SpeedTestUrl downloadFile() URL: " + downloadUrl + "buffer size "+ threadIndex, context);
        HttpRequestBase request;
        AbstractHttpClient client = new DefaultHttpClient();

        // networkType is the value startTest stored, not init's argument, which only chose the
        // timeouts.
        if("NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType) )
        {
            Log.d(TAG, "5g downloadFile");
            request = new HttpGet(downloadUrl);//5g
        }else{
            request = new HttpGet(downloadChunkUrl);//4g
        }

        SdkLogger.log(TAG, "downloadFile(): URL " + request.getURI().toString(), context);
        try{

            // The outer loop sends the same GET again after each body ends, so data keeps flowing
            // until the flag is cleared. The inner check lets a stop end a long body before it
            // finishes.
            while(isDownloadActive()){
                HttpResponse response = client.execute(request);

                InputStream stream = response.getEntity().getContent();
                // Bytes read are thrown away; only the transfer itself is measured.
                byte[] data = new byte[threadIndex];
                while (stream.read(data) > 0) {
                    if(!isDownloadActive()){//stop the data in thread
                        break;
                    }
                }
            }
        } catch(MalformedURLException malformedUrlException) {
            malformedUrlException.printStackTrace();
        } catch(IOException ioException) {
            ioException.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try{
                request.abort();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * operation 0 starts download workers and any other value starts upload workers. Exactly two
     * are submitted per call, whatever threadsCountAllocated is; that value is only recorded in
     * each ThreadInfo. The counters carry on from earlier calls, so after a 16-worker startTest
     * the next two are DThread_17 and DThread_18.
     */
    public void startThreads(int operation, int threadsCountAllocated, int bufferSize) {
        if (operation == 0) {
            for (int i = 0; i < 2; i++) {
                downloadThreadCount++;
                ThreadInfo tmp = new ThreadInfo(downloadThreadCount, "DThread_" + downloadThreadCount, bufferSize, threadsCountAllocated);
                threads.add(tmp);
                downloadExecutor.submit(new DownloadTask("DThread_" + downloadThreadCount, bufferSize));
            }
        }
        else {
            for (int i = 0; i < 2; i++) {
                uploadThreadCount++;
                ThreadInfo tmp = new ThreadInfo(uploadThreadCount, "UThread_" + uploadThreadCount, bufferSize, threadsCountAllocated);
                threads.add(tmp);
                uploadExecutor.submit(new UploadTask("UThread_" + uploadThreadCount));
            }
        }
    }

    public Boolean isDownloadActive() {
        return downloadActive;
    }

    public void setDownloadActive(Boolean active) {
        downloadActive = active;
    }

    /**
     * Returns the most recently added entry, or null when the list is empty.
     */
    public ThreadInfo getLastThread()
    {
        if(threads.size() > 0) {
            return  (ThreadInfo) threads.get(threads.size() - 1);
        }
        else
            return null;
    }
    public int getThreadCount(){
        return threads.size();
    }



    /**
     * Called only for NR/5G. With init's 23000 ms timeouts a download gets 18 workers with
     * 1400-byte buffers; at 15000 ms it gets 16 workers with 1024-byte buffers. An upload at 15000
     * ms changes only threadCount and keeps the current bufferSize. Any other timeout leaves both
     * fields unchanged.
     */
    public final void configureForNetwork(String op){
        if("DOWNLOAD".equalsIgnoreCase(op)){
            if(downloadTimeout==15*1000){
                threadCount=16;
                bufferSize=1024;
            }else if(downloadTimeout==23*1000){
                threadCount=18;
                bufferSize=1400;
            }

        }else if("UPLOAD".equalsIgnoreCase(op)){
            if(uploadTimeout==15*1000){//4g
                threadCount=16;
            }else if(uploadTimeout==23*1000){
                threadCount=18;
                bufferSize=1400;
            }
        }
    }

    public void startTest(String op, String newNetworkType) {

        try{
            networkType=newNetworkType;
            // Other network types skip configuration, so threadCount and bufferSize keep their
            // earlier values, which are 4 and 1024 on a new object.
            if("NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType) ){
                configureForNetwork(op);
            }

            // Any op other than DOWNLOAD, null included, runs an upload.
            if ("DOWNLOAD".equalsIgnoreCase(op)) {
                // Resetting the counter and the list restarts names at DThread_1, so the list
                // holds only this run's workers.
                downloadThreadCount=0;
                threads.clear();//clear threads list
                for (int i = 0; i < threadCount; i++) {
                    downloadThreadCount++;
                    ThreadInfo tmp = new ThreadInfo(downloadThreadCount, "DThread_" + downloadThreadCount, bufferSize, 0);
                    threads.add(tmp);
                    downloadExecutor.submit(new DownloadTask("DThread_" + downloadThreadCount, bufferSize));
                }
            } else {
                uploadThreadCount=0;
                threads.clear();//clear threads list
                for (int i = 0; i < threadCount; i++) {
                    uploadThreadCount++;
                    // Upload entries always record 1024, whatever bufferSize holds.
                    ThreadInfo tmp = new ThreadInfo(uploadThreadCount, "UThread_" + uploadThreadCount, 1024, 0);
                    threads.add(tmp);
                    uploadExecutor.submit(new UploadTask("UThread_" + uploadThreadCount));
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only HTTP 200 counts as reachable. Any other status falls through to the end, and any
     * exception also records false. The finally block disconnects the connection on every path.
     */
    public boolean checkReachable() {
        HttpURLConnection httpClient = null;
        try {
            URL startUrl = new URL(testImageUrl);
            httpClient = (HttpURLConnection) startUrl.openConnection();
            int response = httpClient.getResponseCode();
            if (response == 200) {
                serverReachable = true;
                return true;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            serverReachable = false;
            return false;
        }catch (Exception e){
            e.printStackTrace();
            serverReachable = false;
            return false;
        } finally {
            if (httpClient != null) {
                httpClient.disconnect();
            }
        }

        serverReachable = false;
        return false;
    }

    public boolean isServerReachable(){
        return serverReachable;
    }

    /**
     * Sends the text "stop" to serverAddress on serverPort. The finally block then closes the
     * socket and nulls it whatever happened, and a send failure closes it in the catch first.
     * keepRunning is cleared only when a socket exists.
     */
    public void stopSocket(){
        try {

            if(udpSocket!=null){
                keepRunning=false;
                byte[] sendData = "stop".getBytes();
                DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, serverAddress, serverPort);
                udpSocket.send(sendPacket);
            }
        }
        catch (Exception e){
            try {
                if(udpSocket!=null){
                    keepRunning=false;
                    udpSocket.close();
                    udpSocket=null;
                }

            }catch (Exception ex){}
        } finally {
            try {
                if(udpSocket!=null){
                    keepRunning=false;
                    udpSocket.close();
                    udpSocket=null;
                }
            }
            catch (Exception e){}
        }
    }

    public void setUploadActive(Boolean active) {
        uploadActive = active;
    }

    public Boolean isUploadActive() {
        return uploadActive;
    }

    /**
     * Each pass opens a chunked POST and writes the first chunkSize bytes (1024 by default) of a 1
     * MiB zeroed buffer over and over. It stops when the upload flag is cleared or, on NR/5G, when
     * uploadDurationLimit has passed. A write failure or an out-of-memory error is logged, and the
     * stream is still flushed.
     */
    public void uploadFile(String projectID) {
        do {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(uploadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Chunked mode streams the body without holding all of it in memory first, which an
            // open-ended body needs.
            conn.setChunkedStreamingMode(4096);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            byte[] buffer = new byte[1048576];
            int bufferSize = chunkSize;

            try {
                Long startTimeMs = System.currentTimeMillis();
                while (isUploadActive()) {
                    if("NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType)) {
                        if (System.currentTimeMillis() - startTimeMs > uploadDurationLimit) {
                            break;
                        }
                    }
                    dos.write(buffer, 0, bufferSize);
                }
            } catch (OutOfMemoryError e) {
                Log.d("upload", e.getMessage());//stop the data stream
            } catch (IOException ioException) {
                Log.d("upload", ioException.getMessage());//stop the data stream
            }
            dos.flush();
            conn.disconnect();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            conn.disconnect();
        }
        // On NR/5G the upload restarts while still active. Each restart resets the time cap.
        } while(("NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType)) && isUploadActive());
    }

    /**
     * Clearing the flags ends every worker loop at its next check. Nulling instance makes the next
     * init build a new object, while the pools from the last init keep running until their workers
     * return.
     */
    public void release(){
        instance=null;
        downloadActive=false;
        uploadActive=false;

        stopSocket();
    }
}
