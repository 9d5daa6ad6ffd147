/*
 * Sums byte counters straight from /proc/net/dev. Each public getter asks read for either received
 * or sent bytes, taken over all interfaces or only over those whose names start with a mobile
 * prefix.
 */
package me.galnetra.android.powerstatus;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Byte counters read from /proc/net/dev, for releases before P whose TrafficStats miss some
 * interfaces. Mobile interfaces are told by their names.
 */
public final class CustomTrafficStats {

    /**
     * Matched with startsWith, so "v4-rmnet" needs its own entry, while "rmnet" also covers names
     * such as "rmnet0" or "rmnet_data1".
     */
    private static final String[] MOBILE_PREFIXES = {"rmnet", "ccmni", "pdp", "ppp", "wwan", "v4-rmnet"};

    private CustomTrafficStats() {
    }

    public static long getMobileRx() {
        return read(true, 0);
    }

    public static long getMobileTx() {
        return read(true, 8);
    }

    public static long getTotalRx() {
        return read(false, 0);
    }

    public static long getTotalTx() {
        return read(false, 8);
    }

    /**
     * Sums one column (0 received bytes, 8 sent bytes) over the interfaces, loopback left out.
     */
    private static long read(boolean mobileOnly, int column) {
        long sum = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/dev"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Header lines carry no colon and are skipped; interface lines read "name:
                // counters...".
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim();
                if (name.equals("lo") || (mobileOnly && !isMobile(name))) {
                    continue;
                }
                // For "rmnet0: 1200 10 0 0 0 0 0 0 800 ...", column 0 gives 1200 received bytes
                // and column 8 gives 800 sent bytes.
                sum += Long.parseLong(line.substring(colon + 1).trim().split("\\s+")[column]);
            }
        } catch (IOException | RuntimeException e) {
            // Any read or parse failure returns 0 for the whole sum, not the part summed so far.
            return 0;
        }
        return sum;
    }

    private static boolean isMobile(String name) {
        for (String prefix : MOBILE_PREFIXES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
