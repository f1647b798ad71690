/*
 * Collects a recipe's collection, like and comment counts as strings, together with
 * RecipDetailCommentPo comment entries and RecipDetailWorkPo work entries from the model package.
 */
package cn.calsatec.bean;

import cn.calsatec.model.RecipDetailWorkPo;

import java.util.List;

public class RecipeInfoPo {
	private String collectionCount;
	private String likeCount;
	private String commentCount;
	private List<RecipDetailCommentPo> comment;
	private List<RecipDetailWorkPo> work;

	public String getCollectionCount() {
		return collectionCount;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public List<RecipDetailCommentPo> getComment() {
		return comment;
	}

	public List<RecipDetailWorkPo> getWork() {
		return work;
	}
}
