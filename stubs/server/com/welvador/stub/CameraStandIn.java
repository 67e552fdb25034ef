/*
 * Stand-in for the phone's camera under the QR scanner (README, "stubs/"): there is no camera
 * here, so instead of a preview frame it takes a picture of a code that the caller gives it,
 * decodes it with the scanner view's own decoder and hands the result to the view as the view's
 * decoder thread does after a camera frame.
 */
package com.welvador.stub;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class CameraStandIn {

    private CameraStandIn() {
    }

    /** Decodes the picture as one camera frame; false when it holds no code the view reads. */
    public static boolean scan(DecoratedBarcodeView view, Bitmap picture) throws ReflectiveOperationException {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        BarcodeView barcodeView = view.getBarcodeView();
        Result result = barcodeView.getDecoderFactory().createDecoder(new HashMap<DecodeHintType, Object>())
                .decode(new RGBLuminanceSource(width, height, pixels));
        if (result == null) {
            return false;
        }
        Field resultHandler = BarcodeView.class.getDeclaredField("resultHandler");
        resultHandler.setAccessible(true);
        Message.obtain((Handler) resultHandler.get(barcodeView),
                com.google.zxing.client.android.R.id.zxing_decode_succeeded, new BarcodeResult(result, null)).sendToTarget();
        return true;
    }
}
