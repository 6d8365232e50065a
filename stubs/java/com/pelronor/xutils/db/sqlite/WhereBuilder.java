/*
 * Stand-in for the xutils database library's WhereBuilder: the appended text is used as the raw
 * WHERE clause (it may end with "order by ..."), as this app's callers write it.
 */
package com.pelronor.xutils.db.sqlite;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();

    public WhereBuilder append(String where) {
        sql.append(where);
        return this;
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
