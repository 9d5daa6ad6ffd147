/*
 * Draws the floating window's content: a rounded background, an optional up line and a down line
 * of speed text, and a line chart of SpeedChart's points under them, read on each redraw.
 * FloatingController sets the chart and style through setChart and applyStyle. setSpeed writes new
 * text and invalidates, so onDraw redraws the chart with the latest points.
 */
package me.galnetra.android.powerstatus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The floating window's view: the up and down speeds over a line chart of SpeedChart's points.
 */
public class FloatingSpeedLayout extends LinearLayout {

    private final TextView upText;
    private final TextView downText;
    private final GradientDrawable background = new GradientDrawable();
    private final Paint chartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private SpeedChart chart;

    public FloatingSpeedLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // LinearLayout skips onDraw by default, and without this the chart would never be drawn.
        setWillNotDraw(false);
        setBackground(background);
        int padding = getResources().getDimensionPixelSize(R.dimen.floating_padding);
        setPadding(padding, padding, padding, padding);
        chartPaint.setStyle(Paint.Style.STROKE);
        chartPaint.setStrokeWidth(getResources().getDimension(R.dimen.floating_chart_stroke));
        upText = new TextView(context);
        downText = new TextView(context);
        addView(upText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(downText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void setChart(SpeedChart chart) {
        this.chart = chart;
    }

    void applyStyle(boolean upShown, int bgColor, int textColor, int radiusDp, float scale, int gravity) {
        upText.setVisibility(upShown ? VISIBLE : GONE);
        background.setColor(bgColor);
        // The radius arrives in dp and is turned into pixels here; for example, 8 dp at density 2
        // gives 16 px.
        background.setCornerRadius(radiusDp * getResources().getDisplayMetrics().density);
        // Scale multiplies the base text size, and setting it in pixels keeps it from being scaled
        // a second time.
        float size = getResources().getDimension(R.dimen.floating_text_size) * scale;
        for (TextView text : new TextView[]{upText, downText}) {
            text.setTextColor(textColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            text.setGravity(gravity);
        }
        chartPaint.setColor(textColor);
        // Redraws the chart in the new text color.
        invalidate();
    }

    void setSpeed(long up, long down) {
        upText.setText("\u2191 " + AppUtils.speedText(up));
        downText.setText("\u2193 " + AppUtils.speedText(down));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chart != null) {
            // The false series is always drawn, at the stronger alpha; the true series is drawn
            // only while the up text is shown, and fainter.
            drawLine(canvas, chart.getEntries(false), 0x99);
            if (upText.getVisibility() == VISIBLE) {
                drawLine(canvas, chart.getEntries(true), 0x55);
            }
        }
    }

    /**
     * The points joined. ServiceCore sets each point's y to its time and x to its speed, so time runs
     * across from the earliest to the latest and speed up from 0 to the largest.
     */
    private void drawLine(Canvas canvas, List<ScaledEntry> entries, int alpha) {
        // Fewer than two points make no line.
        if (entries.size() < 2) {
            return;
        }
        long minTime = Long.MAX_VALUE;
        long maxTime = Long.MIN_VALUE;
        // Starts at 1 so that an all-zero series divides safely and lies on the bottom edge.
        long maxSpeed = 1;
        for (ScaledEntry entry : entries) {
            minTime = Math.min(minTime, entry.getY());
            maxTime = Math.max(maxTime, entry.getY());
            maxSpeed = Math.max(maxSpeed, entry.getX());
        }
        float left = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom();
        float width = getWidth() - left - getPaddingRight();
        float height = bottom - getPaddingTop();
        path.reset();
        for (int i = 0; i < entries.size(); i++) {
            ScaledEntry entry = entries.get(i);
            // Example: times from 0 to 10 across a width of 100 place a point at time 5 at left +
            // 50. When all times are equal, every point sits at the left edge.
            float x = left + (maxTime == minTime ? 0 : width * (entry.getY() - minTime) / (maxTime - minTime));
            // Example: with a height of 80 and a largest speed of 2000, a speed of 500 is drawn 20
            // above the bottom.
            float y = bottom - height * entry.getX() / maxSpeed;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // Replaces the alpha that applyStyle's text color set, so the line keeps the text color
        // but is faded.
        chartPaint.setAlpha(alpha);
        canvas.drawPath(path, chartPaint);
    }
}
