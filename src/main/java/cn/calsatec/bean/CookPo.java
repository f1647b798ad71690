/*
 * A read-only profile of a fellow cook: id, title, picture, profile text, and fan and recipe
 * counts held as strings.
 */
package cn.calsatec.bean;

/**
 * 厨友
 */
public class CookPo {
	private String id;
	private String title;
	private String pic;
	private String profile;
	private String fansCount;
	private String recipeCount;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getProfile() {
		return profile;
	}

	public String getFansCount() {
		return fansCount;
	}

	public String getRecipeCount() {
		return recipeCount;
	}
}
