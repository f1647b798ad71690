/*
 * Keeps viewing history in a table named t_ecook_content inside its own ecookHistorydatabase file,
 * separate from the diary database despite the shared table name. open() must precede every other
 * method and close() ends use. insertContent removes earlier rows with the same ecookid before
 * inserting, so revisiting an entry moves it to the newest _id. Lookups by ecookid, counts by
 * imageid, substring search and stepping by _id return cursors or counts from that one table.
 */
package cn.calsatec.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDbAdapter {
	public static final String KEY_ROWID="_id";
	public static final String URL="url";
	public static final String ECOOKID = "ecookid";
	public static final String TYPE = "type";
	public static final String CATEGORY = "category";
	public static final String CONTENT = "content";
	public static final String CONTENTHTML = "contenthtml";
	public static final String GETTIME = "gettime";
	public static final String STATE = "state";
	public static final String NAME = "name";
	public static final String IMAGEID = "imageid";
	public static final String ISREC = "isrec";
	
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private static final String DATABASE_NAME = "ecookHistorydatabase";
	private static final String DATABASE_TABLE = "t_ecook_content";
	private static final int DATABASE_VERSION = 1;
	private final Context mCtx;
	/**
	 * Only ecookid, name, content, contenthtml and imageid get values from insertContent; the
	 * other text columns stay null.
	 */
	private static final String DATABASE_CREATE =
    "create table "+DATABASE_TABLE+" (_id integer primary key autoincrement, "
    		+ URL +" text, "
    		+ECOOKID+" text, "
    		+ TYPE+" text , "
    		+ CATEGORY+" text,"
    		+CONTENT+" text,"
    		+CONTENTHTML+" text , "
    		+GETTIME+" text , "
    		+STATE + " text ,"
    		+NAME+" text ," 
    		+IMAGEID+" text ,"
    		+ISREC + " text );";
	
	/**
	 * Its onUpgrade drops the table, wiping the whole history on a version change.
	 */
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
	
	
	
	
	public HistoryDbAdapter(Context ctx)
    {
    	this.mCtx = ctx;
    }
    
    /**
     * Makes a new helper and writable database each time it is called.
     */
    public HistoryDbAdapter open() throws SQLException
    {
    	mDbHelper = new DatabaseHelper(mCtx);
    	mDb = mDbHelper.getWritableDatabase();
    	return this;
    }
    /**
     * Closing the helper closes mDb as well.
     */
    public void close(){
    	mDbHelper.close();
	}
    

    /**
     * Matches ecookid, so all history rows for that id go, and returns true when any did.
     */
    public boolean deleteDiary(String id) {
    	return mDb.delete(DATABASE_TABLE, ECOOKID+ "=?" ,new String[] {String.valueOf(id)}) > 0;
	}

    /**
     * Returns rows for one ecookid, newest first, without the contenthtml column.
     */
    public Cursor selectConentByEcookid(String id) {
        return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, ECOOKID,NAME,CONTENT, IMAGEID},
        		ECOOKID+"=?", new String[] {String.valueOf(id)},null, null, "_id desc");
       
	}
    /**
     * The cursor is closed right after counting, so the method returns a plain int.
     */
    public int selectCountByImageid(String id) {
        Cursor cursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, ECOOKID,NAME,CONTENT, IMAGEID},
        		IMAGEID+"=?", new String[] {String.valueOf(id)},null, null, "_id desc");
        int count = cursor.getCount();
        cursor.close();
        return count;
	}
    /**
     * Unlike the diary adapter there is no try/catch, so exceptions reach the caller; a rejected
     * insert returns -1.
     */
    public long insertContent(String ecookid,String name,String content, String contenthtml,String imageid) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ECOOKID, ecookid);
		initialValues.put(NAME,name);
		initialValues.put(CONTENT, content);
		initialValues.put(CONTENTHTML,contenthtml);
		initialValues.put(IMAGEID, imageid);
		// Deleting first keeps one row per ecookid, and the new row takes the highest _id.
		deleteDiary(ecookid);
		 return mDb.insert(DATABASE_TABLE, null, initialValues);
	}
    public Cursor getAllNotes() {
		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, ECOOKID,NAME,CONTENT, IMAGEID},
				null, null, null, null, "_id desc");
	}
    /**
     * Wraps the key in % for a substring LIKE over name or content, bound as arguments, so "soup"
     * gives "%soup%".
     */
    public Cursor search(String mSearchKey){
    	String pattern = "%"+mSearchKey+"%";
    	return mDb.rawQuery
    			("SELECT * FROM "+DATABASE_TABLE+" WHERE "+NAME+" like ?"+
    					" or "+CONTENT+" like ?"
						, new String[] {pattern, pattern});
    }
    

    /**
     * Fetches one row by _id, distinct, and moves the cursor to it; an empty result leaves it
     * unpositioned.
     */
    public Cursor getContent(long rowId) throws SQLException
	{

		Cursor mCursor =
                mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID,
                		 ECOOKID,NAME,CONTENT,CONTENTHTML , IMAGEID},
        		 KEY_ROWID + "=" + rowId,
        		 null,
                 null,
                  null, 
                 null, 
                 null);
        if (mCursor != null) {
        	mCursor.moveToFirst();
        }
        return mCursor;
	}
/**
 * 
 * @param rowId 数据库id号
 */
    public Cursor getNextContent(long rowId) throws SQLException
	{
		// Smaller ids in descending order: for ids 2, 5, 9 and rowId 9 the cursor holds 5 then 2,
		// left before its first row.
		Cursor mCursor=
                mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, ECOOKID,NAME,CONTENT,CONTENTHTML, IMAGEID},
        		KEY_ROWID+"<"+rowId, null, null, null, "_id desc ");
	
        return mCursor;
	}
    /**
     * 
     * @param rowId 数据库id号
     */
    public Cursor getPreContent(long rowId) throws SQLException
    {

        // Larger ids in ascending order, moved to the first one: ids 2, 5, 9 with rowId 2 give 5
        // first.
        Cursor mCursor=
                mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, ECOOKID,NAME,CONTENT,CONTENTHTML, IMAGEID},
                        KEY_ROWID+">"+rowId, null, null, null, "_id asc") ;
        
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
}
