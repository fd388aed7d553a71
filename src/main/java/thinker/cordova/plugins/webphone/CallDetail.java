/*
 * Plain bean for one call record: name, phone number and time, each as text.
 */
package thinker.cordova.plugins.webphone;

/**
 * 一条拨打记录
 */
public class CallDetail {
	private String username;
	private String phonenumber;
	private String time;
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPhonenumber() {
		return phonenumber;
	}
	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
