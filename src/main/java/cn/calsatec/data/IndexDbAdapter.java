/*
 * Keeps a small map from a type string to one line of text in the ind table of indexdatabase.
 * insertContent deletes any row with the same type and then inserts, so each type holds at most
 * one line when written through it. getContent returns that line or null, closing its cursor
 * before returning. open() must come before the other methods and close() after.
 */
package cn.calsatec.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IndexDbAdapter {
	public static final String KEY_ROWID="_id";
	public static final String TYPE="type";
	public static final String LINE ="line";
	
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private static final String DATABASE_NAME = "indexdatabase";
	private static final String DATABASE_TABLE = "ind";
	private static final int DATABASE_VERSION = 1;
	private final Context mCtx;
	/**
	 * Two text columns: type acts as the lookup key and line as the stored value.
	 */
	private static final String DATABASE_CREATE =
    "create table "+DATABASE_TABLE+" (_id integer primary key autoincrement, "
    		+ TYPE +" text, "
    		+LINE+" text );" ;
	
	public class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
	        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    }

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			 db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
            onCreate(db);
		}
	}
	public IndexDbAdapter(Context ctx)
    {
    	this.mCtx = ctx;
    }
    
    public IndexDbAdapter open() throws SQLException
    {
    	mDbHelper = new DatabaseHelper(mCtx);
    	mDb = mDbHelper.getWritableDatabase();
    	return this;
    }
    public void close(){
		mDbHelper.close();
	}
    
    /**
     * Deletes by type, not by _id, and reports whether any row went.
     */
    public boolean deleteDiary(String id) {
		return mDb.delete(DATABASE_TABLE, TYPE+ "=?" ,new String[] {String.valueOf(id)}) > 0;
	}

   /**
    * Returns the new _id, -1 if SQLite rejects the row, or 0 when an exception is thrown.
    */
   public long insertContent(String type,String line) {
		try{
			ContentValues initialValues = new ContentValues();
			initialValues.put(TYPE, type);
			initialValues.put(LINE, line);
			// Deleting the old row first makes a second insert for a type overwrite the first, so
			// getContent sees only the latest line.
			deleteDiary(type);
			return mDb.insert(DATABASE_TABLE, null, initialValues);
		}catch(Exception e){
			e.printStackTrace();
			return 0;
		}
	}

    /**
     * Returns the stored line for a type, or null when none was stored.
     */
    public String getContent(String type) throws SQLException
	{

		Cursor mCursor =
                mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID, 
                		TYPE,LINE},
        		TYPE + "=?",
        		 new String[] {String.valueOf(type)},
                 null,
                  null, 
                 null, 
                 null);
        // A count check comes first because moveToFirst and getString on an empty cursor would
        // have no row to read.
        if (mCursor!=null&&mCursor.getCount() > 0) {
        	mCursor.moveToFirst();
        	// The column index is looked up by name, so it keeps working if the projection order
        	// changes.
        	String line =  mCursor.getString(mCursor.getColumnIndex(LINE));
        	mCursor.close();
            return line;
        }else{
        	mCursor.close();
        	return null;
        }
	}
}
