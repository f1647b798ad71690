/*
 * Caches small recipe images as PNG blobs keyed by image id, together with the recipe id and name.
 * insertContent encodes a Bitmap and replaces any row with the same image id. getContent returns a
 * cursor over the stored row including the blob, and getAllNotes lists the entries without it.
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

/**
 * Stores small recipe images in a database.
 */
public class SmallImageDbAdapter {
	public static final String KEY_ROWID = "_id";
	public static final String ECOOKID = "ecookid";
	public static final String NAME="name";
	public static final String IMAGEID="imageid";
	public static final String IMAGE="image";
	
	private static final String DATABASE_NAME = "smallimagedatabase";
	private static final String DATABASE_TABLE = "t_ecook_image";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_CREATE =
		"create table "+DATABASE_TABLE+" (" +
		"_id integer primary key autoincrement, " +
	    "ecookid text, "+
		"name text ,"+
		"imageid text ,"+
		"image blob"+
		" );";
	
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
	
	public SmallImageDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }
	public SmallImageDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Does nothing if open was never called, since mDb is then null. Errors raised while closing
     * are printed and swallowed.
     */
    public void close() {
    	if(mDb!= null ){
	    	try {
	    		mDb.close();
	    		mDbHelper.close();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
    	}
    }
    
    /**
     * Removes every row with this image id and returns true if any was removed.
     */
    public boolean deleteDiary (String imageId) {
        return mDb.delete(DATABASE_TABLE, IMAGEID + "=?", new String[]{imageId}) > 0;
    }
    
    
    /**
     * Returns 0 without writing when the bitmap is null, or when the image id is null or empty.
     * When the image is stored, it returns the new row id, or -1 from SQLite. It returns 0 if an
     * exception is thrown.
     */
    public long insertContent(String ecookid,String name,String imageid,Bitmap image,String imageURL){
    	 long result=0;
    	 try {
    		 if(image == null)
				return result;
    		 ContentValues values=new ContentValues();
    		 values.put(ECOOKID,ecookid);
    		 values.put(NAME,name);
    		 values.put(IMAGEID,imageid);
    		 ByteArrayOutputStream pngStream = new ByteArrayOutputStream();
    		 // PNG is lossless, so the quality value of 100 does not change the bytes; the full
    		 // image is kept in the blob column.
    		 image.compress(Bitmap.CompressFormat.PNG, 100, pngStream);
    		 byte[ ] pngBytes = pngStream.toByteArray();
    		 values.put(IMAGE, pngBytes);
    		 // Deleting first keeps a single row per image id.
    		 if(imageid != null && imageid.length() >  0){
    				deleteDiary(imageid);
    			 return mDb.insert(DATABASE_TABLE, null, values);
    		 }
		} catch (Exception e) {
			e.printStackTrace();
		}
         return result;
    }
    /**
     * Leaves out the image blob, so listing entries does not load the images. The newest row comes
     * first.
     */
    public Cursor getAllNotes() {

        return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, ECOOKID,
        		NAME,IMAGEID}, null, null, null, null,KEY_ROWID+" desc");
    }
    /**
     * Returns the cursor already moved to its first row. If no row matches, moveToFirst returns
     * false, so the caller must check the count before reading. The caller owns the cursor and
     * must close it.
     */
    public Cursor getContent(String imageid,String url) throws SQLException {
        Cursor mCursor =
                mDb.query(true, DATABASE_TABLE, new String[] {
                		KEY_ROWID,ECOOKID,NAME,IMAGEID,IMAGE}, 
                        IMAGEID +"=?", new String[]{imageid},
                        null, null, null, null);
        if (mCursor != null) {
        	mCursor.moveToFirst();
        }
        return mCursor;
    }
}
