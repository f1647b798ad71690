/*
 * Holds one recipe: plain and HTML content, cover image, state and type, link, video flag, author
 * and editor, counts, fetch time, and its ingredient and step lists. It implements Serializable,
 * and the ingredient list holds MaterialPo, which is Serializable too.
 */
package cn.calsatec.bean;

import android.text.Spanned;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 菜谱内容
 */
public class ContentBean implements Serializable {
	private String id;
	private String name;
	private String content;
	private String contenthtml;
	private String imageid;
	private String description;
	private String state;
	private String type;
	private String url;
	/**
	 * A boolean field defaults to false, so a recipe reads as having no video until set.
	 */
	private boolean hasVideo;
	private String author;
	private String authorname;
	/**
	 * Counts are kept as strings, not numbers, so callers parse them before doing arithmetic.
	 */
	private String collectionCount;
	private String likeCount;
	private String editid;
	private String editname;
	private String gettime;
	/**
	 * Declared as ArrayList, a concrete Serializable type, rather than the List interface.
	 */
	private ArrayList<MaterialPo> materialList;
	private ArrayList<StepPo> stepList;
	/**
	 * The two Spanned fields have getters but no setters in this class, so here they are only
	 * read.
	 */
	private Spanned nameSpanned;
	private Spanned contentSpanned;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContenthtml() {
		return contenthtml;
	}

	public String getImageid() {
		return imageid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	public String getDescription() {
		return description;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(boolean hasVideo) {
		this.hasVideo = hasVideo;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}

	public void setCollectionCount(String collectionCount) {
		this.collectionCount = collectionCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public void setEditid(String editid) {
		this.editid = editid;
	}

	public void setEditname(String editname) {
		this.editname = editname;
	}

	public void setGettime(String gettime) {
		this.gettime = gettime;
	}

	public ArrayList<MaterialPo> getMaterialList() {
		return materialList;
	}

	public void setMaterialList(ArrayList<MaterialPo> materialList) {
		this.materialList = materialList;
	}

	public ArrayList<StepPo> getStepList() {
		return stepList;
	}

	public void setStepList(ArrayList<StepPo> stepList) {
		this.stepList = stepList;
	}

	public Spanned getNameSpanned() {
		return nameSpanned;
	}

	public Spanned getContentSpanned() {
		return contentSpanned;
	}
}
