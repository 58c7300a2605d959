/*
 * A reply envelope whose user is read once the login reply passes its check.
 */
package com.alsavex.yaoyaoclient.bean;

/**
 * The logged-in user.
 */
public class UserReturn extends BaseBean {
	private User user;

	public User getUser() {
		return user;
	}
}
