/*
 * Maps entity classes to SQLite tables by reflection. getTable builds and caches a TableInfo per
 * class, and its ColumnInfo list fixes each column's name, SQL type and conversion. A write gets
 * the writable database, then the TableInfo, runs createTableIfNotExist, and lets insert bind the
 * converted field values into a compiled INSERT. Reads go through query, which returns an empty
 * list when the table is missing and rebuilds each row with readEntity. Any exception that is not
 * already a DbException is wrapped in one, and a single SQLiteOpenHelper holds the connection for
 * the instance.
 */
package com.renmenex.ycommon.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renmenex.ycommon.db.annotation.Check;
import com.renmenex.ycommon.db.annotation.Column;
import com.renmenex.ycommon.db.annotation.Finder;
import com.renmenex.ycommon.db.annotation.Foreign;
import com.renmenex.ycommon.db.annotation.Id;
import com.renmenex.ycommon.db.annotation.NoAutoIncrement;
import com.renmenex.ycommon.db.annotation.NotNull;
import com.renmenex.ycommon.db.annotation.Table;
import com.renmenex.ycommon.db.annotation.Transient;
import com.renmenex.ycommon.db.annotation.Unique;
import com.renmenex.ycommon.db.converter.BooleanColumnConverter;
import com.renmenex.ycommon.db.converter.CharColumnConverter;
import com.renmenex.ycommon.db.converter.ColumnConverter;
import com.renmenex.ycommon.db.sqlite.ColumnDbType;
import com.renmenex.ycommon.db.sqlite.Selector;
import com.renmenex.ycommon.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库帮助类: stores entity objects in SQLite, one table per class.
 * <p>
 * A table is created on first write from the class's fields (superclass fields included): static,
 * transient, @Transient and @Finder fields are left out. The @Id field (else a field named "id"
 * or "_id") is the primary key; an int/long key auto-increments unless @NoAutoIncrement. A class
 * without an id is stored without a primary key (save inserts, findById is not possible).
 * Strings are TEXT, whole numbers, booleans and chars INTEGER, float/double REAL, byte[] BLOB;
 * any other field (nested object, list, map) is stored as JSON text with Gson.
 * Reading a table that was never written (or was dropped) finds nothing.
 */
public class DbHelper {

    /**
     * Entity class -> table description; worked out once per class by reflection.
     */
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private SQLiteOpenHelper openHelper;
    /**
     * The same Gson instance serialises JSON columns in toColumnValue and parses them back in
     * readEntity.
     */
    private Gson gson = new Gson();

