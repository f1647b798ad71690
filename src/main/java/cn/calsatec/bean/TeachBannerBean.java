package cn.calsatec.bean;

/**
 * Holds a banner image id and URL with int start and end times; all are read-only, with no setters
 * declared.
 */
public class TeachBannerBean {
	private String imageId;
	private String url;
	private int startTime;
	private int endTime;

	public String getImageId() {
		return imageId;
	}

	public String getUrl() {
		return url;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getEndTime() {
		return endTime;
	}
}
