/*
 * Holds one story: author, a numeric id, title, url, and two comma-separated strings, imageids and
 * typesetting. The sample values in the field comments each hold eight entries. Nothing here
 * splits either string or checks that the two counts agree.
 */
package cn.calsatec.bean;

public class KitStoryBean {
	private String author;
			private int id;//238,
			private String imageids;//"a95583bb3edd588e94cbe3f987fb244c,82ac075bd59f599a2dc7099cbd5c5d27,5dd9a60bdb5f5f8e8a07a6270fc45fe2,a5b6c5d395735e21830a1d26110e0753,0f5c7832ddea5c688471d34cddadafbe,764417ab460856d3bbf1a50efa74eabb,5b761e8f81fd5098aa6e5108046c77a7,e031f5bb02585174a49706045d9bd05d",
			private String title;//"大厨版名菜--炸酱面",
			/**
			 * Kept as raw text, so callers split on commas themselves; the sample splits into
			 * eight values, each 1 or 2.
			 */
			private String typesetting;//"1,2,2,2,1,1,2,1",
			private String url;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImageids() {
		return imageids;
	}

	public void setImageids(String imageids) {
		this.imageids = imageids;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTypesetting() {
		return typesetting;
	}

	public void setTypesetting(String typesetting) {
		this.typesetting = typesetting;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}





}
