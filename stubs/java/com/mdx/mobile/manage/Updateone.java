// Stand-in for the com.mdx.mobile framework's Updateone (request to the maker's server): only what this app calls.
package com.mdx.mobile.manage;

public class Updateone {

	public final String method;
	/** {key, value} pairs. */
	public final String[][] params;
	public final int type;
	/** Builder the reply would have been parsed into. */
	public final Object build;

	public Updateone(String method, String[][] params) {
		this(method, params, 0, null);
	}

	public Updateone(String method, String[][] params, int type, Object build) {
		this.method = method;
		this.params = params;
		this.type = type;
		this.build = build;
	}
}
