package com.renmenex.ycommon.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件构造器, e.g.
 * Selector.from(MessageInfo.class).where("uid", "=", uid).and("isRead", "=", "1").orderBy("time", true).limit(10).offset(0)
 * Values never go into the SQL text: each one becomes a "?" bound from getArgs().
 */
public class Selector {

    private Class<?> entityType;
    private StringBuilder where = new StringBuilder();
    private List<String> args = new ArrayList<String>();
    private String orderBy;
    // -1: no LIMIT / OFFSET
    private int limit = -1;
    private int offset = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(String columnName, String op, Object value) {
        where.setLength(0);
        args.clear();
        appendCondition(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        appendCondition(columnName, op, value);
        return this;
    }

    /** Ascending order by that column. */
    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy = "\"" + columnName + "\"" + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    /**
     * The SELECT statement for the (already quoted) table name; its "?" are filled by getArgs().
     */
    public String toSql(String tableName) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(tableName);
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0 || offset >= 0) {
            // SQLite takes OFFSET only after a LIMIT; -1 means no limit
            sql.append(" LIMIT ").append(limit);
            if (offset >= 0) {
                sql.append(" OFFSET ").append(offset);
            }
        }
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    private void appendCondition(String columnName, String op, Object value) {
        where.append("\"").append(columnName).append("\" ");
        if (value == null) {
            // null can't be bound; "= null" means IS NULL and "!= null" IS NOT NULL
            if ("=".equals(op)) {
                where.append("IS NULL");
            } else if ("!=".equals(op) || "<>".equals(op)) {
                where.append("IS NOT NULL");
            } else {
                where.append(op).append(" NULL");
            }
            return;
        }
        where.append(op).append(" ?");
        if (value instanceof Boolean) {
            // booleans are stored as 1 / 0 (BooleanColumnConverter)
            args.add((Boolean) value ? "1" : "0");
        } else if (value instanceof Character) {
            // chars are stored as their code (CharColumnConverter)
            args.add(String.valueOf((int) (Character) value));
        } else {
            args.add(value.toString());
        }
    }
}
