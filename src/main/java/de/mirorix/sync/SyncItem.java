/*
 * A plain holder for the three columns every synced row has. ContentSync copies them to and from
 * ContentValues and cursors, and TourStore to and from JSON.
 */
package de.mirorix.sync;

/**
 * The columns every sync item has: local_id, web_id and sync_state.
 */
public class SyncItem {

	private String localId;
	private String webId;
	private String syncState;


	public String getLocalId() {
		return localId;
	}


	public void setLocalId(String localId) {
		this.localId = localId;
	}


	public String getWebId() {
		return webId;
	}


	public void setWebId(String webId) {
		this.webId = webId;
	}


	public String getSyncState() {
		return syncState;
	}


	public void setSyncState(String syncState) {
		this.syncState = syncState;
	}
}
