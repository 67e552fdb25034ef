package com.welvador.nvengineer.odcp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.eyalbira.loadingdots.LoadingDots;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.beans.postJpw.response.ResponseJPW;
import com.welvador.nvengineer.beans.request.CombineRequest;
import java.util.List;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.FileLogger;
import unnamed.RecipeApiClient;
import unnamed.RemoteTestCallback;
import unnamed.RemoteTestService;
import unnamed.SignalMonitor;

/**
 * Screen that measures signal strength at a location and sends it for a feasibility check. The
 * static accessors below take the activity instance and expose its private state to classes that
 * share this flow.
 */
public class ODCPActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerDragListener, Handler.Callback, AdapterView.OnItemSelectedListener, AccessTokenCallBack {

    private GoogleMap mMap;
    public LoadingDots dots1, dots2, dots3, dots2Booster, dots3Booster;
    public TextView addressLabel, cityText, cellValueBoosterText;
    public int arfcn;
    public int cellCount;
    public ImageView headerImage, areaImage,
            cellBoosterImage, cellImage, directionImage, boosterImage, feasibilityIconView4g, boosterImage2, boosterImage3;
    public String statusMessage;
    public TextInputEditText buildingInput;
    public TextView accuracyText;
    public SupportMapFragment mapFragment;
    private boolean syncForRsrpFailure=false;

    private String bandForServer = "";

    public PendingResult<LocationSettingsResult> locationSettingsResult;
    public LinearLayout bottomLayout, detailsLayout, chartLayout, layoutControls, layoutMap;


    private RemoteTestService IRservice;
    /**
     * Holds the text "null" until a building id is set.
     */
    private String buildingName = "null";
    private Long cellIDn78, cellIDn28;
    public Long cell5gId;
    private int cellID2300 = 0, cellID1800 = 0, cellID850 = 0;
    public Context context;

    private ODCPEPojo odcpResponse;
    private ODCPEResponseWrapper5G odcpResponse5G;
    private double rsrpAvg;

    public Marker marker = null, towerMarker = null, distanceMarker = null;
    public MarkerOptions markerOptionsNearest, towerMarkerOptions;
    public ProgressDialog progressDialog ;

    public LatLng towerLatLng = null, userLatLng = null, computedLatLng = null;

    public Double averageRsrp2300 = null,averageRsrp1800 = null,averageRsrp850 = null, averageRsrp5g = null;
    public DisplayMetrics displayMetrics;
    public String bearingValue = null;

    private SignalParameters signalParameter;

    /**
     * These static helpers read or write the given instance's fields directly and do no checks of
     * their own.
     */
    public static double getRsrpAvg(ODCPActivity activity) {
        return activity.rsrpAvg;
    }

    public static RemoteTestCallback getCallback(ODCPActivity activity) {
        return activity.mCallback;
    }

    public static void setRsrpAvg(ODCPActivity activity, double value) { activity.rsrpAvg = value; }

    public static boolean isDuplicateCommercial(ODCPActivity activity, String bldgId) {
        return activity.checkForDuplicateCommercial(bldgId);
    }

    public static boolean isDuplicateResident(ODCPActivity activity, String bldgId) {
        return activity.checkForDuplicateResident(bldgId);
    }

    public static GoogleMap getMap(ODCPActivity activity) {
        return activity.mMap;
    }

    public static void onFetchNearestBuildingFailed(ODCPActivity activity) {
        activity.fetchNearestBuildingFailed();
    }

    public static void onFetchNearestBuildingSuccess(ODCPActivity activity) {
        activity.fetchNearestBuildingSuccess();
    }

    public static String readConnectedBand(ODCPActivity activity) {
        return activity.getConnectedBand();
    }
    public static String readConnectedBand5g(ODCPActivity activity) {
        return activity.getConnectedBand5g();
    }

    public static void runPerform5g(ODCPActivity activity, String bldgId) {
        activity.perform5g(bldgId);
    }

    private String getSmallest(List<ODCPEResponseWrapper5G> array) {
        return "";
    }


