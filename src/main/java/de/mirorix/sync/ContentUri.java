package de.mirorix.sync;

import android.net.Uri;

/**
 * Names a content provider by its authority.
 */
public class ContentUri {

	private String authority;


	public ContentUri(String authority) {
		this.authority = authority;
	}


	public Uri getUri() {
		return Uri.parse("content://" + authority);
	}
}
