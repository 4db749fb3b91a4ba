/*
 * Stores and reads packs, groups, assets and analytics records in a local SQLite database. Its
 * tables are built at run time, by reflection, from the declared fields of the model classes. A
 * single SwyftDBManager, created through getInstance, holds one shared SQLiteOpenHelper and opens
 * the writable database in its constructor, so every later call runs on that one handle. Writes
 * turn an object's non-null fields into ContentValues keyed by field name, while reads request
 * every declared field name as a column and return the raw Cursor. Lookups build their WHERE
 * clauses by quoting ids with DatabaseUtils.sqlEscapeString.
 */
package com.welvario.android.swyftapi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.welvario.android.swyftapi.model.dbmodels.Asset;
import com.welvario.android.swyftapi.model.dbmodels.Group;
import com.welvario.android.swyftapi.model.dbmodels.Pack;
import com.welvario.android.swyftapi.model.dbmodels.RegAnalytics;
import com.welvario.android.swyftapi.util.Util;

import java.lang.reflect.Field;
import java.sql.Date;
import java.util.ArrayList;

public class SwyftDBManager {

    // Database name
    private static final String DATABASE_NAME = "onioni.com.monotype.swyftapisdk.db";

    // Database Version
    private static final int DATABASE_VERSION = 8;

    // Pack table name
    public static final String PACK_TABLE = "pack_table";

    // Group table name
    public static final String GROUP_TABLE = "group_table";

    // Asset table name
    public static final String ASSET_TABLE = "asset_table";

    // Logcat tag
    private static final String TAG = "SWYFT";

    /**
     * The writable handle set by open(); every query, insert, update and delete goes through it,
     * and each open call replaces it.
     */
    private SQLiteDatabase db;
    private final Context context;

    /**
     * Volatile so that the unsynchronized null test in getInstance sees a fully constructed
     * instance written by another thread.
     */
    private static volatile SwyftDBManager _instance;
    private DatabaseHelper DBHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Second-level singleton: the Context passed on the first getHelper call is the one the
         * helper keeps for its lifetime.
         */
        private static DatabaseHelper instance;

