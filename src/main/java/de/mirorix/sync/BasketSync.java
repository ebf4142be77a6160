/*
 * Adapts the generic ContentSync to the basket content provider. It supplies the provider URI, the
 * column projection and a fresh BasketItem, and widens the inherited row mapping with the basket's
 * content id columns.
 */
package de.mirorix.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class BasketSync extends ContentSync<BasketItem> {

	public BasketSync(Context context) {
		super(context);
	}


	@Override
	protected String uriString() {
		return "content://com.outdooractive.altabadia.basketcontentprovider/basket";
	}


	@Override
	protected String[] projection() {
		return Projections.BasketProjection.projection;
	}


	@Override
	protected BasketItem newItem() {
		return new BasketItem();
	}


	@Override
	protected ContentValues toContentValues(BasketItem item) {
		// Starts from the inherited values so the base columns stay in the row. On the write side
		// only content_ids is added here.
		ContentValues values = super.toContentValues(item);
		values.put("content_ids", item.getContentIds());
		return values;
	}


	@Override
	protected BasketItem fromCursor(Cursor cursor) {
		BasketItem item = super.fromCursor(cursor);

		// getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
		// basket projection must contain all three id columns.
		String contentIds = cursor.getString(cursor.getColumnIndexOrThrow("content_ids"));
		String newContentIds = cursor.getString(cursor.getColumnIndexOrThrow("new_content_ids"));
		String removedContentIds = cursor.getString(cursor.getColumnIndexOrThrow("removed_content_ids"));

		item.setContentIds(contentIds);
		item.setNewContentIds(newContentIds);
		item.setRemovedContentIds(removedContentIds);

		return item;
	}
}
