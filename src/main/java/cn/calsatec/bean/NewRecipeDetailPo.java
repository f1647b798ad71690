/*
 * Describes one recipe in full: identity, author, time and version strings, a URL, a video flag,
 * and material, step and tip lists of MaterialPo, StepPo and TipsPo. Only the URL has a setter, so
 * it is the one field a caller can replace after the rest is loaded.
 */
package cn.calsatec.bean;

import java.util.ArrayList;

/**
 * 菜谱详情
 */
public class NewRecipeDetailPo {
	private String id;
	private String name;
	private String imageid;
	private String description;
	private String authorid;
	private String authorname;
	private String gettime;
	private String version;
	private String url;
	/**
	 * A Boolean object, so it can be null, and unboxing getHasVideo() straight into a boolean
	 * would then throw.
	 */
	private Boolean hasVideo;
	private ArrayList<MaterialPo> materialList;
	private ArrayList<StepPo> stepList;
	private ArrayList<TipsPo> tipList;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImageid() {
		return imageid;
	}

	public String getDescription() {
		return description;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getAuthorname() {
		return authorname;
	}

	public String getGettime() {
		return gettime;
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Boolean getHasVideo() {
		return hasVideo;
	}

	public ArrayList<MaterialPo> getMaterialList() {
		return materialList;
	}

	public ArrayList<StepPo> getStepList() {
		return stepList;
	}

	public ArrayList<TipsPo> getTipList() {
		return tipList;
	}
}