    public static void setBandForServer(ODCPActivity activity, String s) {
        activity.bandForServer = s;
    }

    public static void setBuildingName(ODCPActivity activity, String bldgId){activity.buildingName = bldgId;}
    public static void setCellID2300(ODCPActivity activity, int id){activity.cellID2300 = id;}
    public static void setCellID1800(ODCPActivity activity, int id){activity.cellID1800 = id;}
    public static void setCellID850(ODCPActivity activity, int id){activity.cellID850 = id;}
    public static void setCellIDn28(ODCPActivity activity, Long id){activity.cellIDn28 = id;}
    public static void setCellIDn78(ODCPActivity activity, Long id){activity.cellIDn78 = id;}
    public static void setIRservice(ODCPActivity activity, RemoteTestService service){activity.IRservice = service;}
    public static void setOdcpResponse(ODCPActivity activity, ODCPEPojo response){activity.odcpResponse = response;}
    public static void setOdcpResponse5G(ODCPActivity activity, ODCPEResponseWrapper5G response){activity.odcpResponse5G = response;}
    public static SignalParameters getSignalParameter(ODCPActivity activity){return activity.signalParameter;}
    public static void setSignalParameter(ODCPActivity activity, SignalParameters parameters){activity.signalParameter = parameters;}
    public static ODCPEResponseWrapper5G getOdcpResponse5G(ODCPActivity activity){return activity.odcpResponse5G;}
    public static ODCPEPojo getOdcpResponse(ODCPActivity activity){return activity.odcpResponse;}
    public static boolean isSyncForRsrpFailure(ODCPActivity activity){return activity.syncForRsrpFailure;}
    public static void setSyncForRsrpFailure(ODCPActivity activity, boolean value){activity.syncForRsrpFailure=value;}

    @Override
    public void onConnectionFailed(ConnectionResult result) {}

    @Override
    public void onConnectionSuspended(int cause) {}

    @Override
    public void onMarkerDrag(Marker marker) {}

    @Override
    public void onMarkerDragStart(Marker marker) {}

    @Override
    public void onNothingSelected(AdapterView<?> view) {}

    /**
     * Samples RSRP once per second on the currently connected band and picks one band's average
     * for the feasibility check. One instance runs either the 5G loop (10 samples) or the LTE loop
     * (60 samples), never both, so the counters of the other family stay zero.
     */
    public class BandTestTask extends AsyncTask<Void, Integer, Boolean > {

        public double rsrpTotal = 0, sum2300 = 0, sum1800 = 0, sum850 = 0, sumN78 = 0, sumN28 = 0;
        public NetworkParamHolder holder;
        public int countN78=0,countN28=0,count850 = 0, count2300 = 0, count1800 = 0; // Used to verify sufficiency outcome in the onPostExecute method
        public int progress = 0; // Used to update horizontal progress bar in the  onProgressUpdate method
        public String label;
        public BandTestTask(NetworkParamHolder obj, String phase) {
            holder = obj;
            label=phase;
        }

