/*
 * Carries customer service details as four strings, work time, phone, email and qqgroup, each null
 * until its setter runs; nothing here validates or formats them.
 */
package cn.com.ixratra.sepreader.bean;

/**
 * Customer service info (<messageinfo> of getServiceInfo).
 */
public class Messageinfo {

	private String worktime;
	private String tel;
	private String email;
	private String qqgroup;

	public String getWorktime() {
		return worktime;
	}

	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQqgroup() {
		return qqgroup;
	}

	public void setQqgroup(String qqgroup) {
		this.qqgroup = qqgroup;
	}
}
