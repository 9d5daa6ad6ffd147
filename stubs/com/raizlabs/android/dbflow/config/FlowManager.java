// Stand-in for DBFlow's FlowManager: the context, the app's database and its table adapters.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.g;

public final class FlowManager {
    /** The app's generated database, found by name as DBFlow finds its generated holder. */
    private static final String HOLDER = "me.galnetra.android.powerstatus.data.TrafficTable";

    private static volatile Context context;
    private static DatabaseDefinition database;

    private FlowManager() {
    }

    /** Binds to the context; a database opened under an earlier context is closed. */
    public static synchronized void init(FlowConfig config) {
        context = config.context;
        database().close();
        if (config.openDatabasesOnInit) {
            database().m();
        }
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return context;
    }

    public static Context b() {
        return getContext();
    }

    /** The database named {@code name}. */
    public static DatabaseDefinition a(String name) {
        DatabaseDefinition db = database();
        if (!db.name.equals(name)) {
            throw new IllegalArgumentException("No database named " + name);
        }
        return db;
    }

    /** The model class of {@code table} in database {@code name}. */
    public static Class<?> a(String name, String table) {
        return a(name).adapter(table).getModelClass();
    }

    /** The adapter of a model class. */
    @SuppressWarnings("unchecked")
    public static <T> g<T> h(Class<T> modelClass) {
        for (g<?> adapter : database().adapters) {
            if (adapter.getModelClass() == modelClass) {
                return (g<T>) adapter;
            }
        }
        throw new IllegalArgumentException("No table for " + modelClass);
    }

    /** The database by its holder class. */
    public static DatabaseDefinition c(Class<?> holder) {
        DatabaseDefinition db = database();
        if (!holder.isInstance(db)) {
            throw new IllegalArgumentException("No database held by " + holder);
        }
        return db;
    }

    private static synchronized DatabaseDefinition database() {
        if (database == null) {
            try {
                database = (DatabaseDefinition) Class.forName(HOLDER).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot load " + HOLDER, e);
            }
        }
        return database;
    }
}
