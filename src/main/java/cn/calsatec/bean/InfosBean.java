/*
 * Collection and like counts as strings plus a video flag; only the flag can be changed.
 */
package cn.calsatec.bean;

public class InfosBean {
	private String collectionCount;
	private String likeCount;
	private boolean hasVideo;

	public String getCollectionCount() {
		return collectionCount;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public boolean isHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(boolean hasVideo) {
		this.hasVideo = hasVideo;
	}
}
