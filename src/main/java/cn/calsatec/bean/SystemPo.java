/*
 * Keeps three int values and maxActId as a long, each read and written through a plain accessor
 * pair with no conversion.
 */
package cn.calsatec.bean;

/**
 * 描述--->系统数据
 * 
 */
public class SystemPo {
	private int inappopen;//评论是否能通过支付宝打赏

	private int iscontributing;//是否可以投稿

	/**
	 * Declared long here, while GetTimeBean and HomeInfoBean hold maxActId as an int, so copying
	 * this value into them needs a narrowing cast.
	 */
	private long maxActId;//最新活动ID

	private int run_ad_in_agent;
	
	public int getInappopen() {
		return inappopen;
	}
	public void setInappopen(int inappopen) {
		this.inappopen = inappopen;
	}
	public int getIscontributing() {
		return iscontributing;
	}
	public void setIscontributing(int iscontributing) {
		this.iscontributing = iscontributing;
	}
	public long getMaxActId() {
		return maxActId;
	}
	public void setMaxActId(long maxActId) {
		this.maxActId = maxActId;
	}

	public int getRun_ad_in_agent() {
		return run_ad_in_agent;
	}

	public void setRun_ad_in_agent(int run_ad_in_agent) {
		this.run_ad_in_agent = run_ad_in_agent;
	}

}
