/*
 * Robolectric tests of the tours content provider, reached only through the resolver and backed by
 * TourStore. They fix how filter names, item URIs, MIME types, update and delete behave, and that
 * every unknown URI is rejected.
 */
package de.mirorix.sync;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import de.mirorix.objects.Ooi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyToursContentProviderTest {

	private static final String TOURS = "content://com.outdooractive.altabadia.mytourscontentprovider/tour";
	/**
	 * title comes first so that titles() can read column 0, and the first test checks that an
	 * empty cursor still has these columns in this order.
	 */
	private static final String[] COLUMNS = {"title", "local_id", "web_id", "sync_state"};

	private final ContentResolver resolver = Device.app().getContentResolver();


	/**
	 * Inserts one tour with a single id or state column plus a title, and returns the URI the
	 * provider gives back.
	 */
	private Uri insert(String column, String value, String title) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		values.put("title", title);
		return resolver.insert(Uri.parse(TOURS), values);
	}


	private List<String> titles(String uri, String filter) {
		List<String> titles = new ArrayList<>();
		try (Cursor cursor = resolver.query(Uri.parse(uri), COLUMNS, filter, null, null)) {
			while (cursor.moveToNext()) {
				titles.add(cursor.getString(0));
			}
		}
		return titles;
	}


	@Test
	public void listsPlannedThenRecordedToursByFilter() {
		// The first row gets a generated local_ id, so it counts as recorded; 4711 lacks the
		// local_ prefix, so it counts as planned, and planned tours are listed first.
		insert("sync_state", "new", "recorded");
		insert("local_id", "4711", "planned");

		assertEquals(asList("planned", "recorded"), titles(TOURS, null));
		// The selection here is a filter name, not SQL: "planned" and "recorded" choose the kind
		// of tour.
		assertEquals(asList("planned"), titles(TOURS, "planned"));
		assertEquals(asList("recorded"), titles(TOURS, "recorded"));
		// An unknown filter gives an empty cursor that still carries the requested columns.
		try (Cursor cursor = resolver.query(Uri.parse(TOURS), COLUMNS, "other", null, null)) {
			assertEquals(0, cursor.getCount());
			assertArrayEquals(COLUMNS, cursor.getColumnNames());
		}
	}


	@Test
	public void insertGivesTheStoreIdAndFindsTheTourByLocalOrWebId() {
		// Given only a web id, the tour gets a new local id with the local_ prefix, and the
		// returned URI ends with it.
		Uri uri = insert("web_id", "4711", "Sella");
		String localId = uri.getLastPathSegment();

		assertTrue(Ooi.isLocalId(localId));
		assertEquals(TOURS + "/" + localId, uri.toString());
		assertEquals(asList("Sella"), titles(uri.toString(), null));
		// An item URI matches by local or web id; an unknown id gives no rows.
		assertEquals(asList("Sella"), titles(TOURS + "/4711", null));
		assertEquals(asList(), titles(TOURS + "/4712", null));
		// The provider's row is stored in TourStore under the generated local id.
		assertEquals("Sella", new TourStore(Device.app()).find(localId).getTitle());
	}


	@Test
	public void givesDirAndItemTypes() {
		// Both types end in the authority followed by the tour path segment.
		assertEquals("vnd.android.cursor.dir/vnd.com.outdooractive.altabadia.mytourscontentprovider.tour",
			resolver.getType(Uri.parse(TOURS)));
		assertEquals("vnd.android.cursor.item/vnd.com.outdooractive.altabadia.mytourscontentprovider.tour",
			resolver.getType(Uri.parse(TOURS + "/4711")));
	}


	@Test
	public void updateChangesGivenColumnsOfAKnownTour() {
		insert("local_id", "4711", "Sella");
		ContentValues values = new ContentValues();
		values.put("title", "Gardena");

		// update returns the count of changed rows: 1 for a known id, 0 for an unknown one.
		assertEquals(1, resolver.update(Uri.parse(TOURS + "/4711"), values, null, null));
		assertEquals(0, resolver.update(Uri.parse(TOURS + "/4712"), values, null, null));
		assertEquals(asList("Gardena"), titles(TOURS + "/4711", null));
	}


	@Test
	public void deletesOneTourTheSynchronizedOnesOrAll() {
		insert("local_id", "4711", "Sella");
		insert("local_id", "4712", "Gardena");
		insert("sync_state", "synchronized", "Boe");

		// A second delete of the same id returns 0, and the filter "synchronized" removes only the
		// tour in that state, here Boe.
		assertEquals(1, resolver.delete(Uri.parse(TOURS + "/4711"), null, null));
		assertEquals(0, resolver.delete(Uri.parse(TOURS + "/4711"), null, null));
		assertEquals(1, resolver.delete(Uri.parse(TOURS), "synchronized", null));
		assertEquals(asList("Gardena"), titles(TOURS, null));
		// No filter deletes every tour that is left.
		resolver.delete(Uri.parse(TOURS), null, null);
		assertEquals(asList(), titles(TOURS, null));
	}


	@Test
	public void rejectsEveryCallOnAnotherUri() {
		// Two segments after tour match no pattern; insert is tried on an item URI instead, since
		// only the collection accepts inserts.
		Uri other = Uri.parse(TOURS + "/4711/sub");
		List<Runnable> calls = asList(
			() -> resolver.query(other, COLUMNS, null, null, null),
			() -> resolver.getType(other),
			() -> resolver.insert(Uri.parse(TOURS + "/4711"), new ContentValues()),
			() -> resolver.update(other, new ContentValues(), null, null),
			() -> resolver.delete(other, null, null));
		for (Runnable call : calls) {
			try {
				call.run();
				fail();
			} catch (RuntimeException e) {
				// The message is passed as the assertion text, so an unexpected exception shows
				// what it was.
				assertTrue(e.getMessage(), e.getMessage().startsWith("URI not supported"));
			}
		}
	}
}
