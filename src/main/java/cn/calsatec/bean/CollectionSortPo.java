/*
 * An album of recipes with id, name, title, description, cover image, recipe count and creation
 * time; id, name, creation time and the recipe id list can be set.
 */
package cn.calsatec.bean;

/**
 * 专辑
 */
public class CollectionSortPo {
	private String id;
	private String name;
	private String title;
	private String description;
	private String imageid;
	/**
	 * The count is a separate string, not derived from recipeididlist, so the two can disagree.
	 */
	private String recipeCount;
	private String createtime;
	private String recipeididlist;//专辑内菜谱id,逗号分隔

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImageid() {
		return imageid;
	}

	public String getRecipeCount() {
		return recipeCount;
	}

	/**
	 * createtime can be written here but this class offers no getter for it.
	 */
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getRecipeididlist() {
		return recipeididlist;
	}

	public void setRecipeididlist(String recipeididlist) {
		this.recipeididlist = recipeididlist;
	}
}
