/*
 * Serializable response holding a single StoreApplyInfo in its store field, with plain accessors.
 */
package com.alsavex.yaoyaoclient.bean;

import java.io.Serializable;

public class StoreApplyInfoReturn extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private StoreApplyInfo store;

	public StoreApplyInfo getStore() {
		return store;
	}

	public void setStore(StoreApplyInfo store) {
		this.store = store;
	}

}
