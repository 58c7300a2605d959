package com.alsavex.yaoyaoclient.bean;

import java.io.Serializable;

/**
 * A shop certification: status 0 under review, 1 approved, 2 rejected.
 */
public class StoreApplyInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int status;

	public int getStatus() {
		return status;
	}
}
