/*
 * Stores a mapping from widget ids to an integer widget type in a single SQLite table. Callers
 * must call open() first, because it creates the helper and the writable database handle that
 * every query and write method uses; close() then releases that helper. Rows go in through
 * getContentValues, which leaves out idx so SQLite assigns it. Rows come out through
 * makeRowFromCursor, which reads columns by position in the order getColumns lists them. Nothing
 * stops two rows from sharing a widget_id.
 */
package com.telredex.app.flashlight.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class WidgetToFlashlightDB
{
    private static final int DATABASE_VERSION           = 1;
    private static final String DATABASE_NAME           = "flash_widget";

    /**
     * Only open() assigns mDBHelper and mDB, so calling any other method before it fails on a null
     * field.
     */
    private final Context mContext;
    private SQLiteDatabase mDB;
    private DatabaseHelper mDBHelper;

    /**
     * This is a non-static inner class, so code outside this class needs an instance of
     * WidgetToFlashlightDB to create one.
     */
    public class WidgetToFlashRow
    {
        public long idx;
        public long widget_id;
        public int  widget_type;

        public WidgetToFlashRow()
        {
        }

        /**
         * idx is left out, so inserts get an autoincremented key and updates never change the key.
         */
        public ContentValues getContentValues()
        {
            ContentValues init = new ContentValues();
            init.put(WidgetToFlashTable.KEY_WIDGET_ID,      widget_id);
            init.put(WidgetToFlashTable.KEY_WIDGETTYPE,     widget_type);

            return init;
        }
    }

    public static class WidgetToFlashTable
    {
        public static final String TABLE_NAME               = "widget_flash";

        // Table columns
        public static final String KEY_IDX                  = "idx";
        public static final String KEY_WIDGET_ID            = "widget_id";
        public static final String KEY_WIDGETTYPE           = "widget_type";

        public static String getCreateString()
        {
            // widget_id has no unique constraint, so several rows may hold the same widget id.
            return "create table " + TABLE_NAME + " (" +
            KEY_IDX + " integer primary key autoincrement, " +
            KEY_WIDGET_ID + " integer not null," +
            KEY_WIDGETTYPE + " integer not null" +
            ");";
        }

        public static String getDropString() {return "DROP TABLE IF EXISTS " + TABLE_NAME;}
        /**
         * makeRowFromCursor reads positions 0, 1 and 2, so this order must match it.
         */
        public static String[] getColumns() {return new String[] {WidgetToFlashTable.KEY_IDX, WidgetToFlashTable.KEY_WIDGET_ID, WidgetToFlashTable.KEY_WIDGETTYPE};}
    }

    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(WidgetToFlashTable.getCreateString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Upgrading drops the table and builds it again, which discards every stored row.
            db.execSQL(WidgetToFlashTable.getDropString());
            onCreate(db);
        }
    }    

    public WidgetToFlashlightDB(Context context) 
    {
        this.mContext = context;
    }

    public WidgetToFlashlightDB open() throws SQLException 
    {
        mDBHelper = new DatabaseHelper(mContext);
        // getWritableDatabase creates the table through onCreate the first time the database file
        // is opened.
        mDB = mDBHelper.getWritableDatabase();

        return this;
    }    

    public void close() 
    {
        mDBHelper.close();
    }

    public long insert(WidgetToFlashRow row)
    {
        ContentValues initialValues = row.getContentValues();
        // SQLiteDatabase.insert returns the new row's idx, or -1 if the insert failed.
        return mDB.insert(WidgetToFlashTable.TABLE_NAME, null, initialValues);
    }

    public boolean delete(WidgetToFlashRow row)
    {
        // Matches on idx only, so row.idx must hold the key read back from the database; the
        // result is true when at least one row was removed.
        return mDB.delete(WidgetToFlashTable.TABLE_NAME, WidgetToFlashTable.KEY_IDX + "=" + row.idx, null) > 0;
    }
    
    public void deleteAll()
    {
        mDB.delete(WidgetToFlashTable.TABLE_NAME, null, null);
    }

    public boolean update(WidgetToFlashRow row)
    {
        ContentValues args = row.getContentValues();
        // Overwrites widget_id and widget_type of the row whose idx matches, returning true if one
        // was changed.
        return mDB.update(WidgetToFlashTable.TABLE_NAME, args, WidgetToFlashTable.KEY_IDX + "=" + row.idx, null) > 0;
    }
    
    public boolean deleteWidget(int widget_id){
    	// Removes every row with this widget_id, not just the first one.
    	return mDB.delete(WidgetToFlashTable.TABLE_NAME, WidgetToFlashTable.KEY_WIDGET_ID + "=" + Integer.toString(widget_id), null) > 0;
    }

    public WidgetToFlashRow get(int idx)
    {
        WidgetToFlashRow row = null;
        Cursor c = mDB.query(WidgetToFlashTable.TABLE_NAME, 
                             WidgetToFlashTable.getColumns(), 
                             WidgetToFlashTable.KEY_IDX + "=" + Integer.toString(idx), 
                             null, 
                             null, 
                             null, 
                             null, 
                             null);
        if (c != null)
        {
        	c.moveToFirst();
        	// On an empty result, moveToFirst leaves isAfterLast true, so row stays null.
        	if (!c.isAfterLast()) row = this.makeRowFromCursor(c);
        	c.close();
        }
        return row;
    }
    
    public boolean isWidgetExist(int widget_id){
    	Cursor c = mDB.query(WidgetToFlashTable.TABLE_NAME, 
                WidgetToFlashTable.getColumns(), 
                WidgetToFlashTable.KEY_WIDGET_ID + "=" + Integer.toString(widget_id), 
                null, 
                null, 
                null, 
                null, 
                null);
    	 // A null cursor or an empty result both count as no match; any matching row gives true.
    	 if (c != null ) 
         {
         	c.moveToFirst();
         	boolean bEmpty = c.isAfterLast();
         	c.close();
         	if (bEmpty) return false;
         }
         else
         	return false;

         return true;    	
    }
    
    /**
     * When several rows share the widget id, this returns the first row the cursor yields.
     */
    public WidgetToFlashRow getFromWidgetId(int widget_id)
    {
        WidgetToFlashRow row = null;
        Cursor c = mDB.query(WidgetToFlashTable.TABLE_NAME, 
                             WidgetToFlashTable.getColumns(), 
                             WidgetToFlashTable.KEY_WIDGET_ID + "=" + Integer.toString(widget_id), 
                             null, 
                             null, 
                             null, 
                             null, 
                             null);
        if (c != null)
        {
        	c.moveToFirst();
        	if (!c.isAfterLast()) row = this.makeRowFromCursor(c);
        	c.close();
        }
        return row;
    }
    
    /**
     * On a match this returns the stored widget_id, which equals the argument, cast to int;
     * otherwise it returns -1. For example, asking for 42 returns 42 if a row exists and -1 if
     * not.
     */
    public int getWidgetId(int widget_id)
    {
     
        Cursor c = mDB.query(WidgetToFlashTable.TABLE_NAME, 
                             WidgetToFlashTable.getColumns(), 
                             WidgetToFlashTable.KEY_WIDGET_ID + "=" + Integer.toString(widget_id), 
                             null, 
                             null, 
                             null, 
                             null, 
                             null);
        if (c != null)
        {
        	c.moveToFirst();
        	if (!c.isAfterLast()){
        		WidgetToFlashRow row = this.makeRowFromCursor(c);     
        		c.close();
        		return (int) row.widget_id;
        	}
        	c.close();
        }
        return -1;
    }
    
 

    private WidgetToFlashRow makeRowFromCursor(Cursor c)
    {
        // Column types follow the schema: idx and widget_id are read as long, and widget_type is
        // read as int.
        WidgetToFlashRow row = new WidgetToFlashRow();
        row.idx = c.getLong(0);
        row.widget_id = c.getLong(1);
        row.widget_type = c.getInt(2);
        return row;
    }   
    
    public ArrayList<WidgetToFlashRow> getAll()
    {
        // Stays null only when the query gives no cursor; an empty table yields an empty list.
        ArrayList<WidgetToFlashRow> rows = null;
        Cursor c = mDB.query(WidgetToFlashTable.TABLE_NAME, 
                             WidgetToFlashTable.getColumns(), 
                             null, 
                             null, 
                             null, 
                             null, 
                             null, 
                             null);
        if (c != null) 
        {
            rows = new ArrayList<WidgetToFlashRow>();
            c.moveToFirst();
            while (!c.isAfterLast()) 
            {
                WidgetToFlashRow row =  makeRowFromCursor(c);
                rows.add(row);
                // Advancing past the last row makes isAfterLast true, which ends the loop after
                // each row has been added once.
                c.moveToNext();
            }
            c.close();
        }
        return rows;
    }
    
}
