package cn.calsatec.bean;

/**
 * 描述--->通讯录
 * 
 */
public class TelLinkPo {
	/**
	 * A row carries server data or phone contact data, told apart by flag. Fields belonging to the
	 * other kind stay null.
	 */
	private String ecookName;	
	private String userEcook;
	
	/**
	 * @return ecookName
	 */
	public String getEcookName() {
		return ecookName;
	}
	/**
	 * @param ecookName 
	 */
	public void setEcookName(String ecookName) {
		this.ecookName = ecookName;
	}
	public String getUserEcook() {
		return userEcook;
	}
	public void setUserEcook(String userEcook) {
		this.userEcook = userEcook;
	}

	/**
	 * Held as a String rather than a char, so it may be null or longer than one character.
	 */
	private String firstA;//首字母
	
	/**
	 * @return firstA
	 */
	public String getFirstA() {
		return firstA;
	}
	/**
	 * @param firstA 
	 */
	public void setFirstA(String firstA) {
		this.firstA = firstA;
	}

	private String uid;//userid
	/**
	 * Compare as the strings "0" and "1", not as numbers.
	 */
	private String followed;//0代表没有关注，1代表关注
	private String flag;//标志是接口数据，手机通讯录数据
	private String name;//手机通讯录用户姓名
	/**
	 * A string, which keeps leading zeros and symbols.
	 */
	private String telphone;//手机通讯录用户联系电话
	
	/**
	 * @return uid
	 */
	public String getUid() {
		return uid;
	}
	/**
	 * @param uid 
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * @return followed
	 */
	public String getFollowed() {
		return followed;
	}
	/**
	 * @param followed 
	 */
	public void setFollowed(String followed) {
		this.followed = followed;
	}
	/**
	 * @return flag
	 */
	public String getFlag() {
		return flag;
	}
	/**
	 * @param flag 
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}
	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name 
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return telphone
	 */
	public String getTelphone() {
		return telphone;
	}
	/**
	 * @param telphone 
	 */
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
}
