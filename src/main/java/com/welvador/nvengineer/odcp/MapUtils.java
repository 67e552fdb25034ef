/*
 * Map and location helpers for the map screen. createMarker places an icon marker on a Google map,
 * and a private helper shows a modal GPS prompt whose two buttons either close it or close it and
 * open the system location settings.
 */
package com.welvador.nvengineer.odcp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welvador.nvengineer.R;

public class MapUtils {

    private static final float STROKE_WIDTH = 2;
    private static final int DEFAULT_MAP_ANIMATION_DURATION = 500;
    private static Context context;

    /**
     * Returns the marker from addMarker so the caller can move or remove it later; res must be a
     * drawable resource id for BitmapDescriptorFactory.
     */
    public static Marker createMarker(GoogleMap googleMap, LatLng latitude, String title, int res) {
        return googleMap.addMarker(new MarkerOptions().position(latitude).title(title).
                icon(BitmapDescriptorFactory.fromResource(res)));
    }

    private static void openAlertToShowPopForGps(final Context mcontext) {
        final Context mContext = mcontext;
        final Dialog gpsDialog = new Dialog(mContext);
        // The title feature has to be requested before setContentView, since Android rejects
        // window feature requests once content is set.
        gpsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gpsDialog.setContentView(R.layout.layout_alert_for_gps);
        // Not cancelable, so the back key and outside taps leave it open and only the two buttons
        // close it.
        gpsDialog.setCancelable(false);
        Button btnCancel = (Button) gpsDialog.findViewById(R.id.btnCancel);
        Button btnSetting = (Button) gpsDialog.findViewById(R.id.btnSetting);

        if (!gpsDialog.isShowing()) {

            // show can throw when the context's window is no longer valid; the error is only
            // logged and the buttons are still wired.
            try {
                gpsDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gpsDialog != null && gpsDialog.isShowing())
                    gpsDialog.dismiss();
            }
        });

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gpsDialog != null && gpsDialog.isShowing()) {
                    // Dismissed before starting the settings screen so the prompt is already gone
                    // when the user comes back.
                    gpsDialog.dismiss();
                    Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    mContext.startActivity(settingsIntent);
                }
            }
        });

    }
}
