// Stand-in for the com.mdx.mobile framework's FileDwonRead: only the listener type this app uses.
package com.mdx.mobile.server;

import java.io.Serializable;

public class FileDwonRead {

	public interface ProgressListener extends Serializable {
		/** Bytes done, total bytes (-1 if unknown), download state (see NetFile). Called on the download thread. */
		void onProgress(long done, long total, int state);
	}
}
