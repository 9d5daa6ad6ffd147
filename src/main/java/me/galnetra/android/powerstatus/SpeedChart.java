package me.galnetra.android.powerstatus;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The recent up and down points of the floating window's chart, the last MAX_ENTRIES of each.
 */
public class SpeedChart {

    public static final int MAX_ENTRIES = 60;

    private final LinkedList<ScaledEntry> upEntries = new LinkedList<>();
    private final LinkedList<ScaledEntry> downEntries = new LinkedList<>();

    public SpeedChart(Context context) {
    }

    public synchronized void addEntry(ScaledEntry entry, boolean up) {
        LinkedList<ScaledEntry> entries = up ? upEntries : downEntries;
        entries.add(entry);
        while (entries.size() > MAX_ENTRIES) {
            entries.removeFirst();
        }
    }

    /**
     * A copy, oldest first.
     */
    public synchronized List<ScaledEntry> getEntries(boolean up) {
        return new ArrayList<>(up ? upEntries : downEntries);
    }
}
