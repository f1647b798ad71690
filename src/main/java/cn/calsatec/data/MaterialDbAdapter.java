/*
 * Keeps a per-user shopping basket of recipe ingredients in a local SQLite table, with one row for
 * each ingredient of each recipe added. Callers construct the adapter, call open to create the
 * database and load the current user id, use the query and update methods, and finally close.
 * Every read and write is scoped by user_id, and most methods refresh that id through getUserId
 * first. All methods except insertData return an empty result (0, false, null or no change) when
 * the database or the user id is missing.
 */
package cn.calsatec.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.calsatec.bean.UsersPo;
import cn.calsatec.model.Material;
import cn.calsatec.model.Recipe;
import cn.calsatec.util.GetUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 清单数据库处理
 * 
 *
 */
public class MaterialDbAdapter {

	/**
	 * Creates the material table on first open. An upgrade drops the table and recreates it empty,
	 * so basket rows do not survive a version change.
	 */
	public class MaterialDbHelper extends SQLiteOpenHelper{
		private static final int DATABASE_VERSION = 1; //数据库版本
		private final static String DATABASE_NAME="material.db"; //数据库名
		/**
		 * is_buy is declared varchar, so SQLite stores the integer that insertData writes there as
		 * text. That is why getUnBoughtMaterialCount compares it with '0'.
		 */
		private final static String DATABASE_CREATE = "create table if not exists material(_id integer primary key autoincrement,"
				+ "material_name varchar,material_id varchar,dosage varchar,recipe_id varchar,recipe_name varchar,recipe_imgid varchar,user_id varchar,is_buy varchar,add_time long)";
		
		MaterialDbHelper(Context context){
			super(context, DATABASE_NAME , null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase database) {
			database.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists material");
		    onCreate(db);
		}

		
	}
	private Context context;
	private SQLiteDatabase db;
	private MaterialDbHelper dbHelper;
	/**
	 * Holds the id of the logged-in user, or null when none is found. open sets it and getUserId
	 * refreshes it. Methods that do not call getUserId use whatever value was last loaded.
	 */
	private String userId;
	
	public MaterialDbAdapter(Context context){
		this.context=context;
	}
	
	/**
	 * Must be called before any other method, since it sets db. It also loads the user id, so
	 * methods that skip getUserId still have one.
	 */
	public MaterialDbAdapter open() throws SQLException{
		dbHelper=new MaterialDbHelper(context);
		db=dbHelper.getWritableDatabase();
		UsersPo userPo = new GetUser(context).selectUserFromPhone();
		if(userPo!=null){
			userId=userPo.getId();
		}
		return this;
	}
	
	/**
	 * Re-reads the current user on each call so that an account change is picked up. If no user is
	 * found, the previous id is kept rather than cleared.
	 */
	private void getUserId(){
		UsersPo userPo = new GetUser(context).selectUserFromPhone();
		if(userPo!=null){
			userId=userPo.getId();
		}
	}
	public void close(){
		dbHelper.close();
	}
	
	/**
	 * Adds one ingredient row tied to a recipe and the current user. Returns the new row id, or -1
	 * if SQLite rejects the row. user_id is written even when it is null.
	 */
	public long insertData(String name,String id,String dosage,String recipeId,String recipeName,String recipeImgId,long time,int isBuy){
		getUserId();
		ContentValues values=new ContentValues();
		values.put("material_name", name);
		values.put("material_id", id);
		values.put("dosage", dosage);
		values.put("recipe_id", recipeId);
		values.put("recipe_name",recipeName );
		values.put("recipe_imgid", recipeImgId);
		values.put("user_id",userId);
		values.put("is_buy", isBuy);
		values.put("add_time", time);
		
		return db.insert("material", null, values);
	}
	
	/**
	 * Removes every ingredient row of one recipe for the cached user id. Returns the number of
	 * rows removed, or 0 when nothing matched or no user id is loaded.
	 */
	public int deleteData(String recipeId){
		if(db!=null&&userId!=null){
			return db.delete("material", "user_id=? and recipe_id=?", new String[]{userId,recipeId});
		}
		return 0;
	}
	
