// Stand-in for DBFlow's Property: a column, giving the conditions on it.
package com.raizlabs.android.dbflow.e.b;

public final class Property<T> {
    private final String column;

    public Property(String column) {
        this.column = column;
    }

    /** column = value */
    public Condition a(T value) {
        return new Condition(column, "=", value);
    }

    /** column >= value */
    public Condition b(T value) {
        return new Condition(column, ">=", value);
    }

    /** column < value */
    public Condition c(T value) {
        return new Condition(column, "<", value);
    }
}
