/*
 * Persists recipe browsing history as rows of the user_history table through ORMLite, where each
 * field marked DatabaseField becomes a column. ORMLite builds rows on read through the implicit
 * no-argument constructor.
 */
package cn.calsatec.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 菜谱浏览历史
 */
@DatabaseTable(tableName = "user_history")
public class UserHistory {
	/**
	 * The database assigns this key on insert, so there is no setter and new rows should leave it
	 * at 0.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String ids;//菜谱id
	@DatabaseField
	private String name;
	@DatabaseField
	private String imageid;
	@DatabaseField
	private int type;
	@DatabaseField
	private String authorName;

	public int getId() {
		return id;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageid() {
		return imageid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
}
