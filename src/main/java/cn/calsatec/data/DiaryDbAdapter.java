/*
 * Stores diary rows in the t_ecook_content table, each keyed in practice by an ecookid string.
 * insertContent replaces any row with the same ecookid, search does substring matching on name and
 * content, and the getter methods return cursors the caller must close. getNextContent and
 * getPreContent step away from a given _id in either direction, so a screen can walk the entries
 * in the newest-first order that getAllNotes gives.
 */
package cn.calsatec.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Diary entries in t_ecook_content of ecookdatabase. Call open() before any other method and
 * close() when finished.
 */
public class DiaryDbAdapter {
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
	private static final String DATABASE_NAME = "ecookdatabase";
	private static final String DATABASE_TABLE = "t_ecook_content";
	private static final int DATABASE_VERSION = 1;
	private final Context mCtx;
	/**
	 * Only ecookid, name, content, contenthtml and imageid are written by insertContent, so url,
	 * type, category, gettime, state and isrec stay null for rows added here.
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
	 * Manages the ecookdatabase file; onUpgrade drops the table, so every diary row is lost on a
	 * version change.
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
	
	
	
	
	public DiaryDbAdapter(Context ctx)
    {
    	this.mCtx = ctx;
    }
    
    /**
     * Each call replaces mDbHelper and mDb with fresh ones.
     */
    public DiaryDbAdapter open() throws SQLException
    {
    	mDbHelper = new DatabaseHelper(mCtx);
    	mDb = mDbHelper.getWritableDatabase();
    	return this;
    }
    /**
     * Closing the helper also closes the database it opened, so mDb must not be used afterwards.
     */
    public void close(){
    	mDbHelper.close();
	}
    
    /**
     * Removes every row; with autoincrement, ids of deleted rows are not reused, so new rows keep
     * counting up.
     */
    public void deleteAll(){
    	mDb.execSQL("delete from "+DATABASE_TABLE);
    }
    /**
     * Deletes by ecookid, not by _id; returns true when any row matched.
     */
    public boolean deleteDiary(String id) {
    	return mDb.delete(DATABASE_TABLE, ECOOKID+ "=?" ,new String[] {String.valueOf(id)}) > 0;
	}

    /**
     * Returns the new _id, -1 when SQLite rejects the insert, or 0 when an exception is thrown.
     */
    public long insertContent(String ecookid,String name,String content, String contenthtml,String imageid) {
		try{
			ContentValues initialValues = new ContentValues();
			initialValues.put(ECOOKID, ecookid);
			initialValues.put(NAME,name);
			initialValues.put(CONTENT, content);
			initialValues.put(CONTENTHTML,contenthtml);
			initialValues.put(IMAGEID, imageid);
			// Removing earlier rows for this ecookid first keeps one row per ecookid, so a
			// re-saved entry gets a new, higher _id and moves to the top of getAllNotes.
			deleteDiary(ecookid);
			return mDb.insert(DATABASE_TABLE, null, initialValues);
		}catch(Exception e){
			e.printStackTrace();
			return 0;
		}
	}
    public Cursor getAllNotes() {
		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, ECOOKID,NAME,CONTENT, IMAGEID},
				null, null, null, null, "_id desc");
	}
    /**
     * The key becomes a LIKE pattern: "egg" gives "%egg%", matching anywhere in name or content; %
     * or _ in the key act as wildcards.
     */
    public Cursor search(String mSearchKey){
    	String pattern = "%"+mSearchKey+"%";
    	return mDb.rawQuery
    			("SELECT * FROM "+DATABASE_TABLE+" WHERE "+NAME+" like ?"+
    					" or "+CONTENT+" like ?"
						, new String[] {pattern, pattern});
    }
    /**
     * Returns all columns of rows with this ecookid, unpositioned.
     */
    public Cursor searchById(String ecookid){
        return mDb.rawQuery("SELECT * FROM "+   DATABASE_TABLE+" WHERE "+ECOOKID+"=?"
                , new String[] {String.valueOf(ecookid)});
    }
    /**
     * The row id is joined into the where clause directly; as a long it can only add digits.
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
     * Counts rows that share an imageid; returns 0 on SQLException, and the finally block closes
     * the cursor on both paths.
     */
    public int selectCountByImageid(String imageid){
        Cursor cursor = null;
        try{
            cursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, ECOOKID,NAME,CONTENT, IMAGEID},
                    IMAGEID+"=?", new String[] {String.valueOf(imageid)},null, null, "_id desc");
            return cursor.getCount();
        }catch(SQLException e){
            e.printStackTrace();
            return 0;
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }
/**
 * 
 * @param rowId 数据库id号
 */
    public Cursor getNextContent(long rowId) throws SQLException
	{
		// Rows with a smaller _id, largest first, so the first row is the entry that follows rowId
		// in getAllNotes order: with ids 3, 7, 12 and rowId 10 it yields 7 then 3. The cursor is
		// not moved to its first row here.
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

        // Rows with a larger _id, smallest first, so the first row is the entry before rowId in
        // getAllNotes order: ids 3, 7, 12 and rowId 5 yield 7 then 12; the cursor is moved to that
        // first row.
        Cursor mCursor=
                mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, ECOOKID,NAME,CONTENT,CONTENTHTML, IMAGEID},
                        KEY_ROWID+">"+rowId, null, null, null, "_id") ;
        
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
}
