package com.quanofen.bean;

/**
 * One category of the downloaded question file: its name and its server id.
 */
public class CategoryBean {

	/**
	 * Both fields stay null until set, and the bean checks nothing itself.
	 */
	private String categoryname;
	private String categoryid;

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

}