        public static synchronized DatabaseHelper getHelper(Context context) {
            if (instance == null)
                instance = new DatabaseHelper(context);
            return instance;
        }


        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CreateTableCommand(PACK_TABLE, new Pack()));
            db.execSQL(CreateTableCommand(GROUP_TABLE, new Group()));
            db.execSQL(CreateTableCommand(ASSET_TABLE, new Asset()));
            db.execSQL(CreateTableCommand("analytics_table", new RegAnalytics()));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + ASSET_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + PACK_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + GROUP_TABLE);
            db.execSQL("DROP TABLE IF EXISTS analytics_table");
            onCreate(db);
        }
    }

    /**
     * This function builds a CREATE TABLE command from the declared fields of the given object.
     *
     * @param TableName name of the table to create
     * @param prototype object whose fields become the columns
     * @return Command for creating the table
     */
    public static String CreateTableCommand(String TableName, Object prototype) {
        // Walks declared fields in reflection order and emits one column per supported type; for a
        // prototype with fields String name and int count and no primary-key annotation, the
        // result is "create table T(name STRING DEFAULT NULL,count INTEGER DEFAULT NULL)".
        String createCommand = "create table " + TableName + "(";
        Field[] fields = prototype.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (!field.isSynthetic()) {
                String name = field.getName();
                // isAssignableFrom asks whether the field type is a supertype of String, so fields
                // typed Object or CharSequence also become STRING columns.
                if (field.getType().isAssignableFrom(String.class)) {
                    createCommand += name + " STRING DEFAULT NULL";
                } else if (field.getType().isAssignableFrom(int.class)
                        || field.getType().isAssignableFrom(boolean.class)) {
                    createCommand += name + " INTEGER DEFAULT NULL";
                } else if (field.getType().isAssignableFrom(double.class)
                        || field.getType().isAssignableFrom(long.class)) {
                    // long fields are declared REAL, not INTEGER.
                    createCommand += name + " REAL DEFAULT NULL";
                } else if (field.getType().isAssignableFrom(Date.class)) {
                    // java.sql.Date fields take the insert time when no value is supplied for
                    // them.
                    createCommand += name + " DATETIME DEFAULT CURRENT_TIMESTAMP";
                } else {
                    // A field of any other type adds neither a column nor a comma.
                    continue;
                }

                // A comma follows a column unless it is the last declared field or the next field
                // is synthetic, so a skipped field at the end can leave a comma before the closing
                // steps below.
                if (i < fields.length - 1
                        && !(i + 1 < fields.length && fields[i + 1].isSynthetic()))
                    createCommand += ",";
            }
        }

        // The optional TableAnnotationPK on the model class names the primary-key column list,
        // appended as a table constraint after the columns; for example, primaryKey "id" adds
        // ",PRIMARY KEY(id)".
        TableAnnotationPK pkAnnotation = prototype.getClass().getAnnotation(
                TableAnnotationPK.class);

        if (pkAnnotation != null && !pkAnnotation.primaryKey().isEmpty()) {
            createCommand = Util.removeLastChar(createCommand, ',');
            createCommand += ",PRIMARY KEY(" + pkAnnotation.primaryKey() + ")";
        }
        createCommand = Util.removeLastChar(createCommand, ',');
        createCommand += ")";
        return (createCommand);
    }


    /**
     * Opening in the constructor means the first getInstance call creates or upgrades the database
     * on the calling thread.
     */
    private SwyftDBManager(Context ctx) {
        this.context = ctx;
        DBHelper = DatabaseHelper.getHelper(context);
        this.open();
    }

    /**
     * To get the single instance of this class
     *
     * @param c context used to create the instance
     * @return the shared instance, or null if it was never created
     */
    public static SwyftDBManager getInstance(Context c) {
        // Double-checked locking: the outer test keeps later calls cheap, and the inner test stops
        // two threads that both saw null from creating two managers; a null context never creates
        // the instance.
        if (c != null && _instance == null) {
            synchronized (SwyftDBManager.class) {
                if (_instance == null) {
                    _instance = new SwyftDBManager(c);
                }
            }
        }
        return _instance;

    }

    /**
     * Opens the writable database.
     *
     * @return whether the database is open
     * @throws SQLException
     */
    public boolean open() throws SQLException {
        // getWritableDatabase triggers onCreate or onUpgrade on first use and returns the already
        // open handle on later calls.
        db = DBHelper.getWritableDatabase();
        return db != null ? db.isOpen() : false;
    }

    /**
     * Closes the helper and the database.
     *
     * @return whether the database is still open
     */
    public boolean close() {
        // The helper is closed first, and the return value is db.isOpen() read afterwards.
        DBHelper.close();
        db.close();
        return db.isOpen();
    }

    /**
     * This method is create content values.
     *
     * @param obj
     * @return content values.
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    private ContentValues getContentValues(Object obj)
            throws IllegalAccessException, IllegalArgumentException {

        ContentValues initialValues = new ContentValues();
        // Unlike CreateTableCommand, no type filter applies here: every non-synthetic field with a
        // non-null value is written.
        Field[] fields = obj.getClass().getDeclaredFields();
        Object value = null;

        for (Field field : fields) {
            if (!field.isSynthetic()) {
                String name = field.getName();
                // setAccessible lets private model fields be read.
                field.setAccessible(true);
                try {
                    value = field.get(obj);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // Null fields are left out, so the column keeps its table default on insert, or
                // its stored value on update.
                if (value != null) {
                    // Each value is stored as its String.valueOf text, for example int 3 as "3";
                    // SQLite column affinity turns numeric text back into a number for INTEGER and
                    // REAL columns.
                    initialValues.put(name, String.valueOf(value));
                }
            }
        }
        return initialValues;
    }

    /**
     * This method is used for add Analytics in to table(analytics_table).
     *
     * @param objResult
     * @return row id of the inserted row, or -1
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    public long addNewAnalytics(RegAnalytics objResult)
            throws IllegalAccessException, IllegalArgumentException {
        // With CONFLICT_REPLACE, a row that collides on a primary key or unique value replaces the
        // existing one.
        return addRowsInTable("analytics_table", objResult,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Inserts the fields of the given object as a row of the table.
     *
     * @param tableName
     * @param obj
     * @param flag conflict algorithm
     * @return row id of the inserted row, or -1
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    public long addRowsInTable(String tableName, Object obj, int flag)
            throws IllegalAccessException, IllegalArgumentException {

        long result = -1;
        // An empty or null table name, or a null object, skips the insert and returns -1;
        // insertWithOnConflict also returns -1 when the insert itself fails.
        if (!TextUtils.isEmpty(tableName) && obj != null) {
            result = db.insertWithOnConflict(tableName, null,
                    getContentValues(obj), flag);
        }
        return result;
    }

    public Cursor getAllPacks() {
        // Packs come back oldest first by created_date.
        return getTableRows(PACK_TABLE, new Pack(), null, "created_date ASC", null);
    }

    public Cursor getActivePacks() {
        String where = "active = 1";
        return getTableRows(PACK_TABLE, new Pack(), where, "created_date ASC", null);
    }

    public Cursor getGroup(String groupID) {
        // sqlEscapeString wraps the id in single quotes and doubles any quote inside it; a null
        // groupID becomes the text 'null' through String.valueOf, so it matches only a stored
        // "null".
        String where = "groupId = " + DatabaseUtils.sqlEscapeString(String.valueOf(groupID));
        return getTableRows(GROUP_TABLE, new Group(), where, null, null);
    }

    public Cursor getGroupByPackId(String packId) {
        String where = "packId = " + DatabaseUtils.sqlEscapeString(String.valueOf(packId));
        return getTableRows(GROUP_TABLE, new Group(), where, null, null);
    }

    public Cursor getAssets(String packID) {
        String where = "packId = " + DatabaseUtils.sqlEscapeString(String.valueOf(packID));
        return getTableRows(ASSET_TABLE, new Asset(), where, null, null);
    }

    public Cursor getAssetsByGroupId(String groupID) {
        String where = "groupId = " + DatabaseUtils.sqlEscapeString(String.valueOf(groupID));
        // A group's assets come back sorted by display_order.
        return getTableRows(ASSET_TABLE, new Asset(), where, "display_order ASC", null);
    }

    public Cursor getAllAnalytics() {
        return getRegisterdAnalytics("analytics_table");
    }

    public Cursor getRegisterdAnalytics(String tablename) {
        return getTableRows(tablename, new RegAnalytics(), null, null, null);
    }

    /**
     * Returns null when the query throws, so callers must check for null. Columns are every
     * declared field name of prototype.
     */
    public Cursor getTableRows(String tableName, Object prototype,
                               String where, String orderby, String limit) {
        // Columns come from getColumnsArray, so the prototype must be an instance of the model
        // class the table was built from; an unknown column makes query throw, which is caught
        // here and yields null, and the where text is used as-is with no selection arguments.
        Cursor cur = null;
        try {
            cur = db.query(tableName, getColumnsArray(prototype), where, null,
                    null, null, orderby, limit);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cur;
    }

    public String[] getColumnsArray(Object obj) {

        ArrayList<String> columnsArray = new ArrayList<String>();
        // Every declared field name is taken in reflection order, synthetic fields included.
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                String name = field.getName();
                columnsArray.add(name);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return columnsArray
                .toArray(new String[columnsArray.size()]);

    }

    public boolean clearAllTables() {
        boolean isDeleted = false;
        if (db != null) {
            int packRows = db.delete(PACK_TABLE, null, null);
            int groupRows = db.delete(GROUP_TABLE, null, null);
            int assetRows = db.delete(ASSET_TABLE, null, null);
            int analyticsRows = db.delete("analytics_table", null, null);
            // The result is true only when each of the four tables had at least one row; an
            // already empty table makes it false even though all four deletes ran.
            isDeleted = (packRows > 0 && groupRows > 0 && assetRows > 0 && analyticsRows > 0) ? true : false;
        }
        return isDeleted;
    }

    /**
     * To delete the table values
     *
     * @param tableName
     * @return whether any row was deleted
     */
    private boolean deleteAllRows(String tableName) {
        // A null where clause deletes every row, and delete returns the count removed.
        return db.delete(tableName, null, null) > 0 ? true : false;
    }

    /**
     * This method is used for delete all the rows present in analytics table.
     *
     * @return whether any row was deleted
     */
    public boolean deleteAnalyticsData() {
        return deleteAllRows("analytics_table");
    }


    public int updateAsset(Asset asset) {
        int result = -1;
        if (asset != null) {
            // Rows are matched by assetId and receive every non-null field; -1 comes back for a
            // null asset or a failed reflective read, and 0 when no row matched.
            String where = "assetId =" + DatabaseUtils.sqlEscapeString(String.valueOf(asset.getAssetId()));
            try {
                try {
                    result = db.updateWithOnConflict(ASSET_TABLE,
                            getContentValues(asset), where, null,
                            SQLiteDatabase.CONFLICT_REPLACE);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public int updatePack(Pack pack) {
        int result = -1;
        if (pack != null) {
            // Packs are matched on the id column.
            String where = "id = " + DatabaseUtils.sqlEscapeString(String.valueOf(pack.getId()));
            try {
                try {
                    result = db.updateWithOnConflict(PACK_TABLE,
                            getContentValues(pack), where, null,
                            SQLiteDatabase.CONFLICT_REPLACE);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public int updateGroup(Group group) {
        int result = -1;
        if (group != null) {
            // A group row must match both groupId and packId, so the same groupId under another
            // pack is left untouched.
            String where = "groupId = " + DatabaseUtils.sqlEscapeString(String.valueOf(group.getGroupId()))
                    + " and packId = " + DatabaseUtils.sqlEscapeString(String.valueOf(group.getPackId()));
            try {
                try {
                    result = db.updateWithOnConflict(GROUP_TABLE,
                            getContentValues(group), where, null,
                            SQLiteDatabase.CONFLICT_REPLACE);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
