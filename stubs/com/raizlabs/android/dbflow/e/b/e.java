// Stand-in for DBFlow's OperatorGroup: conditions joined by AND, as a selection and its arguments.
package com.raizlabs.android.dbflow.e.b;

import java.util.ArrayList;
import java.util.List;

public final class e {
    private final List<Condition> conditions = new ArrayList<>();

    private e() {
    }

    /** The group of {@code conditions}, joined by AND. */
    public static e a(Condition... conditions) {
        e group = new e();
        for (Condition condition : conditions) {
            group.b(condition);
        }
        return group;
    }

    /** Adds {@code condition} with AND. */
    public e b(Condition condition) {
        conditions.add(condition);
        return this;
    }

    /** The selection with a {@code ?} for each value, or null when empty. */
    public String selection() {
        if (conditions.isEmpty()) {
            return null;
        }
        StringBuilder sql = new StringBuilder();
        for (Condition condition : conditions) {
            sql.append(sql.length() == 0 ? "" : " AND ").append(condition.sql);
        }
        return sql.toString();
    }

    /** The values, in the order of the selection's {@code ?}. */
    public String[] args() {
        String[] args = new String[conditions.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = conditions.get(i).arg;
        }
        return args;
    }
}
