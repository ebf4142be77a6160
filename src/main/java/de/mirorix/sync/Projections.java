/*
 * Column lists to pass as query projections; the basket list adds the basket table's three id-list
 * columns to the common three.
 */
package de.mirorix.sync;

public class Projections {

	public static class TourProjection {
		public static final String[] projection = {"local_id", "web_id", "sync_state"};
	}


	public static class BasketProjection {
		public static final String[] projection = {"local_id", "web_id", "sync_state", "content_ids", "new_content_ids", "removed_content_ids"};
	}
}
