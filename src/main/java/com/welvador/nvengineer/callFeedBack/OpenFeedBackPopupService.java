package com.welvador.nvengineer.callFeedBack;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.welvador.nvengineer.R;

import unnamed.CallFeedbackPopup;

/**
 * Shows the call-feedback popup over other apps. Without the overlay permission (the settings
 * screen's screen-alert row asks for it) the rating notification is posted instead. The popup
 * removes itself and stops this service once its feedback is sent or it is closed.
 */
public class OpenFeedBackPopupService extends Service {

    public WindowManager windowManager;
    public View popupView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (popupView != null && popupView.isAttachedToWindow()) {
            return START_NOT_STICKY;
        }
        if (Settings.canDrawOverlays(this)) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            popupView = LayoutInflater.from(this).inflate(R.layout.layout_call_feedback, null);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM;
            windowManager.addView(popupView, params);
            new CallFeedbackPopup(this, popupView, windowManager);
        } else {
            CallFeedbackPopup.showNotification(this);
            stopSelf();
        }
        return START_NOT_STICKY;
    }
}
