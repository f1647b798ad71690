/*
 * Logs collection changes in a local table as rows of item id, operation (ADD or DELETE) and
 * timestamp. When the table is first created, it is seeded from the collection store, so every
 * entry already collected appears as an add. Callers open the adapter, record or remove
 * operations, read them back newest first, and then close.
 */
package cn.calsatec.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

/**
 * this is concerning the operating database
 *
 *
 */
public class OperatingDbAdapter {
	public static final String KEY_ROWID = "_id";
	public static final String CID = "cid";
	public static final String CDATE = "cdate";
	public static final String OPERATING="operating";
	public static final String ADD="add";
	public static final String DELETE="delete";
	
	private static final String DATABASE_NAME = "collectiondatabase";
	private static final String DATABASE_TABLE = "t_ecook_operating";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_CREATE =
		"create table "+DATABASE_TABLE+" (" +
		"_id integer primary key autoincrement, " +
	    "cid text, "+
		"operating text, "+
		"cdate long"+
		");";
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;
	public class DatabaseHelper extends SQLiteOpenHelper {
		
        /**
         * Only the one-argument constructor sets this field; onCreate needs it to open the
         * collection store.
         */
        private Context context;
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context=context;
        }
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        	super(context, name, factory, version);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
        	// Any failure during creation or seeding is printed and ignored. The table may
        	// therefore hold only some of the collection entries, or none.
        	try {
				db.execSQL(
						"create table "+DATABASE_TABLE+" (" +
						"_id integer primary key autoincrement, " +
					    "cid text, "+
						"operating text, "+
						"cdate long"+
				");");
				// copy every existing collection entry in as an "add" operation
				DiaryDbAdapter diaryDb=new DiaryDbAdapter(context);
				diaryDb.open();
				Cursor cursor=diaryDb.getAllNotes();
				// The moveToFirst call, followed by the isAfterLast test, also handles an empty
				// collection: the loop body never runs.
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					final String ecookId=cursor.getString(cursor.getColumnIndex("ecookid"));
					// Each seeded row is stamped with the time of its own insert, not the time the
					// entry was collected.
					long time = Calendar.getInstance().getTimeInMillis();
					ContentValues values=new ContentValues();
					values.put(CID, ecookId);
					values.put(CDATE, time);
					values.put(OPERATING, ADD);
					db.insert(DATABASE_TABLE, null, values);
					cursor.moveToNext();
				}
				cursor.close();
				diaryDb.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Dropping the table makes onCreate seed it again from the collection store, so any
            // logged deletes are lost.
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
            onCreate(db);
		}
    }
	public OperatingDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }
	/**
	 * Getting the writable database triggers onCreate on first use, and with it the seeding.
	 */
	public OperatingDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    /**
     * Clears the whole log and returns true if at least one row was removed.
     */
    public boolean deleteDiary () {
        return mDb.delete(DATABASE_TABLE, null, null) > 0;
    }
    /**
     * Removes only rows that match both the item id and the operation. For example, it can drop an
     * item's add while keeping its delete.
     */
    public boolean deleteDiary (String cid,String operating) {
        return mDb.delete(DATABASE_TABLE, CID + "=? and " + OPERATING + "=?", new String[]{cid, operating}) > 0;
    }
    /**
     * Returns the new row id, -1 if SQLite rejects the row, or 0 if an exception is thrown.
     */
    public long insertContent(String cid,String operating,long cdate){
    	 long result=0;
    	 try {
    		 ContentValues values=new ContentValues();
    		 values.put(CID,cid);
    		 values.put(OPERATING, operating);
    		 values.put(CDATE,cdate);
			 result=mDb.insert(DATABASE_TABLE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
         return result;
    }
    /**
     * Returns all rows with the highest _id (the latest logged) first; the caller must close the
     * cursor.
     */
    public Cursor getAllNotes() {

        return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, CID,
        		OPERATING,CDATE}, null, null, null, null,KEY_ROWID+" desc");
    }
}
