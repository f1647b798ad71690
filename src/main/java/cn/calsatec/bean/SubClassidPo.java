package cn.calsatec.bean;

/**
 * Holds a read-only type, name, description and image id, plus recipe, collect and like counts
 * kept as strings, so callers must parse those counts before doing arithmetic.
 */
public class SubClassidPo {
	private String type;
	private String name;
	private String description;
	private String imageid;
	private String recipeCount;
	private String collectCount;
	private String likeCount;

	public String getType() {
		return type;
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

	public String getCollectCount() {
		return collectCount;
	}

	public String getLikeCount() {
		return likeCount;
	}
}
