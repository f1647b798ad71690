/*
 * Caches one text value per type key in a local SQLite table. insertContent replaces any existing
 * value for the type, so each type has at most one row, and getContent reads it back or returns
 * null. open must be called before use and close afterwards.
 */
package cn.calsatec.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * this is concerning the recipe database
 *
 *
 */
public class RecipeDbAdapter {
	public static final String KEY_ROWID = "_id";
	public static final String TYPE = "type";
	public static final String LINE = "line";
	
	private static final String DATABASE_NAME = "recipedatabase";
	private static final String DATABASE_TABLE = "recipe";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_CREATE =
		"create table recipe (_id integer primary key autoincrement, " +
	    "type text, "+"line text"+ " );";
	
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;
	
	/**
	 * Creates the recipe table on first open. An upgrade drops it, which discards every cached
	 * value.
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        	super(context, name, factory, version);
        }
		@Override
		public void onCreate(SQLiteDatabase db) {
        	db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
		}
    }
	
	public RecipeDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }
	
	public RecipeDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }
    /**
     * Removes every row stored under the type and reports whether any existed.
     */
    public boolean deleteDiary (String type) {
        return mDb.delete(DATABASE_TABLE, TYPE + "=?", new String[]{type}) > 0;
    }
    /**
     * Deleting before inserting keeps one row per type: storing 'a' and then 'b' for the same type
     * leaves only 'b'. If the insert fails after the delete, the old value is already gone.
     * Returns the row id, -1 for a rejected insert, or 0 on an exception.
     */
    public long insertContent(String type,String line){
    	 long result=0;
    	 try {
    		 ContentValues values=new ContentValues();
    		 values.put(TYPE,type);
    		 values.put(LINE, line);
    		 deleteDiary(type);
			 result=mDb.insert(DATABASE_TABLE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
         return result;
    }
    /**
     * Returns the line of the first matching row, or null when the type has no row. The cursor is
     * closed on both paths.
     */
    public String getContent(String type) throws SQLException {

        Cursor mCursor =

                mDb.query(true, DATABASE_TABLE, new String[] {
                		KEY_ROWID,TYPE,LINE}, 
                        TYPE +"=?", new String[]{type},
                        null, null, null, null);
        if (mCursor != null && mCursor.getCount()>0) {
        	mCursor.moveToFirst();
        	String line = mCursor.getString(mCursor.getColumnIndex(LINE));
        	mCursor.close();
            return line;
        }
        mCursor.close();
        return null;
    }
}
