/*
 * A sync item with a title, which TourStore keeps in JSON.
 */
package de.mirorix.sync;

public class TourItem extends SyncItem {

	private String title;


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}
}
