/*
 * Owns the floating speed window. It keeps the overlay LayoutParams and the style settings, pushes
 * them to the FloatingSpeedLayout through apply(), and adds, updates or removes the window with
 * WindowManager. Settings are read from preferences once in the constructor and changed later
 * through the setters. Nothing reaches the screen until attachLayout gives it a layout, and
 * showOverlay adds the window only once, tracked by shown. updateSpeed feeds each new speed and
 * re-applies only when the fullscreen fade state changes, while onTouch drags the window unless it
 * is fixed.
 */
package me.galnetra.android.powerstatus;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * The floating window as an overlay; each setting applies at once and is kept for the next show.
 */
public class FloatingController {

    private final Context context;
    private final SpeedChart chart;
    private final WindowManager windowManager;
    private final LayoutParams params = new LayoutParams();
    private FloatingSpeedLayout layout;
    private boolean shown;
    private boolean upSpeedShown;
    private boolean fixed;
    private boolean aboveStatus;
    private boolean hideFullscreen;
    private boolean showFullscreen;
    private boolean fadedOut;
    private int bgColor;
    private int textColor;
    private int radius;
    private float scale;
    private int alignment;
    private float offsetX;
    private float offsetY;

    public FloatingController(Context context, SpeedChart chart) {
        this.context = context;
        this.chart = chart;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The overlay type depends on the release: TYPE_APPLICATION_OVERLAY from O on, TYPE_PHONE
        // before it.
        params.type = AppUtils.isAtLeastO() ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = params.height = LayoutParams.WRAP_CONTENT;
        // With top-start gravity, params.x and params.y are the window's offset from the top-left
        // corner, which resetPosition sets back to 0.
        params.gravity = Gravity.TOP | Gravity.START;
        upSpeedShown = PrefUtils.getBooleanPref(context, R.string.pref_floating_show_up_key, false);
        fixed = PrefUtils.getBooleanPref(context, R.string.pref_floating_fixed_key, false);
        aboveStatus = PrefUtils.getBooleanPref(context, R.string.pref_floating_layer_key, true);
        bgColor = PrefUtils.getFloatingBgColor(context);
        textColor = PrefUtils.getFloatingTextColor(context);
        radius = PrefUtils.getFloatingRadius(context);
        scale = PrefUtils.getFloatingScale(context);
        alignment = PrefUtils.getFloatingAlignment(context);
        // layout is still null here, so the apply() inside returns at once; attachLayout applies
        // the settings later.
        refreshFullscreen();
    }

    public void attachLayout(FloatingSpeedLayout layout) {
        this.layout = layout;
        layout.setChart(chart);
        layout.setOnTouchListener(this::onTouch);
        // The style is set on the view before it is ever added to the window.
        apply();
    }

    public void showOverlay() {
        if (layout != null && !shown) {
            // Flags and style are brought up to date before addView, and shown keeps the view from
            // being added twice.
            apply();
            windowManager.addView(layout, params);
            shown = true;
        }
    }

    public void show() {
        showOverlay();
        if (layout != null) {
            // Undoes a GONE left by setNetworkAvailable.
            layout.setVisibility(View.VISIBLE);
        }
    }

    public void hideFloating() {
        if (shown) {
            shown = false;
            windowManager.removeViewImmediate(layout);
        }
    }

    public void destroy() {
        hideFloating();
    }

    public void bringToFront() {
        if (shown) {
            // Removing and adding again puts the window above the other overlays, with the same
            // params.
            windowManager.removeViewImmediate(layout);
            windowManager.addView(layout, params);
        }
    }

    public void resetPosition() {
        params.x = params.y = 0;
        apply();
    }

    public void setUpSpeedShown(boolean upSpeedShown) {
        this.upSpeedShown = upSpeedShown;
        apply();
    }

    public void setFixed(boolean fixed) {
        // No apply() here, because fixed is only read in onTouch.
        this.fixed = fixed;
    }

    public void setAboveStatus(boolean aboveStatus) {
        this.aboveStatus = aboveStatus;
        apply();
    }

    public void setBackgroundColor(int color) {
        bgColor = color;
        apply();
    }

    public void setTextColor(int color) {
        textColor = color;
        apply();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        apply();
    }

    public void setScale(float scale) {
        this.scale = scale;
        apply();
    }

    public void setTextAlignment(int gravity) {
        alignment = gravity;
        apply();
    }

    /**
     * Hide: faded out and untouchable while the status bar is hidden (from R on, checked each update).
     * Show: overrides hide, laid out over the whole screen so it stays in place above fullscreen apps.
     */
    public void refreshFullscreen() {
        hideFullscreen = PrefUtils.getBooleanPref(context, R.string.pref_floating_hide_fullscreen_key, false);
        showFullscreen = PrefUtils.getBooleanPref(context, R.string.pref_floating_show_fullscreen_key, false);
        apply();
    }

    public void setNetworkAvailable(boolean available) {
        // The preference is read on each call, so a change counts from the next call on.
        boolean hide = PrefUtils.getBooleanPref(context, R.string.pref_floating_hide_not_connect_key, false);
        if (layout != null) {
            layout.setVisibility(hide && !available ? View.GONE : View.VISIBLE);
        }
    }

    public void updateSpeed(long up, long down) {
        if (layout != null) {
            layout.setSpeed(up, down);
            // Only a change of the fade state re-applies, so updateViewLayout is not called on
            // every speed update.
            if (isFullscreenHidden() != fadedOut) {
                apply();
            }
        }
    }

    private boolean isFullscreenHidden() {
        // Before R there are no insets to check, so the window is never faded there.
        WindowInsets insets = AppUtils.isSdkAtLeast(Build.VERSION_CODES.R) ? layout.getRootWindowInsets() : null;
        return hideFullscreen && !showFullscreen && insets != null
                && !insets.isVisible(WindowInsets.Type.statusBars());
    }

    /**
     * Faded out rather than removed, so the window keeps hearing of status bar changes.
     */
    private void apply() {
        if (layout == null) {
            return;
        }
        fadedOut = isFullscreenHidden();
        // FLAG_NOT_FOCUSABLE leaves key input with the app below, FLAG_LAYOUT_NO_LIMITS lets the
        // window extend past the screen decorations, and FLAG_NOT_TOUCHABLE passes touches through
        // while faded out.
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | (aboveStatus ? LayoutParams.FLAG_LAYOUT_IN_SCREEN : 0)
                | (showFullscreen ? LayoutParams.FLAG_LAYOUT_NO_LIMITS : 0)
                | (fadedOut ? LayoutParams.FLAG_NOT_TOUCHABLE : 0);
        layout.setAlpha(fadedOut ? 0f : 1f);
        layout.applyStyle(upSpeedShown, bgColor, textColor, radius, scale, alignment);
        // Before the first show the params are only stored; showOverlay uses them in addView.
        if (shown) {
            windowManager.updateViewLayout(layout, params);
        }
    }

    private boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // ACTION_DOWN records the gap between the window and the finger, and each later event
            // moves the window so that gap stays the same. For example, a window at x 100 with the
            // finger down at raw x 130 gives an offset of -30, and a move to 200 places the window
            // at 170.
            offsetX = params.x - event.getRawX();
            offsetY = params.y - event.getRawY();
        } else if (!fixed && shown) {
            params.x = (int) (offsetX + event.getRawX());
            params.y = (int) (offsetY + event.getRawY());
            windowManager.updateViewLayout(layout, params);
        }
        // When fixed, the touch is not consumed.
        return !fixed;
    }
}
