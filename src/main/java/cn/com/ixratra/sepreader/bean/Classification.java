package cn.com.ixratra.sepreader.bean;

/**
 * A book city category group (<classification> of getClassificationList).
 */
public class Classification {

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
