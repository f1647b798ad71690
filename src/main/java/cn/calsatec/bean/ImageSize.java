/*
 * An image id with its width and height as ints; setters only, no getters.
 */
package cn.calsatec.bean;

public class ImageSize {
	private String imageid;
	private int width;
	private int high;

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHigh(int high) {
		this.high = high;
	}
}
