package com.welvador.nvengineer.chatbot.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of coloured bars shown while the chatbot listens. Each bar's height follows the loudness
 * (RMS dB) that the speech recognizer reports; idle bars are drawn as dots.
 */
public class SpeechProgressView extends View {

    public int[] colors = new int[]{0xFF4285F4, 0xFFEA4335, 0xFFFBBC05, 0xFF34A853};
    public float level;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpeechProgressView(Context context) {
        this(context, null);
    }

    public SpeechProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    /** Loudness in dB as reported by RecognitionListener.onRmsChanged (about -2 to 10). */
    public void onRmsChanged(float rmsDb) {
        level = Math.max(0f, Math.min(1f, (rmsDb + 2f) / 12f));
        invalidate();
    }

    public void reset() {
        level = 0f;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = colors.length;
        if (count == 0 || getWidth() == 0) {
            return;
        }
        float slot = getWidth() / (float) count;
        float radius = Math.min(slot, getHeight()) / 4f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(colors[i]);
            // neighbouring bars get slightly different heights so the row does not move as one
            float half = Math.max(radius, level * centerY * (i % 2 == 0 ? 1f : 0.7f));
            float cx = slot * i + slot / 2f;
            canvas.drawRoundRect(cx - radius, centerY - half, cx + radius, centerY + half, radius, radius, paint);
        }
    }
}
