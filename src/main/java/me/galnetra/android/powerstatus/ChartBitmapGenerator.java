package me.galnetra.android.powerstatus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws the speed as white text on a transparent square, for the notification's small icon.
 */
public class ChartBitmapGenerator {

    private static final int SIZE = 96;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChartBitmapGenerator(Context context) {
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * With upDown the up and the down speed on two lines, else their sum on one.
     */
    public Bitmap generate(long upSpeed, long downSpeed, boolean upDown) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (upDown) {
            drawLine(canvas, AppUtils.speedText(upSpeed), SIZE * 0.42f);
            drawLine(canvas, AppUtils.speedText(downSpeed), SIZE * 0.92f);
        } else {
            drawLine(canvas, AppUtils.speedText(upSpeed + downSpeed), SIZE * 0.67f);
        }
        return bitmap;
    }

    /**
     * Shrunk when wider than the bitmap.
     */
    private void drawLine(Canvas canvas, String text, float baseline) {
        paint.setTextSize(SIZE * 0.4f);
        float width = paint.measureText(text);
        if (width > SIZE) {
            paint.setTextSize(SIZE * 0.4f * SIZE / width);
        }
        canvas.drawText(text, SIZE / 2f, baseline, paint);
    }
}
