/*
 * Moves a database to a new schema while keeping the rows of chosen tables. For each given DAO
 * class it copies the columns that both the old table and the current entity have into a NAME_TEMP
 * table. It then drops and recreates every table of the schema, and copies the same shared columns
 * back from each temp table before dropping it. Each class is handled in its own try block, so a
 * failure is printed and the loop goes on to the next class.
 */
package com.alteren.blockchain.greendao;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.alteren.blockchain.greendao.bean.DaoMaster;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p><b>Package</b> com.alteren.blockchain.greendao
 * <p><b>Classname</b> TableMigrator
 * <p><b>Description</b>数据库自动迁移
 */
public class TableMigrator {
    private final String tag = "UpgradeHelper";

    /**
     * The order is required: backups must exist before dropAllTables removes the old tables, and
     * restore needs the tables that createAllTables has just made. The drop and create steps cover
     * the whole schema, while backup and restore cover only daoClasses.
     */
    public void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        //创建临时表并备份数据
        createTempTables(db, daoClasses);
        //删除旧表
        DaoMaster.dropAllTables(db, true);
        //创建新表
        DaoMaster.createAllTables(db, false);
        //恢复数据
        restoreData(db, daoClasses);
    }

    /**
     * Runs while the old tables still exist; the new column list comes from the entity, the old
     * one from the live table.
     */
    private void createTempTables(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (int i = 0; i < daoClasses.length; i++) {
            try {
                // get the current table schema
                DaoConfig daoConfig = new DaoConfig(db, daoClasses[i]);

                String tableName = daoConfig.tablename;
                // For example, table FOO is backed up into FOO_TEMP.
                String tempTableName = daoConfig.tablename.concat("_TEMP");

                ArrayList<String> properties = new ArrayList<>();

                StringBuilder createTableStringBuilder = new StringBuilder();

                createTableStringBuilder.append("CREATE TABLE ").append(tempTableName).append(" (");

                String divider = "";

                // Keeps only entity columns the old table already has; with entity columns A,B,C
                // and old table columns A,B, the temp table gets A and B, so C is added only when
                // the tables are recreated. getColumnNames runs a query for every property.
                for (int j = 0; j < daoConfig.properties.length; j++) {
                    String columnName = daoConfig.properties[j].columnName;
                    if (getColumnNames(db, tableName).contains(columnName)) {
                        properties.add(columnName);
                        String type;
                        try {
                            // If the type is not mapped, the column is still written, with the
                            // text null appended where the type goes.
                            type = sqlTypeOf(daoConfig.properties[j].type);
                        } catch (Exception e) {
                            e.printStackTrace();
                            type = null;
                        }
                        createTableStringBuilder.append(divider).append(columnName).append(" ").append(type);
                        if (daoConfig.properties[j].primaryKey) {
                            createTableStringBuilder.append(" PRIMARY KEY");
                        }
                        // The first column gets no leading comma; every later one does.
                        divider = ",";
                    }
                }
                createTableStringBuilder.append(");");

                // A FOO_TEMP left over from an earlier failed run is dropped first, so the CREATE
                // below does not fail.
                db.execSQL("DROP TABLE IF EXISTS " + tempTableName);
                db.execSQL(createTableStringBuilder.toString());

                // For FOO with shared columns A and B this builds INSERT INTO FOO_TEMP (A,B)
                // SELECT A,B FROM FOO; and copies every old row. If the old table does not exist,
                // the column list is empty, the CREATE above already throws, and the catch prints
                // it.
                String insertTableSql = "INSERT INTO " + tempTableName + " (" +
                        TextUtils.join(",", properties) +
                        ") SELECT " +
                        TextUtils.join(",", properties) +
                        " FROM " + tableName + ";";
                db.execSQL(insertTableSql);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Maps a property's Java class to an SQLite column type: String to TEXT, Long, int, byte or
     * short to INTEGER, boolean to BOOLEAN, double or float to REAL, byte[] to BLOB. Any other
     * class, such as java.util.Date, prints and throws the exception.
     */
    private String  sqlTypeOf(Class<?> clase) throws Exception {
        if (clase.equals(String.class)) {
            return "TEXT";
        } else if (clase.equals(Long.class) || clase.equals(long.class) || clase.equals(Integer.class) || clase.equals(int.class) || clase.equals(byte.class) || clase.equals(Byte.class) || clase.equals(short.class) || clase.equals(Short.class)) {
            return "INTEGER";
        } else if (clase.equals(Boolean.class) || clase.equals(boolean.class)) {
            return "BOOLEAN";
        } else if (clase.equals(Double.class) || clase.equals(double.class) || clase.equals(float.class) || clase.equals(Float.class)) {
            return "REAL";
        } else if (clase.equals(byte[].class)) {
            return "BLOB";
        } else {
            Exception exception = new Exception("MIGRATION HELPER - CLASS DOESN'T MATCH WITH THE CURRENT PARAMETERS".concat(" - Class: ").concat(clase.toString()));
            exception.printStackTrace();
            throw exception;
        }
    }

    /**
     * Runs after the tables are recreated. It uses only the new entity's columns that also exist
     * in the temp table. With temp columns A,B and entity columns A,B,D it builds INSERT INTO FOO
     * (A,B) SELECT A,B FROM FOO_TEMP;, and D gets SQLite's default for its column.
     */
    private void restoreData(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (int i = 0; i < daoClasses.length; i++) {
            try {
                // 获取最新的表结构，创建schema数据
                DaoConfig daoConfig = new DaoConfig(db, daoClasses[i]);

                String tableName = daoConfig.tablename;
                String tempTableName = daoConfig.tablename.concat("_TEMP");
                ArrayList<String> properties = new ArrayList();

                for (int j = 0; j < daoConfig.properties.length; j++) {
                    String columnName = daoConfig.properties[j].columnName;
                    if (getColumnNames(db, tempTableName).contains(columnName)) {
                        properties.add(columnName);
                    }
                }
                String insertProperties = TextUtils.join(",", properties);
                String selectProperties = TextUtils.join(",", properties);
                String dropTable = "DROP TABLE " + tempTableName;

                String restoreData = "INSERT INTO "
                        + tableName + " (" + insertProperties
                        + ") SELECT " + selectProperties
                        + " FROM " + tempTableName + ";";

                db.execSQL(restoreData);
                // The temp table is dropped only after the restore insert succeeds; if that insert
                // throws, the temp table and its rows stay in the database.
                db.execSQL(dropTable);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Reads a table's column names from a one-row query; SQLite reports the columns even when the
     * table has no rows. A missing table makes rawQuery throw, which is logged and leaves an empty
     * list. The cursor is closed in every case.
     */
    private static List<String> getColumnNames(Database db, String tableName) {
        List<String> columnNames = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " limit 1", null);
            if (null != cursor) {
                // Copied into an ArrayList so the caller gets a list it can change.
                columnNames = new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
            }
        } catch (Exception e) {
            Log.v(tableName, e.getMessage(), e);
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return columnNames;
    }
}
