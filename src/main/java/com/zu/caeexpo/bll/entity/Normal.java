/*
 * Data of NormalResult. Its only field, res, is a String.
 */
package com.zu.caeexpo.bll.entity;

public class Normal {
	String res;

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}
}
