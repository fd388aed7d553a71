/*
 * Holds an internet-phone account's uid, password, balance and validity date as a plain bean; each
 * field is set and read through its own accessor, and toString prints all four in one bracketed
 * line.
 */
package com.solbevex.entity;

import java.util.Date;

/**
 * 网络电话账户：余额和有效期
 */
public class Account {
	private Integer uid;
	private String pwd;
	private Float balance;
	private Date validate;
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
	public Float getBalance() {
		return balance;
	}
	public void setBalance(Float balance) {
		this.balance = balance;
	}
	public Date getValidate() {
		return validate;
	}
	public void setValidate(Date validate) {
		this.validate = validate;
	}
	@Override
	public String toString() {
		// Any unset field prints as null, e.g. a new Account gives Account [uid=null, pwd=null,
		// balance=null, validate=null].
		return "Account [uid=" + uid + ", pwd=" + pwd + ", balance=" + balance
				+ ", validate=" + validate + "]";
	}
}