	/**
	 * Empties the whole basket of the cached user; rows belonging to other users stay.
	 */
	public void deleteData(){
		if(db!=null&&userId!=null){
			db.delete("material", "user_id=?", new String[]{userId});
		}
	}
	
	/**
	 * Acts as an existence check: the loop breaks after the first matching row, so the result is
	 * true as soon as one row is read.
	 */
	public boolean isInBasket(String recipeId){
		getUserId();
		if(db!=null&&userId!=null){
			boolean  flag = false;
			Cursor cursor=db.rawQuery("select * from material where recipe_id=? and user_id=?", new String[]{recipeId,userId});
			while(cursor.moveToNext()){
				flag=true;
				break;
			}
			cursor.close();
			return flag;
		}
		return false;
	}
	
	/**
	 * Counts recipes, not ingredients. The grouped query yields one row per distinct recipe_id, so
	 * rows for recipes A, A and B give 2. It uses the cached user id without refreshing it.
	 */
	public int showRecipeCountInBasket(){

		if(db!=null&&userId!=null){
			int number=0;
			Cursor cursor=db.rawQuery("select count(*) from material where user_id=? group by recipe_id", new String[]{userId});
			while(cursor.moveToNext()){
				number++;
			}
			cursor.close();
			return number;
		}
		return 0;
		
	}
	
	/**
	 * Counts unbought rows rather than distinct names, so an ingredient needed by two recipes
	 * counts twice.
	 */
	public int getUnBoughtMaterialCount(){
		getUserId();
		if(db!=null&&userId!=null){
			int number=0;
			Cursor cursor=db.rawQuery("select material_name from material where user_id=? and is_buy='0'", new String[]{userId});
			while(cursor.moveToNext()){
				number++;
			}
			cursor.close();
			return number;
		}
		return 0;
	}
	
	/**
	 * Maps each distinct ingredient name to all of its rows across recipes. Keys are ordered from
	 * the ingredient used by the most rows downward, and the LinkedHashMap keeps that order. The
	 * key's bought flag comes from a single row of the group, so isThisMaterialAllBought is the
	 * way to check every row.
	 */
	public Map<Material, List<Material>> getMaterialBasketMap(){
		getUserId();
		if(db!=null&&userId!=null){
			Map<Material, List<Material>> map=null;
			Material materialKey=null;	
			List<Material> materials=null;
			Cursor dataCursor=db.rawQuery("select material_name, material_id, is_buy from material where user_id=? group by material_name order by count(material_name) desc", new String[]{userId});
			map=new LinkedHashMap<Material, List<Material>>();
				
			while(dataCursor.moveToNext()){
				String materialName=dataCursor.getString(dataCursor.getColumnIndex("material_name"));
				int isBuy=dataCursor.getInt(dataCursor.getColumnIndex("is_buy"));
				materialKey = new Material(materialName,isBuy);
				// A second query per ingredient fetches each of its rows with recipe name and
				// dosage. The inner cursor is closed before the outer cursor moves on.
				Cursor listCursor=db.rawQuery("select material_name, is_buy, recipe_name, dosage from material where user_id=? and material_name=?", new String[]{userId,materialName});
				materials=new ArrayList<Material>();
				while(listCursor.moveToNext()){
					String mName=listCursor.getString(listCursor.getColumnIndex("material_name"));
					int isBuyValue=listCursor.getInt(listCursor.getColumnIndex("is_buy"));
					String recipeName=listCursor.getString(listCursor.getColumnIndex("recipe_name"));
					String dosage=listCursor.getString(listCursor.getColumnIndex("dosage"));
					Material material=new Material(mName,isBuyValue,recipeName,dosage);
					materials.add(material);
				}
				listCursor.close();
				map.put(materialKey, materials);
			}
			dataCursor.close();
			return map;
		}
		return null;
	}
	
