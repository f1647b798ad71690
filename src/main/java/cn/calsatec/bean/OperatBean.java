/*
 * Carries a content id and an operation value, both as strings, stored and read without
 * conversion.
 */
package cn.calsatec.bean;

/**
 * 描述--->食谱点赞
 *
 */
public class OperatBean {
	private String cid;
	private String operating;
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getOperating() {
		return operating;
	}
	public void setOperating(String operating) {
		this.operating = operating;
	}
	
}
