package de.mirorix.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads and writes the items of one provider collection, uriString(), through the ContentResolver.
 * Subclasses add their own columns to the common ones.
 */
public abstract class ContentSync<T extends SyncItem> {

	private ContentResolver resolver;


	public ContentSync(Context context) {
		resolver = context.getContentResolver();
	}


	protected abstract String uriString();


	protected abstract String[] projection();


	protected abstract T newItem();


	protected ContentValues toContentValues(T item) {
		ContentValues values = new ContentValues();
		values.put("local_id", item.getLocalId());
		values.put("web_id", item.getWebId());
		values.put("sync_state", item.getSyncState());
		return values;
	}


	protected T fromCursor(Cursor cursor) {
		T item = newItem();
		item.setLocalId(cursor.getString(cursor.getColumnIndexOrThrow("local_id")));
		item.setWebId(cursor.getString(cursor.getColumnIndexOrThrow("web_id")));
		item.setSyncState(cursor.getString(cursor.getColumnIndexOrThrow("sync_state")));
		return item;
	}


	/**
	 * The values of a new item with the given id.
	 */
	protected ContentValues localIdValues(String id) {
		ContentValues values = new ContentValues();
		values.put("local_id", id);
		values.put("sync_state", "new");
		return values;
	}


	/**
	 * The item whose local or web id is id, or null.
	 */
	public T find(String id) {
		Cursor cursor = resolver.query(Uri.parse(uriString() + "/" + id), projection(), null, null, null);
		try {
			return cursor.moveToFirst() ? fromCursor(cursor) : null;
		} finally {
			cursor.close();
		}
	}


	public void insert(String id, boolean requestSync) {
		Uri uri = Uri.parse(uriString());
		resolver.insert(uri, localIdValues(id));

		if (requestSync) {
			SyncManager.requestSync(SyncManager.SyncType.LOCAL_TO_WEB, uri.getAuthority());
		}
	}


	public void update(T item) {
		resolver.update(Uri.parse(uriString() + "/" + item.getLocalId()), toContentValues(item), null, null);
	}


	/**
	 * Removes every item of this collection from the provider that contentUri names.
	 */
	protected void deleteAll(ContentUri contentUri) {
		Uri uri = Uri.withAppendedPath(contentUri.getUri(), Uri.parse(uriString()).getLastPathSegment());
		resolver.delete(uri, null, null);
	}
}
