/*
 * Records which shop URLs have been saved, in a local SQLite table with one row per URL.
 * insertContent replaces an existing row for the same URL, and isHaveContent answers whether a URL
 * is present. open must be called before the other methods.
 */
package cn.calsatec.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * teachsavedatabase
 */
public class TeachDbAdapter {
	public static final String KEY_ROWID = "_id";
	public static final String SHOP_URL = "shopurl";
	public static final String TEACH_ID = "teachid";
	
	private static final String DATABASE_NAME = "teachdatabase";
	private static final String DATABASE_TABLE = "teach";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_CREATE =
		"create table teach (_id integer primary key autoincrement, " +
	    "shopurl text, "+"teachid text "+ " );";
	
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;
	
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
	
	public TeachDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }
	
	public TeachDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }
    
    /**
     * Removes all rows for the URL and returns true if any were removed.
     */
    public boolean deleteDiary (String shopurl) {
        return mDb.delete(DATABASE_TABLE, SHOP_URL + "=?", new String[]{shopurl}) > 0;
    }
    
    
    /**
     * Writes only the shopurl column. Deleting first means that saving the same URL twice still
     * leaves one row. Returns the row id, -1 for a rejected insert, or 0 on an exception.
     */
    public long insertContent(String shopurl){
    	 long result=0;
    	 try {
    		 ContentValues values=new ContentValues();
    		 values.put(SHOP_URL,shopurl);
    		 deleteDiary(shopurl);
			 result=mDb.insert(DATABASE_TABLE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
         return result;
    }
    /**
     * Returns true when a row for the URL exists. The _id read back is the autoincrement key, so
     * it is non-null for any stored row.
     */
    public boolean isHaveContent(String shopurl) throws SQLException {
        Cursor mCursor =
                mDb.query(true, DATABASE_TABLE, new String[] {
                		KEY_ROWID,SHOP_URL}, 
                        SHOP_URL +"=?", new String[]{shopurl},
                        null, null, null, null);
        // The count check guards the read, since an empty cursor has no first row to move to.
        if (mCursor != null && mCursor.getCount()>0) {
        	mCursor.moveToFirst();
           String s= mCursor.getString(mCursor.getColumnIndex(KEY_ROWID));
           mCursor.close();
           if(s!=null){
        	   return true;
           }
        }
        mCursor.close();
        return false;
    }
    
}
