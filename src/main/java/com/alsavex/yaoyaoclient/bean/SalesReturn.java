package com.alsavex.yaoyaoclient.bean;

import java.util.List;

/**
 * The current activities shown in the banner.
 */
public class SalesReturn extends BaseBean {
	private int total;
	private List<Sales> list;

	public int getTotal() {
		return total;
	}

	public List<Sales> getList() {
		return list;
	}
}
