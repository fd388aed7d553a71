/*
 * Carries a registered internet-phone user's uid, password and phone; phone has a setter but no
 * getter in this class.
 */
package com.solbevex.entity;

/**
 * 网络电话注册用户
 */
public class VoipUser {
	private Integer uid;
	private String pwd;
	private String phone;
	public Integer getUid() {
		return uid;
	}
	public void setUid(Integer uid) {
		this.uid = uid;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
