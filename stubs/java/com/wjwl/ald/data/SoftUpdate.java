// Stand-in for com.wjwl.ald.data.SoftUpdate (the maker's update-check messages): only what this
// app calls, as plain holders. Nothing fills them, since the maker's server is not rebuilt.
package com.wjwl.ald.data;

import java.util.ArrayList;
import java.util.List;

public final class SoftUpdate {
	public static final class Msg_SoftUpdate {

		public static final class Builder {
			private int errorcode;
			private final List<Msg_update> update = new ArrayList<>();

			public int getErrorcode() {
				return errorcode;
			}

			public Msg_update getUpdate(int index) {
				return update.get(index);
			}
		}

		public static final class Msg_update {
			private String downloadadd, appname, appid, pkgname, appversion, iocadd;

			public static Builder newBuilder() {
				return new Builder();
			}

			public String getDownloadadd() {
				return downloadadd;
			}

			public String getAppname() {
				return appname;
			}

			public String getAppid() {
				return appid;
			}

			public String getPkgname() {
				return pkgname;
			}

			public String getAppversion() {
				return appversion;
			}

			public String getIocadd() {
				return iocadd;
			}

			public static final class Builder {
			}
		}
	}
}
