/*
 * Plain holder for one first-recipe entry: an image id, a title and a comma-separated contentIds
 * string, each stored and returned unchanged through its own accessor pair.
 */
package cn.calsatec.bean;

public class FirstRecipePo {
	private String imageid;//"8be379e66e4e58fedab7fee070087fb7",
	private String contentIds;//"1,,2,3,,4,",//当该字段为空时，代表置顶，不为空时，代表吃货星球数据源
	private String title;//"大家都说好的美食推荐，先吃为敬",
	public String getImageid() {
		return imageid;
	}
	public void setImageid(String imageid) {
		this.imageid = imageid;
	}
	public String getContentIds() {
		return contentIds;
	}
	public void setContentIds(String contentIds) {
		this.contentIds = contentIds;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
