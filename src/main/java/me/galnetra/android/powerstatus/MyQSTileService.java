package me.galnetra.android.powerstatus;

import android.content.ComponentName;
import android.content.Context;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

/**
 * The quick-settings tile: its label is the current speed while the panel shows it.
 */
public class MyQSTileService extends TileService {

    private static long speed;
    private static MyQSTileService listening;

    /**
     * Called each tick on the main thread; a tile that is not listening asks to be.
     */
    public static void updateTile(Context context, long bytesPerSecond) {
        speed = bytesPerSecond;
        if (listening != null) {
            listening.refresh();
        } else {
            try {
                requestListeningState(context, new ComponentName(context, MyQSTileService.class));
            } catch (RuntimeException ignored) {
                // The tile was not added by the user.
            }
        }
    }

    @Override
    public void onStartListening() {
        listening = this;
        refresh();
    }

    @Override
    public void onStopListening() {
        listening = null;
    }

    private void refresh() {
        Tile tile = getQsTile();
        if (tile != null) {
            tile.setLabel(AppUtils.speedText(speed));
            tile.updateTile();
        }
    }
}
