/*
 * Summarizes a recipe with id, name, description and image id, plus an InfosBean and the author as
 * a UserBean; every field has both a getter and a setter, so the object is fully mutable.
 */
package cn.calsatec.bean;

public class RecipeBean {
	private String id;
	private String name;
	private String description;
	private String imageid;
	private InfosBean infos;
	private UserBean user;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageid() {
		return imageid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	public InfosBean getInfos() {
		return infos;
	}

	public void setInfos(InfosBean infos) {
		this.infos = infos;
	}

	public UserBean getUser() {
		return user;
	}

	/**
	 * Stores the reference as passed in, so later edits to that UserBean also show up here.
	 */
	public void setUser(UserBean user) {
		this.user = user;
	}
}
