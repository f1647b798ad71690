package cn.calsatec.bean;

/**
 * Pairs an int order number with an int start time for a video step; both can be read and set.
 */
public class VideoStepPo {
	private int ordernum;
	private int starttime;

	public int getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}

	public int getStarttime() {
		return starttime;
	}

	public void setStarttime(int starttime) {
		this.starttime = starttime;
	}
}
