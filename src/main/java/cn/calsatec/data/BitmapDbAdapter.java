/*
 * Caches bitmaps as PNG blobs in the t_ecook_image table of its own SQLite database, keyed by an
 * imageid string. open() builds the DatabaseHelper and stores a writable database in mDb, so it
 * must run before deleteDiary, insertContent, getAllNotes or getContent; close() releases both.
 * insertContent first deletes any row with the same imageid, so writes through this class leave at
 * most one image per imageid, and getContent reads it back by that key.
 */
package cn.calsatec.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapDbAdapter {
	public static final String KEY_ROWID="_id";
	public static final String ECOOKID = "ecookid";
	public static final String NAME = "name";
	public static final String IMAGEID = "imageid";
	public static final String IMAGE = "image";
	
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private static final String DATABASE_NAME = "ecookBitmapdatabase";
	private static final String DATABASE_TABLE = "t_ecook_image";
	private static final int DATABASE_VERSION = 1;
	private final Context mCtx;
	/**
	 * The image column is a blob holding the PNG bytes written by insertContent; the other columns
	 * are text, and _id grows with each insert.
	 */
	private static final String DATABASE_CREATE =
    "create table "+DATABASE_TABLE+" (_id integer primary key autoincrement, "
    		+ ECOOKID +" text, "
    		+NAME+" text ," 
    		+IMAGEID+" text ,"
    		+IMAGE+" blob "+
	");";
	/**
	 * Opens the image database by name and version; with version 1 only onCreate has run so far.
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
			// Dropping and recreating on any version change discards every stored image rather
			// than migrating it.
			db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
            onCreate(db);
		}
	}
	
	
	
	
	public BitmapDbAdapter(Context ctx)
    {
    	this.mCtx = ctx;
    }
    
    /**
     * Each call makes a new helper and replaces mDb, and returning this lets callers chain open()
     * onto the constructor.
     */
    public BitmapDbAdapter open() throws SQLException
    {
    	mDbHelper = new DatabaseHelper(mCtx);
    	mDb = mDbHelper.getWritableDatabase();
    	return this;
    }
    /**
     * Does nothing when open() never ran; any exception from closing is printed and swallowed, so
     * callers get no error.
     */
    public void close(){
		if(mDb!=null){
			try{
				mDb.close();
				mDbHelper.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
    
    /**
     * Matches on the imageid column, not on _id, and returns true only when at least one row was
     * removed.
     */
    public boolean deleteDiary(String id) {
		return mDb.delete(DATABASE_TABLE, IMAGEID+ "=?" ,new String[] {String.valueOf(id)}) > 0;
	}

  
    /**
     * Returns the new row id, or 0 when image is null or any step throws.
     */
    public long insertContent(String ecookid,String name,String imageid,Bitmap image,String url) {
		try{
			if(image != null){
				ContentValues initialValues = new ContentValues();
				initialValues.put(ECOOKID, ecookid);
				initialValues.put(NAME,name);
				initialValues.put(IMAGEID, imageid);
				
		        ByteArrayOutputStream baos=new ByteArrayOutputStream();
		        // PNG is lossless, so the quality value of 100 has no effect on the stored bytes.
		        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		        initialValues.put(IMAGE, baos.toByteArray());
		        // Deleting first is what keeps one row per imageid; without it repeated saves
		        // would pile up duplicates.
		        this.deleteDiary(imageid);
				return mDb.insert(DATABASE_TABLE, null, initialValues);
			}else{
				return 0;
			}
		}catch(Exception e){
			e.printStackTrace();
			return 0;
		}
		
	}
    /**
     * Leaves out the image blob so listing every row does not load the image data, newest row
     * first by _id.
     */
    public Cursor getAllNotes() {
		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, ECOOKID,NAME,IMAGEID},
				null, null, null, null, "_id desc");
	}

    
    /**
     * Filters by imageid only, with distinct rows, and includes the blob column.
     */
    public Cursor getContent(String imageid,String ecookid) throws SQLException
	{

		Cursor mCursor =
                mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID,
                		 ECOOKID,NAME,IMAGEID,IMAGE},
        		 IMAGEID + "=?",
        		 new String[] {String.valueOf(imageid)},
                 null,
                  null, 
                 null, 
                 null);
        // The cursor is moved to its first row; on an empty result moveToFirst fails, so callers
        // must check the count before reading.
        if (mCursor != null) {
        	mCursor.moveToFirst();
        }
        return mCursor;
	}

}
