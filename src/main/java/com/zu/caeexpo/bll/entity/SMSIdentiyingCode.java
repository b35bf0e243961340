/*
 * Data of SMSIdentiyingCodeResult: an int id paired with a String named xml, both set through
 * plain setters.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 用于发送短信验证码
 */
public class SMSIdentiyingCode {
	int id;
	String xml;

	public int getId() {
		return id;
	}

	public String getXml() {
		return xml;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}
}
