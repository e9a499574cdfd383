/*
 * Holds one pushed message: row id, readState, title, content, time, url, userID, and start and
 * end times. It is Serializable, so it can travel as an Intent or Bundle extra.
 */
package cn.com.ixratra.sepreader.polling.db;

import java.io.Serializable;

/**
 * A pushed message (<msg> of getMessage), stored as a row of polling.db's pollinfos table.
 */
public class PollingInfo implements Serializable {

	/**
	 * Fixed at 1, so serialized forms stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * readState is an int stored as given; this class gives its values no meaning.
	 */
	private int readState;
	private String title;
	private String content;
	private String time;
	private String url;
	private String userID;
	private String starttime;
	private String endtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
