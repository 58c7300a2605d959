package com.alsavex.yaoyaoclient.bean;

import java.util.List;

/**
 * One page of the user's friend runners.
 */
public class FriendsReturn extends BaseBean {
	private List<Runner> list;

	public List<Runner> getList() {
		return list;
	}
}
