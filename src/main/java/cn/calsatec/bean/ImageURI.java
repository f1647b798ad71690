package cn.calsatec.bean;

import java.util.List;

/**
 * 描述: 图片地址Bean
 * 
 */
public class ImageURI{
	
	/**
	 * isPassable is text, so compare it with "0" as a string, not as a number.
	 */
	private String isPassable;//是否允许使用：0是可以使用；1是不可以使用
	private List<AdInfosPo> adInfos;//广告内容
    private String endtime;//结束时间
    
    /**
	 * @return isPassable 是否允许使用：0是可以使用；1是不可以使用
	 */
	public String getIsPassable() {
		return isPassable;
	}
	/**
	 * @param isPassable 是否允许使用：0是可以使用；1是不可以使用
	 */
	public void setIsPassable(String isPassable) {
		this.isPassable = isPassable;
	}
	/**
	 * @return adInfos广告内容
	 */
	public List getAdInfos() {
		// Returned as a raw List, so callers must cast each element to AdInfosPo.
		return adInfos;
	}
	/**
	 * @param adInfos 广告内容
	 */
	public void setAdInfos(List<AdInfosPo> adInfos) {
		this.adInfos = adInfos;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
