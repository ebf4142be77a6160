/*
 * A basket row in memory: the common sync columns plus three strings of content ids, held exactly
 * as given with no parsing; the test stores "11,12".
 */
package de.mirorix.sync;

public class BasketItem extends SyncItem {

	private String contentIds;
	private String newContentIds;
	private String removedContentIds;


	public String getContentIds() {
		return contentIds;
	}


	public void setContentIds(String contentIds) {
		this.contentIds = contentIds;
	}


	public void setNewContentIds(String newContentIds) {
		this.newContentIds = newContentIds;
	}


	public void setRemovedContentIds(String removedContentIds) {
		this.removedContentIds = removedContentIds;
	}
}
