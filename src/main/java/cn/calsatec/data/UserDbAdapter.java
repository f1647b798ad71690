/*
 * Keeps the saved user's e-mail, password and title in a local SQLite table. The table holds at
 * most one row, because insertContent clears it before inserting. open creates the helper and gets
 * the writable database under a class-wide lock. Callers then read the row with getAllNotes and
 * close the adapter afterwards.
 */
package cn.calsatec.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * this is concerning the user database
 *
 * 
 */
public class UserDbAdapter {

	public static final String KEY_ROWID = "_id";
	public static final String EMAIL = "email";
	public static final String PASSWORD="password";
	public static final String TITLE="title";
	
	private static final String DATABASE_NAME = "userdatabase";
	private static final String DATABASE_TABLE = "user";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_CREATE =
		"create table user (_id integer primary key autoincrement, " +
	    "email text, "+
	    "password text, "+
		"title text"+
		" );";
	
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;
	
	/**
	 * Creates the user table on first open. An upgrade drops it, so the saved user row is lost.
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
	
	public UserDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }
	
	public UserDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        // threads started at launch open it at once; only one may create the table
        synchronized (UserDbAdapter.class) {
            mDb = mDbHelper.getWritableDatabase();
        }
        return this;
    }

    public void close() {
        mDbHelper.close();
    }
    /**
     * Removes the stored user row and returns true if one existed.
     */
    public boolean deleteDiary () {
        return mDb.delete(DATABASE_TABLE, null, null) > 0;
    }
    /**
     * Clearing first means the table ends up holding only the latest user. If the insert then
     * fails, the table is left empty. Returns the row id, -1 for a rejected insert, or 0 on an
     * exception.
     */
    public long insertContent(String email,String password,String title){
    	 long result=0;
    	 try {
    		 ContentValues values=new ContentValues();
    		 values.put(EMAIL,email);
    		 values.put(PASSWORD, password);
    		 values.put(TITLE,title);
    		 deleteDiary();
			 result=mDb.insert(DATABASE_TABLE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
         return result;
    }
    /**
     * With at most one row, the cursor holds the current user or is empty; the caller must close
     * it.
     */
    public Cursor getAllNotes() {

        return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, EMAIL,
        		PASSWORD,TITLE}, null, null, null, null,KEY_ROWID+" desc");
    }   
}
