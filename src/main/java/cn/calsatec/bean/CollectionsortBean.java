/*
 * A read-only album summary with its owner as a UserBean; unlike CollectionSortPo it has no title,
 * recipe id list or setters.
 */
package cn.calsatec.bean;

public class CollectionsortBean {
	private String id;
	private String name;
	private String description;
	private String imageid;
	private String recipeCount;
	private UserBean user;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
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

	public UserBean getUser() {
		return user;
	}
}
