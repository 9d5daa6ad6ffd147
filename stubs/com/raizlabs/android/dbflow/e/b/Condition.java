// Stand-in for DBFlow's Operator: one comparison of a column with a value passed as a parameter.
package com.raizlabs.android.dbflow.e.b;

public final class Condition {
    final String sql;
    final String arg;

    Condition(String column, String operator, Object value) {
        sql = column + " " + operator + " ?";
        // Booleans are stored as 0/1 integers.
        arg = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
    }
}
