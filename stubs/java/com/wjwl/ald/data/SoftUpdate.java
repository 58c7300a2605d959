// Stand-in for com.wjwl.ald.data.SoftUpdate (update-check messages): only what this app calls,
// as plain holder classes with builders.
package com.wjwl.ald.data;

import java.util.ArrayList;
import java.util.List;

public final class SoftUpdate {
	public static final class Msg_SoftUpdate {
		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private int errorcode;
			private final List<Msg_update> update = new ArrayList<>();

			public int getErrorcode() {
				return errorcode;
			}

			public Builder setErrorcode(int errorcode) {
				this.errorcode = errorcode;
				return this;
			}

			public Msg_update getUpdate(int index) {
				return update.get(index);
			}

			public int getUpdateCount() {
				return update.size();
			}

			public Builder addUpdate(Msg_update one) {
				update.add(one);
				return this;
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
				private final Msg_update m = new Msg_update();

				public Builder setDownloadadd(String v) {
					m.downloadadd = v;
					return this;
				}

				public Builder setAppname(String v) {
					m.appname = v;
					return this;
				}

				public Builder setAppid(String v) {
					m.appid = v;
					return this;
				}

				public Builder setPkgname(String v) {
					m.pkgname = v;
					return this;
				}

				public Builder setAppversion(String v) {
					m.appversion = v;
					return this;
				}

				public Builder setIocadd(String v) {
					m.iocadd = v;
					return this;
				}

				public Msg_update build() {
					Msg_update r = new Msg_update();
					r.downloadadd = m.downloadadd;
					r.appname = m.appname;
					r.appid = m.appid;
					r.pkgname = m.pkgname;
					r.appversion = m.appversion;
					r.iocadd = m.iocadd;
					return r;
				}
			}
		}
	}
}
