/*
 * Serves tours kept in a TourStore through content URIs: the "tour" path addresses the whole
 * collection and "tour/<id>" a single tour. Each public entry point matches the URI, takes the id
 * from the second path segment and hands off to a private helper that reads or changes the store.
 * Query results are built in memory as MatrixCursor rows from TourItem fields. The selection
 * argument is a plain filter keyword rather than SQL. onCreate creates the store that all helpers
 * share, so it must run before any other call.
 */
package de.mirorix.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.outdooractive.framework.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MyToursContentProvider extends ContentProvider {

	/**
	 * Any URI that fits neither pattern gets NO_MATCH, which falls to the default branches and
	 * throws.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	private static final int CODE_TOURS = 1;
	private static final int CODE_TOUR = 2;

	static {
		uriMatcher.addURI("com.outdooractive.altabadia.mytourscontentprovider", "tour", CODE_TOURS);
		// "*" matches exactly one segment, so "tour/abc" gives CODE_TOUR while "tour/abc/def"
		// matches neither pattern.
		uriMatcher.addURI("com.outdooractive.altabadia.mytourscontentprovider", "tour/*", CODE_TOUR);
	}


	private TourStore store;


	@Override
	public boolean onCreate() {
		store = new TourStore(getContext());
		return true;
	}


	@Override
	public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (projection == null) {
			// Without a projection the cursor gets all four columns that tourRowValues knows.
			projection = new String[] {"title", "local_id", "web_id", "sync_state"};
		}

		switch (uriMatcher.match(uri)) {
			case CODE_TOURS:
				return queryTours(projection, selection);
			case CODE_TOUR:
				// For "tour/abc" the path segments are "tour" and "abc", so the id is "abc".
				Pair<String, String> ids = parseUriSegments(uri);
				return queryTourById(projection, ids.first);
			default:
				throw unsupportedUriException(uri);
		}
	}


	@Override
	public String getType(@NonNull Uri uri) {
		switch (uriMatcher.match(uri)) {
			case CODE_TOURS:
				// The dir type is for the collection and the item type for a single tour, both
				// under the provider's own vendor subtype.
				return "vnd.android.cursor.dir/vnd.com.outdooractive.altabadia.mytourscontentprovider.tour";
			case CODE_TOUR:
				return "vnd.android.cursor.item/vnd.com.outdooractive.altabadia.mytourscontentprovider.tour";
			default:
				throw unsupportedUriException(uri);
		}
	}


	@Override
	public Uri insert(@NonNull Uri uri, ContentValues values) {
		switch (uriMatcher.match(uri)) {
			case CODE_TOURS:
				String id = insertTour(values);
				// The URI ends in whatever id the store returned from add, so it can be passed
				// back as a single-tour URI.
				return Uri.parse("content://com.outdooractive.altabadia.mytourscontentprovider/tour/" + id);
			default:
				throw unsupportedUriException(uri);
		}
	}


	@Override
	public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
		switch (uriMatcher.match(uri)) {
			case CODE_TOURS:
				return deleteTours(selection);
			case CODE_TOUR:
				Pair<String, String> ids = parseUriSegments(uri);
				return deleteTour(ids.first);
			default:
				throw unsupportedUriException(uri);
		}
	}


	@Override
	public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Segments are parsed before matching, but a URI that is not a single tour still ends in
		// the exception.
		Pair<String, String> ids = parseUriSegments(uri);

		switch (uriMatcher.match(uri)) {
			case CODE_TOUR:
				// Reports one changed row when the tour was found, zero otherwise.
				return updateTour(ids.first, values) ? 1 : 0;
			default:
				throw unsupportedUriException(uri);
		}
	}


	private RuntimeException unsupportedUriException(Uri uri) {
		return new RuntimeException("URI not supported by my tours content provider. "
			+ (uri == null ? "URI is null" : uri.toString()));
	}


	private Cursor queryTours(String[] projection, String filter) {
		List<TourItem> tours = new ArrayList<>();

		// A null filter returns planned tours followed by recorded ones, and "planned" or
		// "recorded" returns only that list. Any other keyword yields an empty cursor with the
		// requested columns.
		if (filter == null || filter.equals("planned")) {
			tours.addAll(store.plannedTours());
		}

		if (filter == null || filter.equals("recorded")) {
			tours.addAll(store.recordedTours());
		}

		MatrixCursor cursor = new MatrixCursor(projection);
		for (TourItem item : tours) {
			cursor.addRow(tourRowValues(projection, item));
		}

		return cursor;
	}


	private Cursor queryTourById(String[] projection, String id) {
		MatrixCursor cursor = new MatrixCursor(projection);

		// Scans every stored tour and keeps those whose local or web id equals the requested id. A
		// lookup therefore works with either kind of id and can return more than one row.
		for (String tourId : store.ids()) {
			TourItem item = store.find(tourId);

			if (item != null) {
				if (TextUtil.isEqual(item.getLocalId(), id) || TextUtil.isEqual(item.getWebId(), id)) {
					cursor.addRow(tourRowValues(projection, item));
				}
			}
		}

		return cursor;
	}


	private String insertTour(ContentValues values) {
		TourItem item = new TourItem();

		// Only keys present in the values are copied, so absent columns keep TourItem's defaults.
		if (values.containsKey("title")) {
			item.setTitle(values.getAsString("title"));
		}
		if (values.containsKey("local_id")) {
			item.setLocalId(values.getAsString("local_id"));
		}
		if (values.containsKey("web_id")) {
			item.setWebId(values.getAsString("web_id"));
		}
		if (values.containsKey("sync_state")) {
			item.setSyncState(values.getAsString("sync_state"));
		}

		return store.add(item);
	}


	private boolean updateTour(String id, ContentValues values) {
		// Unlike queryTourById, this looks the tour up directly through store.find with the given
		// id.
		TourItem item = store.find(id);
		if (item != null) {
			if (values.containsKey("title")) {
				item.setTitle(values.getAsString("title"));
			}
			if (values.containsKey("local_id")) {
				item.setLocalId(values.getAsString("local_id"));
			}
			if (values.containsKey("web_id")) {
				item.setWebId(values.getAsString("web_id"));
			}
			if (values.containsKey("sync_state")) {
				item.setSyncState(values.getAsString("sync_state"));
			}

			store.update(item);
			return true;
		} else {
			return false;
		}
	}


	private int deleteTours(String filter) {
		Set<String> ids = store.ids();
		int count = 0;

		// A null filter removes every tour, and "synchronized" removes only tours whose sync state
		// equals that word. Any other keyword removes nothing and returns 0.
		if (filter == null || filter.equals("synchronized")) {
			for (String id : ids) {
				TourItem item = store.find(id);
				if (item != null && (filter == null || filter.equals(item.getSyncState()))) {
					store.remove(id);
					count++;
				}
			}
		}

		return count;
	}


	private int deleteTour(String id) {
		return store.remove(id) ? 1 : 0;
	}


	private Object[] tourRowValues(String[] projection, TourItem item) {
		// Projection names the switch does not know stay null in the row rather than raising an
		// error.
		Object[] values = new Object[projection.length];

		for (int i = 0; i < projection.length; i++) {
			switch (projection[i]) {
				case "title":
					values[i] = item.getTitle();
					break;
				case "local_id":
					values[i] = item.getLocalId();
					break;
				case "web_id":
					values[i] = item.getWebId();
					break;
				case "sync_state":
					values[i] = item.getSyncState();
					break;
			}
		}

		return values;
	}


	private static Pair<String, String> parseUriSegments(Uri uri) {
		List<String> segments = uri.getPathSegments();
		// Missing segments leave empty strings. The second value is filled from a fourth segment
		// when one exists.
		String id = "";
		String filter = "";

		if (segments.size() > 1) {
			id = segments.get(1);
		}

		if (segments.size() > 3) {
			filter = segments.get(3);
		}

		return new Pair<>(id, filter);
	}
}
