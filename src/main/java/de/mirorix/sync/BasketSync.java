package de.mirorix.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Syncs basket items with the basket provider and adds the content-id columns to the common
 * ContentSync fields.
 */
public class BasketSync extends ContentSync {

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


	protected BasketItem newBasketItem() {
		return new BasketItem();
	}


	protected ContentValues toContentValues(BasketItem item) {
		ContentValues values = super.toContentValues(item);
		values.put("content_ids", item.getContentIds());
		return values;
	}


	/**
	 * The cast holds only for BasketItem instances, such as those built by newItem().
	 */
	@Override
	protected ContentValues toContentValues(SyncItem item) {
		return toContentValues((BasketItem) item);
	}


	protected BasketItem basketItemFromCursor(Cursor cursor) {
		// The cast requires super.fromCursor to create its item through newItem().
		BasketItem item = (BasketItem) super.fromCursor(cursor);

		// getColumnIndexOrThrow throws IllegalArgumentException if the projection lacks any of
		// these three columns.
		String contentIds = cursor.getString(cursor.getColumnIndexOrThrow("content_ids"));
		String newContentIds = cursor.getString(cursor.getColumnIndexOrThrow("new_content_ids"));
		String removedContentIds = cursor.getString(cursor.getColumnIndexOrThrow("removed_content_ids"));

		item.setContentIds(contentIds);
		item.setNewContentIds(newContentIds);
		item.setRemovedContentIds(removedContentIds);

		return item;
	}


	@Override
	protected SyncItem fromCursor(Cursor cursor) {
		return basketItemFromCursor(cursor);
	}


	@Override
	protected SyncItem newItem() {
		return newBasketItem();
	}
}
