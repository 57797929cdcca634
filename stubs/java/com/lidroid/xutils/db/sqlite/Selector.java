// This project's replacement of xUtils 2: a query of DbUtils, an entity class and conditions joined by AND.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private final List<Object[]> conditions = new ArrayList<Object[]>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        conditions.add(new Object[]{column, op, value});
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** Each element is {column, op, value}. */
    public List<Object[]> getConditions() {
        return conditions;
    }
}
