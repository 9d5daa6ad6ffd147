/*
 * Groups the DailyUsage, DailyUsage2 and AppItem adapters into one database definition under the
 * name and version below.
 */
package me.galnetra.android.powerstatus.data;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * The app's database "netspeed" and its tables.
 */
public final class TrafficTable extends DatabaseDefinition {
    public static final String NAME = "netspeed";
    public static final int VERSION = 1;

    public TrafficTable() {
        super(NAME, VERSION, new DailyUsage_Table(), new DailyUsage2_Table(), new AppItem_Table());
    }
}