    private DbHelper(Context context, String dbName) {
        // The version stays 1 and onCreate/onUpgrade do nothing, so table layout comes only from
        // createTableIfNotExist. An existing table is never altered when a class gains fields.
        openHelper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created on first use
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Opens (creating when needed) the database file dbName in the app's database folder.
     */
    public static DbHelper create(Context context, String dbName) {
        return new DbHelper(context, dbName);
    }

    /**
     * Inserts the entity; an existing row with the same id makes it fail. An auto-increment id
     * that is still 0/null is generated and written back into the entity.
     */
    public void save(Object entity) throws DbException {
        // A DbException is rethrown as is and anything else (reflection, SQLite) is wrapped, so
        // callers see only one exception type.
        try {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            TableInfo table = getTable(entity.getClass());
            createTableIfNotExist(db, table);
            // With replace false this is a plain INSERT, so a duplicate id or UNIQUE value makes
            // SQLite fail, and that surfaces as a DbException.
            insert(db, table, entity, false);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * Inserts the entity, or replaces the stored row with the same id.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        try {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            TableInfo table = getTable(entity.getClass());
            createTableIfNotExist(db, table);
            // With replace true this is INSERT OR REPLACE, which also replaces a row that clashes
            // on a UNIQUE column, not only on the id.
            insert(db, table, entity, true);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * saveOrUpdate for every entity, in one transaction: all are written or none.
     */
    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            // If any entity fails, setTransactionSuccessful is skipped and endTransaction rolls
            // back every insert of the list, including tables created inside it.
            db.beginTransaction();
            try {
                for (Object entity : entities) {
                    // The list may mix classes; each entity gets its own table lookup and
                    // creation.
                    TableInfo table = getTable(entity.getClass());
                    createTableIfNotExist(db, table);
                    insert(db, table, entity, true);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * The stored entity whose id equals idValue, or null.
     */
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo table = getTable(entityType);
        // The id check comes before the null idValue check, so a class without an id always
        // throws, even for a null lookup.
        if (table.id == null) {
            throw new DbException(entityType.getName() + " has no id column");
        }
        if (idValue == null) {
            return null;
        }
        // idValue is bound as its toString text. Against an INTEGER column, SQLite applies numeric
        // affinity to the bound value, so "5" matches 5.
        List<T> list = query(entityType, "SELECT * FROM " + quote(table.name) + " WHERE "
                + quote(table.id.name) + " = ? LIMIT 1", new String[]{idValue.toString()});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every stored entity of the class, in insertion order (empty when none).
     */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, "SELECT * FROM " + quote(getTable(entityType).name), null);
    }

    /**
     * The stored entities matching the selector (empty when none).
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> entityType = (Class<T>) selector.getEntityType();
        // The quoted table name is handed to selector.toSql, and selector.getArgs supplies the
        // bind values.
        return query(entityType, selector.toSql(quote(getTable(entityType).name)), selector.getArgs());
    }

    /**
     * Deletes every row of the class's table; the table stays.
     */
    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            TableInfo table = getTable(entityType);
            // The DELETE is skipped when the table was never created, so clearing an unused class
            // does nothing instead of raising a SQL error.
            if (tableExists(db, table.name)) {
                db.execSQL("DELETE FROM " + quote(table.name));
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * Drops the class's table with its rows; the next write creates it again.
     */
    public void dropTable(Class<?> entityType) throws DbException {
        try {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            // IF EXISTS makes dropping a never-created table a no-op. TABLES keeps the cached
            // TableInfo, so the next write recreates the same layout.
            db.execSQL("DROP TABLE IF EXISTS " + quote(getTable(entityType).name));
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * Shared read path. It opens the writable database even for reads and checks the table first,
     * so a missing table gives an empty list instead of a "no such table" error. The cursor is
     * closed in finally even when readEntity throws.
     */
    private <T> List<T> query(Class<T> entityType, String sql, String[] args) throws DbException {
        List<T> result = new ArrayList<T>();
        try {
            TableInfo table = getTable(entityType);
            SQLiteDatabase db = openHelper.getWritableDatabase();
            if (!tableExists(db, table.name)) {
                return result;
            }
            Cursor cursor = db.rawQuery(sql, args);
            try {
                while (cursor.moveToNext()) {
                    result.add(readEntity(entityType, table, cursor));
                }
            } finally {
                cursor.close();
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    private void insert(SQLiteDatabase db, TableInfo table, Object entity, boolean replace) throws Exception {
        // an auto-increment id that is not set yet is left to SQLite
        boolean generateId = table.autoIncrement && isEmptyId(table.id.field.get(entity));
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<Object>();
        for (ColumnInfo column : table.columns) {
            // Leaving the id out lets SQLite assign the next rowid. Names, ? marks and values are
            // appended in step, so bind position i + 1 matches values index i.
            if (generateId && column == table.id) {
                continue;
            }
            if (values.size() > 0) {
                names.append(",");
                marks.append(",");
            }
            names.append(quote(column.name));
            marks.append("?");
            values.add(toColumnValue(column, entity));
        }
        // For columns id (unset, auto-increment) and name, this builds INSERT INTO "t" ("name")
        // VALUES (?).
        String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + quote(table.name)
                + " (" + names + ") VALUES (" + marks + ")";
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            for (int i = 0; i < values.size(); i++) {
                DatabaseUtils.bindObjectToProgram(statement, i + 1, values.get(i));
            }
            // executeInsert returns the new rowid. An INTEGER PRIMARY KEY column is that rowid, so
            // it is the generated id.
            long rowId = statement.executeInsert();
            if (generateId) {
                Class<?> idType = table.id.field.getType();
                if (idType == int.class || idType == Integer.class) {
                    // The rowid is narrowed for int/Integer fields, because Field.set rejects a
                    // Long for an int field.
                    table.id.field.set(entity, (int) rowId);
                } else {
                    table.id.field.set(entity, rowId);
                }
            }
        } finally {
            statement.close();
        }
    }

    private static boolean isEmptyId(Object id) {
        // An id below 1 counts as not set, so both 0 and negative values let SQLite generate one.
        // This is only reached for int/long ids, so the Number cast holds.
        return id == null || ((Number) id).longValue() < 1;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object toColumnValue(ColumnInfo column, Object entity) throws IllegalAccessException {
        Object value = column.field.get(entity);
        if (value == null) {
            return null;
        }
        // Booleans and chars go through their converter. Fields that ColumnInfo marked json become
        // Gson text using the field's generic type, so a List of some element type keeps that
        // type.
        if (column.converter != null) {
            return ((ColumnConverter) column.converter).fieldValue2ColumnValue(value);
        }
        if (column.json) {
            return gson.toJson(value, column.field.getGenericType());
        }
        // Strings, numbers and byte[] are bound directly, and bindObjectToProgram picks the SQLite
        // binding from the Java type.
        return value;
    }

    private <T> T readEntity(Class<T> entityType, TableInfo table, Cursor cursor) throws Exception {
        // A no-argument constructor of any visibility is required; without one this throws and the
        // query surfaces a DbException.
        Constructor<T> constructor = entityType.getDeclaredConstructor();
        constructor.setAccessible(true);
        T entity = constructor.newInstance();
        for (ColumnInfo column : table.columns) {
            // A column absent from the result, for example from a table created before the field
            // existed, is skipped. The field keeps the constructor's value.
            int index = cursor.getColumnIndex(column.name);
            if (index < 0) {
                continue;
            }
            Class<?> type = column.field.getType();
            if (cursor.isNull(index)) {
                // primitives keep their default
                if (!type.isPrimitive()) {
                    column.field.set(entity, null);
                }
                continue;
            }
            Object value;
            if (column.converter != null) {
                value = column.converter.getFieldValue(cursor, index);
            } else if (column.json) {
                value = gson.fromJson(cursor.getString(index), column.field.getGenericType());
            } else if (type == String.class) {
                value = cursor.getString(index);
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(index);
            } else if (type == byte.class || type == Byte.class) {
                // There is no cursor getter for byte, so the value is read as int and narrowed: a
                // stored 300 comes back as 44.
                value = (byte) cursor.getInt(index);
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(index);
            } else {
                // This is the last fallback. ColumnInfo gives every other type a converter, JSON
                // or one of the branches above, so only byte[] fields land here.
                value = cursor.getBlob(index);
            }
            column.field.set(entity, value);
        }
        return entity;
    }

    private void createTableIfNotExist(SQLiteDatabase db, TableInfo table) {
        // sqlite_master is checked first so execAfterTableCreated runs only when the table is
        // really new; IF NOT EXISTS alone would not tell.
        if (tableExists(db, table.name)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
        for (int i = 0; i < table.columns.size(); i++) {
            ColumnInfo column = table.columns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(column.name)).append(" ").append(column.dbType.name());
            if (column == table.id) {
                // SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY, which every
                // auto-increment id maps to. The id column gets none of the NOT NULL, UNIQUE,
                // DEFAULT or CHECK clauses below.
                sql.append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                continue;
            }
            Field field = column.field;
            if (field.getAnnotation(NotNull.class) != null) {
                sql.append(" NOT NULL");
            }
            if (field.getAnnotation(Unique.class) != null) {
                sql.append(" UNIQUE");
            }
            Column columnAnn = field.getAnnotation(Column.class);
            if (columnAnn != null && !TextUtils.isEmpty(columnAnn.defaultValue())) {
                // The default is written as a quoted, escaped SQL string literal, and SQLite
                // converts it by the column's affinity.
                sql.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(columnAnn.defaultValue()));
            }
            Check check = field.getAnnotation(Check.class);
            if (check != null) {
                // The check text goes into the SQL verbatim, so it must be a valid SQL expression
                // over this table's columns.
                sql.append(" CHECK(").append(check.value()).append(")");
            }
        }
        sql.append(")");
        db.execSQL(sql.toString());
        if (!TextUtils.isEmpty(table.execAfterTableCreated)) {
            db.execSQL(table.execAfterTableCreated);
        }
    }

    private static boolean tableExists(SQLiteDatabase db, String tableName) {
        // The name is a bound argument, so table names with dots or quotes are matched literally.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static String quote(String name) {
        // Wrapping in double quotes makes the name an SQL identifier, so names with dots (the
        // default table names) or keywords work.
        return "\"" + name + "\"";
    }

    /**
     * Synchronized because TABLES is a static HashMap shared by every instance. A class with no
     * storable column is rejected and not cached, so each call for it throws again.
     */
    private static synchronized TableInfo getTable(Class<?> entityType) throws DbException {
        TableInfo table = TABLES.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            if (table.columns.isEmpty()) {
                throw new DbException(entityType.getName() + " has no column");
            }
            TABLES.put(entityType, table);
        }
        return table;
    }

    /**
     * 表信息: name, columns and id of one entity class.
     */
    private static class TableInfo {
        String name;
        String execAfterTableCreated;
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        ColumnInfo id;
        boolean autoIncrement;

        TableInfo(Class<?> entityType) {
            Table tableAnn = entityType.getAnnotation(Table.class);
            // A blank or missing @Table name falls back to the fully qualified class name with
            // dots turned into underscores, so a.b.User becomes a_b_User.
            name = tableAnn != null && !TextUtils.isEmpty(tableAnn.name()) ? tableAnn.name()
                    : entityType.getName().replace('.', '_');
            execAfterTableCreated = tableAnn != null ? tableAnn.execAfterTableCreated() : null;

            // subclass fields first, so a field hides a same-named one of its superclass
            Set<String> names = new HashSet<String>();
            ColumnInfo namedId = null;
            // The walk goes up to Object. Duplicates are detected by column name, so a field
            // renamed by @Column can also collide and be dropped.
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || field.getAnnotation(Transient.class) != null || field.getAnnotation(Finder.class) != null) {
                        continue;
                    }
                    ColumnInfo column = new ColumnInfo(field);
                    if (!names.add(column.name)) {
                        continue;
                    }
                    columns.add(column);
                    // The first @Id met, subclass first, becomes the key. A field named id or _id
                    // is used only when no field in the hierarchy has @Id.
                    if (id == null && field.getAnnotation(Id.class) != null) {
                        id = column;
                    } else if (namedId == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                        namedId = column;
                    }
                }
            }
            if (id == null) {
                id = namedId;
            }
            if (id != null) {
                Class<?> type = id.field.getType();
                // Only integer-typed ids auto-increment; a String id is a plain PRIMARY KEY that
                // the caller must fill in.
                autoIncrement = (type == int.class || type == Integer.class || type == long.class || type == Long.class)
                        && id.field.getAnnotation(NoAutoIncrement.class) == null;
            }
        }
    }

    /**
     * 列信息: one field and how it is stored.
     */
    private static class ColumnInfo {
        Field field;
        String name;
        ColumnDbType dbType;
        ColumnConverter<?> converter;
        // stored as Gson JSON text
        boolean json;

        ColumnInfo(Field field) {
            this.field = field;
            // setAccessible lets insert and readEntity read and write private fields.
            field.setAccessible(true);
            name = field.getName();
            Column columnAnn = field.getAnnotation(Column.class);
            Id idAnn = field.getAnnotation(Id.class);
            Foreign foreignAnn = field.getAnnotation(Foreign.class);
            // Column name precedence is the @Id column, then the @Column column, then the @Foreign
            // column, and otherwise the field name.
            if (idAnn != null && !TextUtils.isEmpty(idAnn.column())) {
                name = idAnn.column();
            } else if (columnAnn != null && !TextUtils.isEmpty(columnAnn.column())) {
                name = columnAnn.column();
            } else if (foreignAnn != null && !TextUtils.isEmpty(foreignAnn.column())) {
                name = foreignAnn.column();
            }

            Class<?> type = field.getType();
            if (type == boolean.class || type == Boolean.class) {
                converter = new BooleanColumnConverter();
            } else if (type == char.class || type == Character.class) {
                converter = new CharColumnConverter();
            }
            // A converter's type decides first, then the Java type. Anything not listed, such as a
            // List or Date field, becomes TEXT with json set.
            if (converter != null) {
                dbType = converter.getColumnDbType();
            } else if (type == String.class) {
                dbType = ColumnDbType.TEXT;
            } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == short.class || type == Short.class || type == byte.class || type == Byte.class) {
                dbType = ColumnDbType.INTEGER;
            } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                dbType = ColumnDbType.REAL;
            } else if (type == byte[].class) {
                dbType = ColumnDbType.BLOB;
            } else {
                dbType = ColumnDbType.TEXT;
                json = true;
            }
        }
    }
}
