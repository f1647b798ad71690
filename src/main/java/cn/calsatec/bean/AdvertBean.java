/*
 * Device, app and screen details for an ad request. The class has setters only, so values go in
 * through setX calls and the class itself offers no way to read them back. Every field is a
 * String, numbers included.
 */
package cn.calsatec.bean;

/**
 * 广告请求的设备参数
 */
public class AdvertBean {
	/**
	 * Nothing here fills in defaults, so any field whose setter is never called stays null.
	 */
	private String appid;
	private String os;//1:android
	private String osversion;
	private String appversion;
	private String androidid;
	private String imei;
	private String mac;
	private String appname;
	private String apppackagename;
	private String imsi;
	private String manufacturer;
	private String brand;
	private String model;
	private String network;
	/**
	 * Width and height are strings, so a caller converts pixel counts, e.g. 1080 becomes "1080",
	 * before setting them.
	 */
	private String screenwidth;
	private String screenheight;
	private String wifissid;
	private String sd;//屏幕密度

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public void setAndroidid(String androidid) {
		this.androidid = androidid;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setApppackagename(String apppackagename) {
		this.apppackagename = apppackagename;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setScreenwidth(String screenwidth) {
		this.screenwidth = screenwidth;
	}

	public void setScreenheight(String screenheight) {
		this.screenheight = screenheight;
	}

	public void setWifissid(String wifissid) {
		this.wifissid = wifissid;
	}

	public void setSd(String sd) {
		this.sd = sd;
	}
}
