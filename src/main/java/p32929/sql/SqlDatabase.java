/*
 * Wraps one SQLite table in a chained builder. Set the table name, add column definitions, then
 * call createTable, which builds and runs CREATE TABLE IF NOT EXISTS from the column list. Values
 * for a row go one at a time into a pending ContentValues, and insertRow writes that row and
 * starts an empty one. The schema exists only in this object's column list, and onCreate and
 * onUpgrade are empty, so createTable must run before any insert or query.
 */
package p32929.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * One table in one database file. The table gets an integer key ID first, so the added columns
 * are 1..n, both for addData and in the cursor of getAllData.
 */
public class SqlDatabase extends SQLiteOpenHelper {

    private String tableName;
    private ArrayList<ColumnDef> columns = new ArrayList<>();
    private ContentValues row = new ContentValues();

    private SqlDatabase(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbName, factory, version);
    }

    public static SqlDatabase init(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        return new SqlDatabase(context, dbName, factory, version);
    }

    public SqlDatabase setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public SqlDatabase addColumn(ColumnDef column) {
        columns.add(column);
        return this;
    }

    public SqlDatabase createTable() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + " (ID INTEGER PRIMARY KEY AUTOINCREMENT");
        for (ColumnDef column : columns) {
            sql.append(", ").append(column.name).append(" ").append(column.type);
        }
        getWritableDatabase().execSQL(sql.append(")").toString());
        return this;
    }

    /**
     * Sets the value of column number columnNumber (from 1) for the next insertRow.
     */
    public SqlDatabase addData(int columnNumber, String value) {
        // columnNumber counts from 1 over the added columns, so with columns [a, b], addData(2, x)
        // sets b. A value of 0 or one past the end throws IndexOutOfBoundsException, and repeating
        // a number overwrites the earlier value.
        row.put(columns.get(columnNumber - 1).name, value);
        return this;
    }

    public boolean insertRow() {
        long id = getWritableDatabase().insert(tableName, null, row);
        row = new ContentValues();
        return id != -1;
    }

    public Cursor getAllData() {
        return getReadableDatabase().rawQuery("SELECT * FROM " + tableName + " ORDER BY ID", null);
    }

    public void deleteAllData() {
        getWritableDatabase().delete(tableName, null, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
