/*
 * Serves basket rows from a SQLite database through the ContentProvider calls. Every call but
 * insert first passes the URI to idArgs. An item URI becomes a fixed selection that matches
 * local_id or web_id against its last path segment, and the caller's own selection and arguments
 * are ignored. The collection URI passes the caller's selection through, and any other URI throws.
 * insert accepts only the collection URI and builds the returned item URI from the inserted
 * local_id.
 */
package de.mirorix.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * Keeps basket items in the SQLite table "basket": "basket" is the collection, "basket/<id>" the
 * item whose local or web id is <id>.
 */
public class BasketContentProvider extends ContentProvider {

	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	private static final int CODE_BASKET = 1;
	private static final int CODE_ITEM = 2;

	/**
	 * Both placeholders get the same id from idArgs, so one item URI finds a row by either column.
	 */
	private static final String ITEM_SELECTION = "local_id = ? OR web_id = ?";

	static {
		uriMatcher.addURI("com.outdooractive.altabadia.basketcontentprovider", "basket", CODE_BASKET);
		// '*' matches one segment, so basket/4711 is an item, while basket/4711/sub matches
		// neither pattern and is rejected.
		uriMatcher.addURI("com.outdooractive.altabadia.basketcontentprovider", "basket/*", CODE_ITEM);
	}


	private SQLiteOpenHelper helper;


	@Override
	public boolean onCreate() {
		// The database opens on the first getReadableDatabase or getWritableDatabase call, and
		// onCreate makes the table only when basket.db does not exist yet.
		helper = new SQLiteOpenHelper(getContext(), "basket.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// local_id is the primary key, so a second insert with the same local id makes
				// insertOrThrow fail; the three id lists are plain text columns.
				db.execSQL("CREATE TABLE basket (local_id TEXT PRIMARY KEY, web_id TEXT, sync_state TEXT, "
					+ "content_ids TEXT, new_content_ids TEXT, removed_content_ids TEXT)");
			}


			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// Reports the provider as loaded; no database is opened at this point.
		return true;
	}


	@Override
	public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] idArgs = idArgs(uri);
		if (idArgs != null) {
			return helper.getReadableDatabase().query("basket", projection, ITEM_SELECTION, idArgs, null, null, sortOrder);
		}
		return helper.getReadableDatabase().query("basket", projection, selection, selectionArgs, null, null, sortOrder);
	}


	@Override
	public String getType(@NonNull Uri uri) {
		// An unmatched URI throws inside idArgs before either type is chosen.
		return idArgs(uri) != null
			? "vnd.android.cursor.item/vnd.com.outdooractive.altabadia.basketcontentprovider.basket"
			: "vnd.android.cursor.dir/vnd.com.outdooractive.altabadia.basketcontentprovider.basket";
	}


	@Override
	public Uri insert(@NonNull Uri uri, ContentValues values) {
		// Only the collection takes inserts, since the new row's id comes from the values, not
		// from the URI.
		if (uriMatcher.match(uri) != CODE_BASKET) {
			throw unsupportedUriException(uri);
		}
		// insertOrThrow raises an SQLException instead of returning -1, for example on a duplicate
		// local_id.
		helper.getWritableDatabase().insertOrThrow("basket", null, values);
		// Values with local_id "local_2" give back the collection URI plus /local_2, which idArgs
		// will then match as an item.
		return Uri.withAppendedPath(uri, values.getAsString("local_id"));
	}


	@Override
	public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String[] idArgs = idArgs(uri);
		if (idArgs != null) {
			// Returns the number of rows changed, which is 0 when no row has that id.
			return helper.getWritableDatabase().update("basket", values, ITEM_SELECTION, idArgs);
		}
		return helper.getWritableDatabase().update("basket", values, selection, selectionArgs);
	}


	@Override
	public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
		String[] idArgs = idArgs(uri);
		if (idArgs != null) {
			return helper.getWritableDatabase().delete("basket", ITEM_SELECTION, idArgs);
		}
		// A null selection deletes every row of the table.
		return helper.getWritableDatabase().delete("basket", selection, selectionArgs);
	}


	/**
	 * The selection arguments for "basket/<id>", null for the collection.
	 */
	private String[] idArgs(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case CODE_BASKET:
				return null;
			case CODE_ITEM:
				// For basket/local_2 this is "local_2", used for both the local_id and the web_id
				// placeholder.
				String id = uri.getLastPathSegment();
				return new String[] {id, id};
			default:
				throw unsupportedUriException(uri);
		}
	}


	private RuntimeException unsupportedUriException(Uri uri) {
		// Returned rather than thrown, so each call site reads as a throw and the compiler sees
		// that branch end.
		return new RuntimeException("URI not supported by basket content provider. " + uri);
	}
}