        @Override
        public void onPreExecute() {
            // The dialog is stored in the activity field, so onPostExecute dismisses whichever
            // dialog the latest task created.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Test In Progress...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            String networkType=holder.getNetworkType();

            // The maximum must match the number of samples doInBackground publishes: 10 for the 5G
            // types, 60 otherwise.
            if(networkType.equalsIgnoreCase("NR")||networkType.equalsIgnoreCase("Jio 5G") || networkType.equalsIgnoreCase("5G")||networkType.equalsIgnoreCase("NR NSA")){
                progressDialog.setMax(10);
            }
            else{
                progressDialog.setMax(60);
            }

            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            // The shared activity state is reset before each run so a failure flag or average from
            // an earlier test cannot leak into this one.
            rsrpAvg = 0;
            rsrpTotal = 0;
            progress = 0;
            syncForRsrpFailure = false;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            try {
                String networkType=holder.getNetworkType();
                // Unlike onPreExecute, this check does not accept "NR NSA", so that type takes the
                // 60-sample LTE loop.
                if(networkType.equalsIgnoreCase("NR")||networkType.equalsIgnoreCase("Jio 5G")||networkType.equalsIgnoreCase("5G")){
                    for (int i = 0; i < 10; i++) {
                        String band5g=getConnectedBand5g();
                        // An empty or null band ends the whole test at once with false, discarding
                        // samples already taken.
                        if (band5g != null && band5g.length() > 0) {
                            // Listening is restarted before each read so every sample comes from a
                            // fresh query of the monitor.
                            SignalMonitor.getInstance(context).restartListening();
                            signalParameter = SignalMonitor.getInstance(context).getSignalParameters();
                            FileLogger.logDebug(getLogTag(),"connected band "+band5g+"with celllid "+cell5gId+label,context);
                            switch (band5g) {
                                case "n78": {
                                    // The cell id is overwritten on every matching sample, so the
                                    // last sample's cell id is the one kept.
                                    setCellIDn78(ODCPActivity.this, cell5gId);

                                    // A sample with no RSRP still advances progress but is not
                                    // counted, so a band's count can be lower than its number of
                                    // samples.
                                    if (signalParameter.getRsrp() != null) {
                                        int rsrpN = signalParameter.getRsrp();
                                        sumN78 += rsrpN;
                                        FileLogger.logDebug(getLogTag(),"Found n78 band cell with cell id " + getCellIdN78(ODCPActivity.this) + "and rsrp " + rsrpN,context);
                                        countN78++;
                                    }
                                    break;
                                }
                                case "n28": {
                                    setCellIDn28(ODCPActivity.this, cell5gId);

                                    if (signalParameter.getRsrp() != null) {
                                        int rsrpN = signalParameter.getRsrp();
                                        sumN28 += rsrpN;

                                        FileLogger.logDebug(getLogTag(),"Found n28 band cell with cell id " + getCellIdN28(ODCPActivity.this) + "and rsrp " + (rsrpN - 6),context);
                                        countN28++;
                                    }
                                    break;
                                }
                            }
                            // Progress advances once per loop pass, so it reaches the dialog
                            // maximum of 10 only if all passes complete.
                            progress++;
                            publishProgress(progress);
                            Thread.sleep(1000);
                        } else {
                            return false;
                        }
                    }
                }
                else {

                    // 60 passes at one second each make the LTE test take about a minute. Bands
                    // other than 2300, 1800 and 850 advance progress without being counted.
                    for (int i = 0; i < 60; i++) {
                        String band = getConnectedBand();
                        if (band != null && band.length() > 0) {
                            SignalMonitor.getInstance(context).restartListening();
                            signalParameter = SignalMonitor.getInstance(context).getSignalParameters();
                            AppLogger.e(getLogTag(), "connected band " + band + "with celllid " + cellCount);
                            switch (band) {
                                case "2300": {
                                    // LTE samples record cellCount as the cell id, while 5G
                                    // samples use cell5gId.
                                    setCellID2300(ODCPActivity.this, cellCount);
                                    if (signalParameter.getRsrp() != null) {
                                        int rsrp2300 = signalParameter.getRsrp();
                                        sum2300 += rsrp2300;
                                        AppLogger.e(getLogTag(), "Found 2300 band cell with cell id " + getCellId2300(ODCPActivity.this) + "and rsrp " + rsrp2300);
                                        count2300++;
                                    }
                                    break;
                                }

                                case "1800": {
                                    setCellID1800(ODCPActivity.this, cellCount);

                                    if (signalParameter.getRsrp() != null) {
                                        int rsrp1800 = signalParameter.getRsrp();
                                        sum1800 += rsrp1800;
                                        AppLogger.e(getLogTag(), "Found 1800 band cell with cell id " + getCellId1800(ODCPActivity.this) + "and rsrp " + (rsrp1800 - 6));
                                        count1800++;
                                    }
                                    break;
                                }

                                case "850": {
                                    setCellID850(ODCPActivity.this, cellCount);
                                    if (signalParameter.getRsrp() != null) {
                                        int rsrp850 = signalParameter.getRsrp();
                                        AppLogger.e(getLogTag(), "Found 850 band cell with cell id " + getCellId850(ODCPActivity.this) + "and rsrp " + (rsrp850 - 15));
                                        sum850 += rsrp850;
                                        count850++;
                                    }
                                    break;
                                }
                            }
                            progress++;
                            publishProgress(progress);
                            Thread.sleep(1000);
                        } else {
                            return false;
                        }
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result) {
                FileLogger.logDebug(getLogTag(),"cell id 5g "+ cell5gId,context);
                FileLogger.logDebug(getLogTag(),"Counts for diifferent bands 2300 =" + count2300 + " 1800 =" + count1800 + " 850 =" + count850+label,context);

                // LTE band priority: 2300 wins whenever it has at least one sample. Otherwise 1800
                // wins only if it has strictly more samples than 850, so a tie goes to 850. The
                // outer guard keeps every divisor chosen here above zero.
                if (count2300 > 0 || count1800 > 0 || count850 > 0) {

                    if (count2300 > 0) {
                        setBandForServer(ODCPActivity.this, "2300");
                        setRsrpAvg(ODCPActivity.this, sum2300 / count2300);
                        // The threshold is compared against the raw average, while the value
                        // stored and sent carries the band's offset. For 1800, 30 samples summing
                        // to -3000 give -100 for the threshold test but -106 as rsrpAvg.
                        if ((sum2300 / count2300) > getThresholdRsrp2300(ODCPActivity.this)) {
                            FileLogger.logDebug(getLogTag(),"Winner 2300 with RSRP AVG " + (sum2300 / count2300) + " Server feasibility will run!",context);
                            // Both outcomes call the feasibility check with the same arguments.
                            // They differ only in syncForRsrpFailure, which is set to true when
                            // the average is at or below the threshold.
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);
                        } else {
                            FileLogger.logDebug(getLogTag(),"Winner 2300 with RSRP AVG " + (sum2300 / count2300) + " Server feasibility will NOT run!",context);
                            setSyncForRsrpFailure(ODCPActivity.this, true);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);

                        }
                        FileLogger.logDebug("Average RSRP",""+(sum2300 / count2300),context);

                    } else if (count1800 > count850) {
                        setBandForServer(ODCPActivity.this, "1800");
                        // 1800 is reported 6 below its measured average. 850 is reported 15 below.
                        setRsrpAvg(ODCPActivity.this, (sum1800 / count1800) - 6);
                        if ((sum1800 / count1800) > getThresholdRsrp1800(ODCPActivity.this)) {
                            FileLogger.logDebug(getLogTag(),"Winner 1800 with RSRP AVG " + (sum1800 / count1800 - 6) + " Server feasibility will run!",context);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);
                        } else {
                            FileLogger.logDebug(getLogTag(),"Winner 1800 with RSRP AVG " + (sum1800 / count1800 - 6) + " Server feasibility will NOT run!",context);
                            setSyncForRsrpFailure(ODCPActivity.this, true);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);
                        }
                        FileLogger.logDebug("Average RSRP for 1800",""+(sum1800 / count1800),context);

                    } else {
                        setBandForServer(ODCPActivity.this, "850");
                        // Only reached with count850 > 0: the outer guard holds, 2300 has no
                        // samples, and count1800 is not greater than count850.
                        setRsrpAvg(ODCPActivity.this, (sum850 / count850) - 15);
                        if ((sum850 / count850) > getThresholdRsrp850(ODCPActivity.this)) {
                            FileLogger.logDebug(getLogTag(),"Winner 850 with RSRP AVG " + (sum850 / count850 - 15) + " Server feasibility will run!",context);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);
                        } else {
                            FileLogger.logDebug(getLogTag(),"Winner 850 with RSRP AVG " + (sum850 / count850 - 15) + " Server feasibility will NOT run!",context);
                            setSyncForRsrpFailure(ODCPActivity.this, true);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);

                        }
                    }
                }

                else if (countN78> 0 || countN28> 0 ) {
                    if (countN78> 0) {
                        setBandForServer(ODCPActivity.this, "n78");
                        setRsrpAvg(ODCPActivity.this, sumN78 / countN78);
                        if ((sumN78/countN78)> getThresholdRsrpN78(ODCPActivity.this)) {
                            FileLogger.logDebug(getLogTag(),"Winner 2300 with RSRP AVG " + (sumN78/countN78 )+ " Server feasibility will run!",context);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);
                        } else {
                            FileLogger.logDebug(getLogTag(),"Winner 2300 with RSRP AVG " + (sumN78/countN78 )+ " Server feasibility will NOT run!",context);
                            setSyncForRsrpFailure(ODCPActivity.this, true);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);
                        }
                        FileLogger.logDebug("Average RSRP",""+(sumN78/countN78),context);

                    } else if (countN28> 0) {
                        setBandForServer(ODCPActivity.this, "n28");
                        setRsrpAvg(ODCPActivity.this, sumN28/ countN28);
                        if ((sumN28/ countN28) > getThresholdRsrpN28(ODCPActivity.this)) {
                            FileLogger.logDebug(getLogTag(),"Winner 2300 with RSRP AVG " + (sumN28/ countN28)+ " Server feasibility will run!",context);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);
                        } else {
                            FileLogger.logDebug(getLogTag(),"Winner 2300 with RSRP AVG " + (sumN28/ countN28)+ " Server feasibility will NOT run!",context);
                            setSyncForRsrpFailure(ODCPActivity.this, true);
                            callRunFeasibilityCheck(ODCPActivity.this, holder, getRsrpAvg(ODCPActivity.this), label);
                        }
                        FileLogger.logDebug("Average RSRP",""+(sumN28/countN28),context);

                    }
                }
                else {
                    FileLogger.logDebug(getLogTag(),"No band with count greater than 0, test will not run ",context);
                }



            }
            else {
                // Reached when doInBackground returned false, meaning a sample found no connected
                // band.
                Toast.makeText(ODCPActivity.this.context, "Test Stopped", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Posts the collected signal results and, on success, returns to the home screen.
     */
    public class ResultUploadTask extends AsyncTask<Void, Void, String > {

        public List<ODCPEResponseWrapper5G> responseWrappers;
        public CombineRequest request;
        public ProgressDialog progressDialog;
        public String url;
        public String token;
        public boolean finished = false;

        public ResultUploadTask(String url,List<ODCPEResponseWrapper5G> resp, CombineRequest req, String tok) {
           this.url = url;
            responseWrappers = resp;
            request = req;
            token = tok;
            // The dialog is created in the constructor, so the task must be built on a thread that
            // can create UI objects.
            progressDialog = new ProgressDialog(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Sending result. Please wait.");
            progressDialog.show();
        }

        /**
         * Returns "Success", the server's error message, or null when there is no response or any
         * step throws, including JSON parsing.
         */
        @Override
        public String doInBackground(Void... params) {
            try {
                RecipeApiClient recipeApiClient = new RecipeApiClient(context);
                String responseJPW = recipeApiClient.postSignalStrengths(request, url, responseWrappers, token);
                FileLogger.logDebug(getLogTag(),"Response from url: "+responseJPW,context);
                if (responseJPW != null) {
                    ResponseJPW responseJPW1 = new Gson().fromJson(responseJPW, ResponseJPW.class);
                    if (responseJPW1.getIsSuccessful()) {
                        return "Success";
                    } else {
                        return responseJPW1.getErrorInfo().getMessage();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // The stored third-app data is cleared whatever the outcome, so a failed upload does
            // not keep it for a retry.
            AppPreferences.getInstance(context).setThirdAppData("");
            if ("Success".equalsIgnoreCase(result)) {
                Intent intent = new Intent(ODCPActivity.this, HomeActivity.class);
                startActivity(intent);
            } else {
                // A null result is shown as the text "null" in this message.
                Toast.makeText(ODCPActivity.this, " Data not sync " + result, Toast.LENGTH_SHORT).show();
            }
        }
    }



}
