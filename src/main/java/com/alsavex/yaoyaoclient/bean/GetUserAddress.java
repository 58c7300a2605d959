/*
 * A reply envelope carrying the user's addresses as an array beside the inherited result.
 */
package com.alsavex.yaoyaoclient.bean;

/**
 * The user's addresses.
 */
public class GetUserAddress extends BaseBean {
	private Address[] address;

	public Address[] getAddress() {
		return address;
	}
}
