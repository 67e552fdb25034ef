/*
 * Runs network throughput tests against a configured server. TCP download tasks repeatedly fetch
 * and discard an HTTP body, and upload tasks stream zero-filled chunked POST bodies. On NR with
 * UDP enabled, download tasks instead ask the server to push datagrams and measure the received
 * rate. createInstance builds the shared instance, two fixed thread pools and the timeouts;
 * startTest then sizes the batch and submits one task per thread. The volatile running and
 * uploadRunning flags end the loops, and disconnectUdp closes the sockets that unblock pending UDP
 * receives.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.beans.DataHolder;

import java.io.ByteArrayInputStream;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class SpeedTest {
    /**
     * 585000 ms is 9 min 45 s. Only uploadFile uses it, and only when HomeActivity.networkType is
     * NR.
     */
    public static long uploadTimeLimitMs = 585000L;
    /**
     * Shared instance returned by getInstance; createInstance sets it, and stop and clearInstance
     * set it back to null.
     */
    public static SpeedTest instance = null;
    public static final String TAG = "kd0";
    /**
     * Static, so every instance shares it; receiveUdp overwrites it with the port preference when
     * that is positive, and disconnectUdp sends its stop packet to it.
     */
    public static Integer udpPort = 1213;
    public static String networkType = "";
    public static String carrierName = "";
    /**
     * Set by createInstance: 15000 off NR, 23000 on NR in chat-bot mode, otherwise the preference
     * seconds times 1000. configureThreads picks thread counts by comparing against these exact
     * values.
     */
    public static long downloadTimeoutMs = 23000L;
    public static long uploadTimeoutMs = 23000L;
    /**
     * Fixed worker counts of the pools createInstance builds; tasks beyond these wait in the
     * pool's queue until a worker frees up.
     */
    public static int downloadPoolSize = 32;
    public static int uploadPoolSize = 32;
    public static ExecutorService uploadExecutor = null;
    public static ExecutorService downloadExecutor = null;
    /**
     * Default UDP server address, replaced in receiveUdp by any non-null preference value.
     */
    public static String serverIp = "192.168.43.248";
    /**
     * Built at construction from whatever the static serverHost holds at that moment;
     * setServerHost rebuilds all four URLs.
     */
    public String downloadChunkUrl = "http://" + serverHost + "/nvelocity/fileUpload/downloadChunk";
    public String uploadUrl ="http://" + serverHost + "/nvelocity/fileUpload/fileUpload";
    public String downloadUrl = "http://" + serverHost + "/nvelocity/fileUpload/download";
    public String testUrl = "http://" + serverHost + "/assets/joker.jpg";
    public static String serverHost = "";
    public static String deviceId = "";
    public static String networkName = "";

    public String technology;
    public DataHolder dataHolder = new DataHolder();
    public long maxDataBytes = 1073741824L;
    public boolean connected = false;
    /**
     * Volatile so loops on pool threads see a change made on another thread; download loops poll
     * running, upload loops poll uploadRunning.
     */
    public volatile Boolean running = false;
    public volatile Boolean uploadRunning = false;
    public Context context;
    /**
     * Bytes sent by each uploadFile write, and the per-read chunk in uploadFileWithGivenSize.
     */
    public int chunkSize = 1024;
    public int downloadThreadCount = 0;
    public int uploadThreadCount = 0;
    /**
     * One entry per task submitted by startTest or startThreads; startTest clears it before each
     * batch.
     */
    public ArrayList<ThreadInfo> threadInfos = new ArrayList<>();
    /**
     * Datagram receive buffer length and first field of the UDP push command; replaced by the
     * buffer-size preference when that is positive.
     */
    public int packetSize = 1400;
    public Long delayLimit = 1000000000L;
    /**
     * Fourth field of the push command; a positive download-time preference in seconds replaces
     * it, so 20 becomes 20000.
     */
    public long intervalMs = 15000L;
    /**
     * Compared in receiveUdp against a rate in bits per second, where 0 means no limit; a positive
     * bandwidth preference b replaces it with b × 1,000,000.
     */
    public Long rateLimit = 3000000000L;
    public boolean udpRunning = true;
    /**
     * Tasks per startTest batch; configureThreads may overwrite it and threadBufferSize on NR.
     */
    public int threadCount = 4;
    public int threadBufferSize = 1024;

    public InetAddress serverAddress;
    /**
     * Socket of the latest receiveUdp call, used by disconnectUdp for the stop packet. udpSockets
     * holds every socket opened and is guarded by its own monitor, so all of them can be closed.
     */
    public DatagramSocket socket;
    private final ArrayList<DatagramSocket> udpSockets = new ArrayList<>();

    /**
     * Runs checkConnection on whatever thread executes it; the outcome is visible only through the
     * connected field.
     */
    public Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                checkConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Creates the shared instance only if it is absent, but every call replaces both static
     * executors with new fixed pools. Every call also recomputes the timeouts from
     * HomeActivity.networkType and the preferences. For example, on NR without chat-bot mode and a
     * download-time preference of 30, downloadTimeoutMs becomes 30000. The executors start null,
     * so tasks cannot be submitted before the first call.
     */
    public static SpeedTest createInstance(Context context){
        if(instance == null){
            instance = new SpeedTest(context);
        }
        downloadExecutor = Executors.newFixedThreadPool(downloadPoolSize);
        uploadExecutor = Executors.newFixedThreadPool(uploadPoolSize);
        if("NR".equalsIgnoreCase(HomeActivity.networkType)) {
            if(!AppPreferences.getInstance(context).isChatBot()) {
                downloadTimeoutMs = AppPreferences.getInstance(context).getDownloadTime()*1000;
                uploadTimeoutMs = AppPreferences.getInstance(context).getUploadTime()*1000;
            }else{
                downloadTimeoutMs = 23000L;
                uploadTimeoutMs = 23000L;
            }
        }else{
            downloadTimeoutMs = 15000L;
            uploadTimeoutMs = 15000L;
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Returns null before createInstance or after stop; tasks call setRunning on whatever this
     * returns.
     */
    public static SpeedTest getInstance() {
        return instance;
    }

    /**
     * The running instance, made as createInstance makes it when there is none.
     */
    public static SpeedTest getInstance(Context context) {
        return instance != null ? instance : createInstance(context);
    }

    /**
     * Delegates to createInstance, so each call also renews the executors and timeouts.
     */
    public static SpeedTest create(Context context) {
        return createInstance(context);
    }
    public SpeedTest(Context context){
        this.context = context;
    }

    /**
     * Only startTest calls it, and only for NR technology. With UDP enabled, the thread count
     * comes from preferences whatever the testType is. Otherwise the exact timeout value chooses
     * the branch: a 23000 ms download timeout gives 18 threads with 1400-byte buffers. A testType
     * other than DOWNLOAD or UPLOAD leaves both values unchanged.
     */
    public final void configureThreads(String testType) {
        if (AppPreferences.getInstance(context).isUdpEnabled()) {
            threadCount = AppPreferences.getInstance(context).getThreadCount();
        } else{
            if("DOWNLOAD".equalsIgnoreCase(testType)) {
                if(downloadTimeoutMs == 15000) {
                    FileLogger.logDebug(TAG, "DOWNLOAD_TEST_TIMER "+downloadTimeoutMs, context);
                    threadCount = AppPreferences.getInstance(context).getTcpThreadCount();
                    threadBufferSize = AppPreferences.getInstance(context).getBufferSizeTcp();
                }else if(downloadTimeoutMs == 23000) {
                    threadCount = 18;
                    threadBufferSize = 1400;
                }else{
                    threadCount = AppPreferences.getInstance(context).getTcpThreadCount();
                    threadBufferSize = AppPreferences.getInstance(context).getBufferSizeTcp();
                }
            } else if("UPLOAD".equalsIgnoreCase(testType)) {
                if(uploadTimeoutMs == 15000) {
                    // Keeps the existing threadBufferSize; startTest records 1024 for upload tasks
                    // regardless.
                    threadCount = 16;
                }else if(uploadTimeoutMs == 23000) {
                    threadCount = 18;
                    threadBufferSize = 1400;
                }else{
                    threadCount = AppPreferences.getInstance(context).getTcpThreadCount();
                    threadBufferSize = 1024;
                }
            }
        }
    }

    /**
     * Sends a request to testUrl and returns true only for status 200. Any other status or any
     * exception sets connected to false and returns false.
     */
    public boolean checkConnection() {
        try {
            FileLogger.logDebug(TAG, "url in connect "+testUrl, context);
            FileLogger.logDebug(TAG, "Http serverURL to connect: "+testUrl, context);
            URL url = new URL(testUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            int statusCode = connection.getResponseCode();
            // The status is already read, so the connection is released before logging.
            connection.disconnect();
            FileLogger.logDebug("statusCode=", "statusCode= " + statusCode, context);
            if (statusCode == 200) {
                connected = true;
                FileLogger.logDebug(TAG, "is Connected statusCode"+ statusCode+connected, context);
                return true;
            } else {
                connected = false;
                FileLogger.logDebug(TAG, "is Connected statusCode else "+ statusCode+connected, context);
            }
        } catch (IOException e) {
            FileLogger.logDebug(TAG, "connect exception"+e.toString(), context);
            e.printStackTrace();
            connected = false;
        }catch (Exception e){
            FileLogger.logDebug(TAG, "connect exception"+e.toString(), context);
            e.printStackTrace();
            connected = false;
        }
        return false;
    }

    /**
     * Sends the text stop to the server so it ends its push, then closes the current socket and
     * every socket in udpSockets. A thread blocked in receive leaves it only when its socket
     * closes, which throws an IOException that receiveUdp catches and ends on. udpRunning is
     * cleared first so that loops between receives also stop.
     */
    public void disconnectUdp() {
        try {
            FileLogger.logDebug(TAG, "disconnect UDP", context);
            if (socket != null) {
                udpRunning = false;
                FileLogger.logDebug(TAG, "disconnect UDP running" + udpRunning, context);
                byte[] stop = "stop".getBytes();
                DatagramPacket stopPacket = new DatagramPacket(stop, stop.length, serverAddress, udpPort);
                socket.send(stopPacket);
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "disconnect UDP exception" + e.getMessage(), context);
            FileLogger.logDebug(TAG, e.getMessage(), context);
        } finally {
            try {
                if (socket != null) {
                    FileLogger.logDebug(TAG, "disconnect UDP finally socket", context);
                    udpRunning = false;
                    socket.close();
                    socket = null;
                }
            } catch (Exception e) {
                FileLogger.logDebug(TAG, "disconnect UDP finally exception" + e.getMessage(), context);
            }
            synchronized (udpSockets) {
                for (DatagramSocket udpSocket : udpSockets) {
                    udpSocket.close();
                }
                udpSockets.clear();
            }
        }
    }

    /**
     * Until running is cleared, executes the same GET again and again, reading each body in
     * bufferSize chunks and discarding it; only a running total is kept and logged. NR technology
     * fetches downloadUrl, and any other technology fetches downloadChunkUrl. Clearing running
     * stops both the outer loop and the inner read loop. The finally aborts the request so a
     * partly read connection is released.
     */
    public void downloadFile(int bufferSize) {
        FileLogger.logDebug(TAG, "SpeedTestUrl downloadFile() URL: " + downloadChunkUrl + "buffer size " + bufferSize, context);
        int totalSize = 0;
        AbstractHttpClient httpClient = new DefaultHttpClient();
        HttpRequestBase request = null;
        if("NR".equalsIgnoreCase(technology)) {
            Log.d(TAG, "5g downloadFile");
            request = new HttpGet(downloadUrl);
        }else{
            request = new HttpGet(downloadChunkUrl);
        }
        try {
            while (isRunning()) {
                HttpResponse response = httpClient.execute(request);
                HttpEntity entity = response.getEntity();
                InputStream input = entity.getContent();
                int bytesAvailable = bufferSize;
                int bytesRead = 0;
                byte[] buffer = new byte[bytesAvailable];
                bytesRead = input.read(buffer);
                while (bytesRead > 0 && isRunning()) {
                    totalSize += bytesRead;
                    bytesRead = input.read(buffer);
                }
            }
            FileLogger.logDebug(TAG, "totalSize of data"+totalSize+" Thread Name" +Thread.currentThread().getName() + Thread.currentThread().getState(),context);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                FileLogger.logDebug(TAG, "check abort connection", context);
                request.abort();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the push command over a new UDP socket, then counts received datagrams until
     * udpRunning is cleared or the socket closes. Preference values replace the defaults only when
     * positive, or non-null for the IP. They are written to shared fields, so concurrent tasks
     * each rewrite the same settings.
     */
    public void receiveUdp(Thread thread) {
        try {
            udpRunning = true;
            FileLogger.logDebug(TAG, "UDP packet send", context);
            String ipUpd = AppPreferences.getInstance(context).getUdpIp();
            int portUdp = AppPreferences.getInstance(context).getUdpPort();
            int bufferSize = AppPreferences.getInstance(context).getBufferSize();
            int fileSize = AppPreferences.getInstance(context).getFileSize();
            int bandwidth = AppPreferences.getInstance(context).getBandwidth();
            long timeOut = AppPreferences.getInstance(context).getDownloadTime();

            if(ipUpd != null) {
               serverIp = ipUpd;
            }

            if(portUdp > 0){
                udpPort = portUdp;
            }

            if(bufferSize > 0){
                packetSize = bufferSize;
            }

            if(bandwidth > 0){
                // For example, a bandwidth of 500 gives 500,000,000.
                rateLimit = bandwidth * 1000000L;
            }

            if(fileSize > 0){
                delayLimit = fileSize * 1000000L;
            }

            if(timeOut > 0){
                intervalMs = timeOut * 1000L;
            }
            byte[] receiveData = new byte[packetSize];

            FileLogger.logDebug(TAG, "IP_UDP"+" and PORT->"+serverIp+" "+udpPort,context);
            serverAddress = InetAddress.getByName(serverIp);
            DatagramSocket socket = new DatagramSocket();
            // The field keeps only the latest socket, for the stop packet; the list keeps all of
            // them so disconnectUdp can close each one.
            this.socket = socket;
            synchronized (udpSockets) {
                udpSockets.add(socket);
            }
            // With the defaults the command reads push 1400 1000000000 3000000000 15000.
            String command = "push "+packetSize+" "+delayLimit+" " +rateLimit +" "+intervalMs;
            FileLogger.logDebug(TAG, " UDP Push command: " + command, context);
            byte[] requestPush = command.getBytes();
            DatagramPacket requestPacket = new DatagramPacket(requestPush, requestPush.length, serverAddress, udpPort);

            socket.send(requestPacket);
            long totalBytesReceived = 0;
            long startTime = System.currentTimeMillis();
            long currentRate = 0;
            long execStartTime = startTime;
            // One packet object is reused for every receive.
            DatagramPacket responsePacket = new DatagramPacket(receiveData, receiveData.length, serverAddress, udpPort);
            Long recvCount = 0L;
            while (udpRunning) {
                // receive only while the measured rate is below the configured limit
                if(rateLimit == 0 || currentRate < rateLimit) {
                    FileLogger.logDebug(TAG, "Recev Packet currentRate" + responsePacket, context);
                    socket.receive(responsePacket);
                    recvCount += 1;
                    // Adds the full buffer length per datagram, not the size actually received.
                    totalBytesReceived += receiveData.length;
                }
                // When the limit pauses receiving, the loop keeps recomputing the average. The
                // average falls as time grows, so receiving resumes once it drops below rateLimit.
                long currentTime = System.currentTimeMillis();
                long execTime = currentTime - execStartTime;
                // Refreshes the rate when more than 1 ms has passed or more than 10 datagrams have
                // arrived since the last refresh.
                if(execTime > 1 || recvCount > 10)  {
                    FileLogger.logDebug(TAG, "Recev Packet recvPackets" + recvCount, context);
                    long duration = currentTime - startTime;
                    if (duration > 0) {
                        // Average bits per second since the start: 1,400,000 bytes after 2000 ms
                        // give 11,200,000 / 2000 = 5600, times 1000 = 5,600,000. Dividing before
                        // multiplying drops the remainder of the per-millisecond figure.
                        currentRate = (totalBytesReceived * 8) / duration * 1000;
                        // Stores the cumulative byte count, not the per-interval count.
                        dataHolder.setBytes(totalBytesReceived);
                    }
                    execStartTime = currentTime;
                    recvCount = 0L;
                }
                FileLogger.logDebug(TAG, "Recev Packet recvPackets" + totalBytesReceived + "current rate" + currentRate + "exec start time" +startTime + "current time" + currentTime + "time diff" + execTime + "thread name" +thread.getName() + thread.getState(), context);
            }
        } catch (IOException e) {
            // A receive blocked on a socket that disconnectUdp closes ends here; only the message
            // is logged.
            FileLogger.logDebug(TAG, e.getMessage(), context);
        }
    }

    /**
     * Fetches downloadChunkUrl once and reads it in 1024-byte chunks. Only with subTestName
     * QuickDrive does size matter: reading stops once the total reaches size or either
     * QuickDriveController flag is off. For LiveDrive and other names, reading continues until the
     * body ends or running is cleared. Exceptions are caught and printed, not thrown, and the
     * finally aborts the request.
     */
    public void downloadFileWithGivenSize(long size,String subTestName) throws Exception {
        System.out.println("inside downloadFile()");
        AbstractHttpClient httpClient = new DefaultHttpClient();
        HttpRequestBase request = new HttpGet(downloadChunkUrl);
        try {
            HttpResponse response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            InputStream input = entity.getContent();
            int bytesAvailable = 1024;
            int bytesRead = 0;
            byte[] buffer = new byte[bytesAvailable];
            bytesRead = input.read(buffer);
            int totalSize = 0;
            while (bytesRead > 0 && isRunning()) {
                totalSize += bytesRead;
                if(!"LiveDrive".equalsIgnoreCase(subTestName)) {
                    if ("QuickDrive".equalsIgnoreCase(subTestName)) {
                        if(!(QuickDriveController.getInstance(context).testRunning) || !(QuickDriveController.getInstance(context).downloadRunning) || !isRunning() || !(totalSize < size)) {
                            Log.d(TAG, "breaking download in downloadFileWithGivenSize");
                            return;
                        }
                    }
                }
                bytesRead = input.read(buffer);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                request.abort();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Boolean isRunning() {
        return running;
    }

    /**
     * Returns null when no task has been recorded.
     */
    public ThreadInfo getLastThread() {
        if(threadInfos.size() > 0) {
            return threadInfos.get(threadInfos.size() - 1);
        }
        return null;
    }

    public int getThreadCount() {
        return threadInfos.size();
    }

    public Boolean isUploadRunning() {
        return uploadRunning;
    }

    // a first argument of 0 adds two download threads, any other value two upload threads
    public void startThreads(int downloadThreads, int uploadThreads,int bufferSize) {
        // Counters continue from their current values, so after a startTest batch of four
        // downloads the next two are named DThread_5 and DThread_6. uploadThreads goes only to
        // each ThreadInfo, and both executors must already exist.
        if(downloadThreads == 0){
            for(int i = 0;i<2;i++){
                downloadThreadCount++;
                ThreadInfo threadInfo = new ThreadInfo(downloadThreadCount,"DThread_"+downloadThreadCount, bufferSize,uploadThreads);
                threadInfos.add(threadInfo);
                downloadExecutor.submit(new DownloadTask("DThread_"+downloadThreadCount,bufferSize));
            }
        }else{
            for(int i = 0;i<2;i++){
                uploadThreadCount++;
                ThreadInfo threadInfo = new ThreadInfo(uploadThreadCount,"UThread_"+uploadThreadCount, bufferSize,uploadThreads);
                threadInfos.add(threadInfo);
                uploadExecutor.submit(new UploadTask("UThread_"+uploadThreadCount));
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Interrupts the tasks of both pools, drops the shared instance, clears both flags and closes
     * the UDP sockets. The pools stay shut down, so another test needs a new createInstance first.
     */
    public void stop() {
        if(downloadExecutor != null) {
            downloadExecutor.shutdownNow();
        }
        if(uploadExecutor != null) {
            uploadExecutor.shutdownNow();
        }
        instance = null;
        running = false;
        uploadRunning = false;
        disconnectUdp();
    }

    public void setRunning(Boolean running) {
        this.running = running;
    }

    /**
     * serverHost is static, so the new host applies to every instance, while the four URLs are
     * rebuilt only on this one.
     */
    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
        downloadChunkUrl = "http://" + serverHost + "/nvelocity/fileUpload/downloadChunk";
        uploadUrl = "http://" + serverHost + "/nvelocity/fileUpload/fileUpload";
        downloadUrl = "http://" + serverHost + "/nvelocity/fileUpload/download";
        testUrl = "http://" + serverHost + "/assets/joker.jpg";
    }

    public void setUploadRunning(Boolean uploadRunning) {
        this.uploadRunning = uploadRunning;
    }

    /**
     * Stops download tasks only; upload tasks and both flags are left as they are.
     */
    public void shutdownDownloads() {
        if(downloadExecutor != null) {
            downloadExecutor.shutdownNow();
        }
    }

    /**
     * Each call clears threadInfos, restarts numbering from 1 and submits threadCount tasks to the
     * matching pool. The tasks set running or uploadRunning themselves, so callers stop them
     * through setRunning(false), setUploadRunning(false) or stop. Any testType other than DOWNLOAD
     * starts uploads.
     */
    public void startTest(String testType,String technology){
        try{
            this.technology = technology;
            if ("NR".equalsIgnoreCase(technology)) {
                // Only NR technology resizes the batch; other technologies keep the last
                // threadCount and threadBufferSize.
                configureThreads(testType);
            }
            if("DOWNLOAD".equalsIgnoreCase(testType)) {
                downloadThreadCount = 0;
                threadInfos.clear();
                FileLogger.logDebug(TAG, "Getting check size TCP" + threadBufferSize, context);
                FileLogger.logDebug(TAG, "Getting check size" + threadCount, context);
                for(int i = 0;i<threadCount;i++){
                    downloadThreadCount++;
                    ThreadInfo threadInfo = new ThreadInfo(i+1,"DThread_"+downloadThreadCount, threadBufferSize,0);
                    threadInfos.add(threadInfo);
                    downloadExecutor.submit(new DownloadTask("DThread_"+downloadThreadCount,threadBufferSize));
                }
            }else{
                uploadThreadCount = 0;
                threadInfos.clear();
                for(int i = 0;i<threadCount;i++){
                    uploadThreadCount++;
                    ThreadInfo threadInfo = new ThreadInfo(i+1,"UThread_"+uploadThreadCount, 1024,0);
                    threadInfos.add(threadInfo);
                    uploadExecutor.submit(new UploadTask("UThread_"+uploadThreadCount));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Streams a chunked POST of zero bytes, chunkSize bytes per write, until uploadRunning is
     * cleared or a write fails. On NR the loop also ends after uploadTimeLimitMs; if uploadRunning
     * is still set, the method calls itself to open a fresh connection. Off NR, only the flag or
     * an error ends it. subTestName is only passed on to that nested call.
     */
    public void uploadFile(String subTestName) {
        FileLogger.logDebug("SpeedTestUrl", "uploadFile() URL: " + uploadUrl, context);
        HttpURLConnection connection = null;
        boolean reopen = false;
        try {
            URL url = new URL(uploadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // The body length is not known in advance, so chunked mode sends data as it is written
            // instead of buffering it all.
            connection.setChunkedStreamingMode(4096);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            int bytesAvailable = chunkSize;
            // Only the first chunkSize bytes of this 1 MiB zero buffer are ever sent.
            byte[] buffer = new byte[1 * 1024 * 1024];
            long startTime = System.currentTimeMillis();
            // on NR the upload stops after the time limit, otherwise only when stopped
            while (isUploadRunning() && (System.currentTimeMillis() - startTime <= uploadTimeLimitMs ||
                    !HomeActivity.networkType.equalsIgnoreCase("NR"))) {
                try {
                    output.write(buffer, 0, bytesAvailable);
                } catch (OutOfMemoryError e) {
                    Log.d("upload", e.getMessage());
                    break;
                } catch (IOException e) {
                    Log.d("upload", e.getMessage());
                    break;
                }
            }
            // True when more than uploadTimeLimitMs has passed since the connection opened; the
            // finally uses it to decide whether to reconnect.
            reopen = System.currentTimeMillis() - startTime > uploadTimeLimitMs;
            output.flush();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.disconnect();
            try {
                if (HomeActivity.networkType.equalsIgnoreCase("NR")) {
                    // Each reconnect is a nested call, so one stack frame is added per time-limit
                    // period.
                    if(isUploadRunning() && reopen) {
                        uploadFile(subTestName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads a zero-filled array of size bytes in chunkSize pieces, each read capped by what is
     * left. With size 2500 and chunkSize 1024 the writes are 1024, 1024, then 452. After the data
     * is used up, the loop keeps writing zero-length pieces until uploadRunning is cleared or a
     * write fails. subTestName is not used.
     */
    public void uploadFileWithGivenSize(long size,String subTestName) {
        FileLogger.logDebug("SpeedTestUrl uploadFileWithGivenSize", "file: " + uploadUrl, context);
        HttpURLConnection connection = null;
        try {
            URL url = new URL(uploadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setChunkedStreamingMode(1024);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            int bytesAvailable = chunkSize;
            byte[] buffer = new byte[bytesAvailable];
            // The whole payload is allocated at once, so size must fit in an int and in memory.
            byte[] mockData = new byte[(int)(size)];
            ByteArrayInputStream input = new ByteArrayInputStream(mockData);
            int bytesRead = Math.min(input.available(),bytesAvailable);
            long readCount = input.read(buffer, 0, bytesRead);
            long transferred = 0;

            while (isUploadRunning()) {
                try {
                    FileLogger.logDebug(TAG, "checking upload bytesIn"+buffer,context);
                    output.write(buffer, 0, bytesRead);
                    bytesAvailable = input.available();
                    FileLogger.logDebug(TAG, "checking upload bytesAvailable"+bytesAvailable,context);
                    transferred += readCount;
                    FileLogger.logDebug(TAG, "checking upload bytesTransfered"+ transferred,context);
                    bytesRead = Math.min(bytesAvailable, bytesRead);
                    FileLogger.logDebug(TAG, "checking upload read"+bytesRead,context);
                    readCount = input.read(buffer,0,bytesRead);
                    FileLogger.logDebug(TAG, "checking upload bytesRead"+ readCount,context);
                } catch (OutOfMemoryError e) {
                    System.out.println("upload : " + e.getMessage());
                    break;
                } catch (IOException e) {
                    System.out.println("upload : " + e.getMessage());
                    break;
                }
            }
            output.flush();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.disconnect();
        }
    }


    /**
     * Each task sets the shared instance's running flag, then stays on its pool thread until
     * stopped. It runs the UDP receiver when this instance's technology is NR and UDP is enabled,
     * and the HTTP download loop otherwise.
     */
    public class DownloadTask implements Runnable {

        public String threadName;
        public int bufferSize;

        public DownloadTask(String name,int bufferSize) {
            threadName = name;
            this.bufferSize = bufferSize;
        }

        @Override
        public void run() {
            try {
                FileLogger.logDebug(TAG, "" + threadName, context);
                Thread.currentThread().setName("DlThread:_" + threadName);
                SpeedTest.getInstance().setRunning(true);
                if("NR".equalsIgnoreCase(SpeedTest.getTechnology(SpeedTest.this)) &&
                        AppPreferences.getInstance(SpeedTest.getContext(SpeedTest.this)).isUdpEnabled()) {
                    receiveUdp(Thread.currentThread());
                }else{
                    downloadFile(bufferSize);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets uploadRunning on the shared instance and streams one upload, passing its name as
     * subTestName.
     */
    public class UploadTask implements Runnable {

        public String threadName;

        public UploadTask(String name){
            threadName = name;
        }

        @Override
        public void run() {
            try {
                Thread.currentThread().setName("ULThread:_" + threadName);
                SpeedTest.getInstance().setUploadRunning(true);
                uploadFile(threadName);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Static accessors that DownloadTask uses to read the enclosing instance's context and
     * technology.
     */
    public static Context getContext(SpeedTest speedTest) {
        return speedTest.context;
    }

    public static String getTechnology(SpeedTest speedTest) {
        return speedTest.technology;
    }

    public static String getTag() {
        return TAG;
    }
}
