/*
 * Binds ContentSync to the tours provider and sets how a tour id becomes a new row. Web ids are
 * stored as both local and web id with state "modified", and local ids with state "new". saveTour
 * chooses between insert and update.
 */
package de.mirorix.sync;

import android.content.ContentValues;
import android.content.Context;

import de.mirorix.objects.Ooi;

public class TourSync extends ContentSync<TourItem> {

	public TourSync(Context context) {
		super(context);
	}


	public void clearAll() {
		super.deleteAll(new ContentUri("com.outdooractive.altabadia.mytourscontentprovider"));
	}


	public void saveTour(String id) {
		// Inserts when find returns nothing for the id; otherwise the found item is written back
		// through update.
		TourItem item = find(id);

		if (item == null) {
			insert(id, true);
		} else {
			update(item);
		}
	}


	@Override
	protected ContentValues localIdValues(String id) {
		ContentValues values = new ContentValues();
		values.put("local_id", id);

		// local_id always receives the id, so the provider's id lookup, which compares local and
		// web ids, finds the row either way.
		if (!Ooi.isLocalId(id)) {
			// id is a web id
			values.put("web_id", id);
			values.put("sync_state", "modified");
		} else {
			// id is a local id
			values.put("sync_state", "new");
		}

		return values;
	}


	@Override
	protected String uriString() {
		return "content://com.outdooractive.altabadia.mytourscontentprovider/tour";
	}


	@Override
	protected String[] projection() {
		return Projections.TourProjection.projection;
	}


	@Override
	protected TourItem newItem() {
		return new TourItem();
	}
}