	/**
	 * Maps each recipe in the basket, newest first by add_time, to its ingredient rows. It uses
	 * the same two-level query pattern as getMaterialBasketMap, but groups by recipe_id.
	 */
	public Map<Recipe, List<Material>> getRecipeBasketMap(){
		getUserId();
		if(db!=null&&userId!=null){
			Map<Recipe, List<Material>> map=new LinkedHashMap<Recipe, List<Material>>();
			
			Cursor recipeCursor=db.rawQuery("select recipe_name, recipe_id, recipe_imgid from material where user_id=? group by recipe_id order by add_time desc", new String[]{userId});
			
			while(recipeCursor.moveToNext()){
				String recipeName=recipeCursor.getString(recipeCursor.getColumnIndex("recipe_name"));
				String recipeImgId=recipeCursor.getString(recipeCursor.getColumnIndex("recipe_imgid"));
				String recipeId=recipeCursor.getString(recipeCursor.getColumnIndex("recipe_id"));
				Recipe recipeKey = new Recipe(recipeName, recipeId, recipeImgId);
				List<Material> materials=new ArrayList<Material>();
				Cursor materialCursor=db.rawQuery("select material_name, recipe_name, dosage, is_buy from material where user_id=? and recipe_id=?", new String[]{userId,recipeId});
				
				while(materialCursor.moveToNext()){
					String materialName=materialCursor.getString(materialCursor.getColumnIndex("material_name"));
					int isBuy=materialCursor.getInt(materialCursor.getColumnIndex("is_buy"));
					String dosage=materialCursor.getString(materialCursor.getColumnIndex("dosage"));
					String rName=materialCursor.getString(materialCursor.getColumnIndex("recipe_name"));
					Material material=new Material(materialName,isBuy,rName,dosage);
					materials.add(material);
				}
				materialCursor.close();
				
				map.put(recipeKey, materials);
			}
			recipeCursor.close();
			return map;
		}
		return null;
	}
	
	/**
	 * Returns false at the first row whose is_buy is 0. When no row has that name, the loop never
	 * runs and the result is true. The result is also false when no user id is available.
	 */
	public boolean isThisMaterialAllBought(String materialName){
		getUserId();
		if(db!=null&&userId!=null){
			Cursor cursor=db.rawQuery("select is_buy from material where user_id=? and material_name=?", new String[]{userId,materialName});
			while(cursor.moveToNext()){
				if(cursor.getInt(cursor.getColumnIndex("is_buy"))==0){
					cursor.close();
					return false;
				}
			}
			cursor.close();
			return true;
		}
		return false;
	}
	
	/**
	 * Marks one ingredient within one recipe; the recipe is matched by its name rather than its
	 * id.
	 */
	public void setMaterialBought(String materialName, String recipeName,int isBuy){
		getUserId();
		if(db!=null&&userId!=null){
			ContentValues contentValues=new ContentValues();
			contentValues.put("is_buy", isBuy);
			db.update("material", contentValues, "material_name=? and recipe_name=? and user_id=?", new String[]{materialName,recipeName, userId});
		}
	}
	
	/**
	 * Marks an ingredient bought or unbought in every recipe of the user's basket at once.
	 */
	public void setMaterialBought(String materialName,int isBuy){
		getUserId();
		if(db!=null&&userId!=null){
			ContentValues contentValues=new ContentValues();
			contentValues.put("is_buy", isBuy);
			db.update("material", contentValues, "material_name=? and user_id=?", new String[]{materialName, userId});
		}
	}
	
	/**
	 * Gives the same recipe count as showRecipeCountInBasket, but refreshes the user id first.
	 */
	public int getRecipeCount(){
		getUserId();
		if(db!=null&&userId!=null){
			int number=0;
			Cursor cursor=db.rawQuery("select * from material where user_id=? group by recipe_id", new String[]{userId});
			while(cursor.moveToNext()){
				number++;
			}
			cursor.close();
			return number;
		}
		return 0;
	}
}
