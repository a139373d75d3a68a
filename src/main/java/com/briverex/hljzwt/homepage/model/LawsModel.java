/*
 * Carries one law or regulation entry as four strings, a title, a document number, a link and a
 * publish time, each stored and returned unchanged by its setter and getter. The publish time
 * stays text, so sorting by date needs parsing elsewhere.
 */
package com.briverex.hljzwt.homepage.model;

/**
 * 法律法规Model层
 */
public class LawsModel {
//	c_title	文件标题
//	c_symbol	文件发文字号
//	url	连接地址
//	d_publishTime	文件发布时间
	private String c_title;
	private String c_symbol;
	private String url;
	private String d_publishTime;

	public String getC_title() {
		return c_title;
	}

	public void setC_title(String c_title) {
		this.c_title = c_title;
	}

	public String getC_symbol() {
		return c_symbol;
	}

	public void setC_symbol(String c_symbol) {
		this.c_symbol = c_symbol;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getD_publishTime() {
		return d_publishTime;
	}

	public void setD_publishTime(String d_publishTime) {
		this.d_publishTime = d_publishTime;
	}
}
