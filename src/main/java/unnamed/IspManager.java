package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.activity.ServerSelectionActivity;
import com.welvador.nvengineer.beans.NearestServerHolder;
import com.welvador.nvengineer.beans.ServerSelectionBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Speed-test servers of the user's network for ServerSelectionActivity: the server list of the
 * saved server type (DriveServer or ConsumerServer), nearest first, and the automatic choice of
 * the nearest server.
 */
public class IspManager {

    public static final String TAG = IspManager.class.getSimpleName();
    public static IspManager instance;
    public Context context;

    public IspManager(Context context) {
        this.context = context;
    }

    public static IspManager getInstance(Context context) {
        if (instance == null) {
            instance = new IspManager(context);
        }
        return instance;
    }

    /**
     * The server type (DriveServer or ConsumerServer) whose servers are listed.
     */
    public String getServerType() {
        return AppUtils.getInstance(context).getServerType();
    }

    /**
     * Records when the list was fetched; ServerSelectionActivity fetches it again five minutes
     * later.
     */
    public void onServersFetched() {
        AppUtils.getInstance(context).setManualServerCallTime(System.currentTimeMillis(), context);
    }

    /**
     * Distance in km between two points (haversine).
     */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Asks for the servers of the type given to execute and, on a list answer, replaces
     * ServerSelectionActivity.serverList with them, nearest to (latitude, longitude) first. The
     * answer, "Connection Timeout" included, is handed to the callback.
     */
    public class FetchServersTask extends AsyncTask<String, Void, String> {
        public final Context context;
        public final ResponseCallback callback;
        public final double latitude;
        public final double longitude;
        public ArrayList<ServerSelectionBean> servers;

        public FetchServersTask(Context context, ResponseCallback callback, double latitude, double longitude) {
            this.context = context;
            this.callback = callback;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public String doInBackground(String... serverType) {
            String response = null;
            try {
                response = new ServerClient(context).requestServerType(ServerConfig.speedtestBaseUrl + "/rest/speedServer/getServerList", serverType[0]);
                if (response != null && response.trim().startsWith("[")) {
                    ArrayList<NearestServerHolder> holders = new Gson().fromJson(response,
                            new TypeToken<ArrayList<NearestServerHolder>>() { }.getType());
                    servers = new ArrayList<>();
                    for (NearestServerHolder holder : holders) {
                        ServerSelectionBean bean = new ServerSelectionBean();
                        bean.setIp(holder.getIp());
                        bean.setHostUrl(holder.getHostUrl());
                        bean.setDns(holder.getDns());
                        bean.setLocation(holder.getLocation());
                        bean.setLocationIndex(holder.getLocationIndex());
                        bean.setLatitude(holder.getLatitude());
                        bean.setLongitude(holder.getLongitude());
                        bean.setMachine(holder.getMachine());
                        bean.setLive(holder.isLive());
                        if (holder.getLatitude() != null && holder.getLongitude() != null) {
                            bean.setDistance(distanceKm(latitude, longitude, holder.getLatitude(), holder.getLongitude()));
                        }
                        servers.add(bean);
                    }
                    Collections.sort(servers, new Comparator<ServerSelectionBean>() {
                        @Override
                        public int compare(ServerSelectionBean a, ServerSelectionBean b) {
                            double da = a.getDistance() == null ? Double.MAX_VALUE : a.getDistance();
                            double db = b.getDistance() == null ? Double.MAX_VALUE : b.getDistance();
                            return Double.compare(da, db);
                        }
                    });
                }
            } catch (Exception e) {
                AppLogger.log(TAG, "FetchServersTask: " + e.getMessage());
            }
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            if (servers != null) {
                ServerSelectionActivity.serverList.clear();
                ServerSelectionActivity.serverList.addAll(servers);
            }
            callback.onResponse(response);
        }
    }

    /**
     * Resolves the nearest server (AppUtils), which becomes SpeedTest.serverHost, and hands that
     * host to the callback.
     */
    public class AutoSelectServerTask extends AsyncTask<Void, Void, String> {
        public final Context context;
        public final ResponseCallback callback;

        public AutoSelectServerTask(Context context, ResponseCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                AppUtils.getInstance(context).getNearestServer();
            } catch (Exception e) {
                AppLogger.log(TAG, "AutoSelectServerTask: " + e.getMessage());
            }
            return SpeedTest.serverHost;
        }

        @Override
        public void onPostExecute(String host) {
            callback.onResponse(host);
        }
    }
}
