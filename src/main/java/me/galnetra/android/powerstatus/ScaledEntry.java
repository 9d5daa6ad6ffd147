package me.galnetra.android.powerstatus;

/**
 * One point of the floating window's chart, as ServiceCore fills it: y the time, x the speed.
 */
public class ScaledEntry {

    private long x;
    private long y;

    public ScaledEntry(long x, long y) {
        this.x = x;
        this.y = y;
    }

    public long getX() {
        return x;
    }

    public void setX(long x) {
        this.x = x;
    }

    public long getY() {
        return y;
    }

    public void setY(long y) {
        this.y = y;
    }
}
