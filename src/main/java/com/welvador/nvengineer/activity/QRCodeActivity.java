/*
 * Hosts a barcode scanner screen: a CaptureManager drives the DecoratedBarcodeView, and each
 * lifecycle callback is forwarded to it, with null checks. On every resume the camera permission
 * is checked and requested under code 102 when missing. A denied result, the back key or the cross
 * button finishes the activity. The status text view is kept in a static field shared by every
 * instance and is cleared on destroy only when it still belongs to this activity.
 */
package com.welvador.nvengineer.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.PermissionChecker;

import com.welvador.nvengineer.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import unnamed.FeatureFlags;
import unnamed.PermissionRequester;

public class QRCodeActivity extends AppCompatActivity {

    /**
     * Static, so it outlives the instance and is shared by all instances; onDestroy clears it only
     * if it still holds this activity's view.
     */
    public static TextView statusView;
    public CaptureManager barcodeHelper;
    public DecoratedBarcodeView barcodeView;
    public Context context;
    public ImageView crossScanButton;
    public boolean cameraPermissionDenied = false;

    /**
     * Both branches make the same request; code 102 is the one onRequestPermissionsResult handles.
     */
    public final void requestCameraPermission() {
        if (PermissionRequester.shouldShowRationale(QRCodeActivity.this, Manifest.permission.CAMERA)) {
            PermissionRequester.requestPermissions(QRCodeActivity.this, new String[]{Manifest.permission.CAMERA},
                    102);
        } else {
            PermissionRequester.requestPermissions(QRCodeActivity.this, new String[]{Manifest.permission.CAMERA},
                    102);
        }
    }

    /**
     * Runs on every onResume. The camera permission is requested only when the feature flag is
     * off and the permission is not yet granted.
     */
    public void checkCameraPermission() {
        if (FeatureFlags.getInstance().isEnabled()) {
        } else if (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1 the camera permission is checked again: decoding restarts if it is
        // granted, otherwise the screen closes.
        if (requestCode == 1) {
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                barcodeHelper.decode();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);
        context = this;
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        statusView = findViewById(R.id.zxing_status_view);
        crossScanButton = (ImageView) findViewById(R.id.ivCrossScan);
        // The manager runs scanning on barcodeView and relies on the pause, resume, destroy and
        // save-state calls forwarded below.
        barcodeHelper = new CaptureManager((Activity) context, barcodeView);
        // Reads scan options from the launching intent and any saved state before decode starts.
        barcodeHelper.initializeFromIntent(getIntent(), savedInstanceState);
        barcodeHelper.decode();
        crossScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (barcodeHelper != null) {
            barcodeHelper.onDestroy();
        }
        // A newer instance may already have stored its own view in the static field, so only this
        // activity's view is cleared.
        if (statusView != null && statusView == findViewById(R.id.zxing_status_view)) {
            statusView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first; only keys it does not consume go to the default
        // handling.
        if (barcodeView.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (barcodeHelper != null) {
            barcodeHelper.onPause();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry in the result arrays finishes the activity; if every entry is granted
        // it stays open.
        if (requestCode == 102) {
            try {
                for (int i = 0; i < permissions.length; i++) {
                    String per = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                    } else {
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission check runs before the manager resumes, on every resume and not just the
        // first.
        checkCameraPermission();
        if (barcodeHelper != null) {
            barcodeHelper.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (barcodeHelper != null) {
            barcodeHelper.onSaveInstanceState(outState);
        }
    }
}
