/*
 * Maps a speed in bytes per second to one of five level icons, with thresholds at 10 KiB, 100 KiB
 * and 1 MiB.
 */
package me.galnetra.android.powerstatus;

/**
 * The notification's resource small icon for a speed, one per level.
 */
public final class SpeedIconMapper {

    private SpeedIconMapper() {
    }

    public static int getIcon(int bytesPerSecond) {
        // Zero and negative speeds both give level 0; e.g. 50000 is at least 10240 but under
        // 102400, so it gives level 2.
        if (bytesPerSecond <= 0) {
            return R.drawable.speed_level_0;
        } else if (bytesPerSecond < 10 * 1024) {
            return R.drawable.speed_level_1;
        } else if (bytesPerSecond < 100 * 1024) {
            return R.drawable.speed_level_2;
        } else if (bytesPerSecond < 1024 * 1024) {
            return R.drawable.speed_level_3;
        }
        return R.drawable.speed_level_4;
    }
}
