/*
 * Robolectric tests of the ContentSync base class through TourSync and BasketSync: inserting,
 * finding, updating and clearing items, and the sync request that an insert can make.
 */
package de.mirorix.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class ContentSyncTest {

	private final TourSync tours = new TourSync(Device.app());


	private int tourCount() {
		// Counts rows straight through the resolver, without the sync class, to see how many rows
		// the provider really holds.
		try (Cursor cursor = Device.app().getContentResolver().query(Uri.parse(tours.uriString()), new String[] {"local_id"}, null, null, null)) {
			return cursor.getCount();
		}
	}


	@Test
	public void saveTourInsertsALocalTourAndAsksForAnUpload() {
		// The expected request is recorded under Device.ACCOUNT, so the account is signed in and a
		// Wi-Fi network is set before saving.
		Device.signIn();
		Device.network(ConnectivityManager.TYPE_WIFI);

		tours.saveTour("local_1");

		TourItem item = tours.find("local_1");
		assertEquals("local_1", item.getLocalId());
		assertNull(item.getWebId());
		assertEquals("new", item.getSyncState());
		Bundle extras = ShadowContentResolver.getStatus(Device.ACCOUNT, "com.outdooractive.altabadia.mytourscontentprovider").syncExtras;
		assertEquals("LOCAL_TO_WEB", extras.getString("sync_mode"));
	}


	@Test
	public void saveTourInsertsAWebTourOnceThenUpdatesIt() {
		// Two saves of web id 4711 must leave one row, with 4711 as both its local and its web id
		// and the state "modified" after the second save.
		tours.saveTour("4711");
		tours.saveTour("4711");

		SyncItem item = tours.find("4711");
		assertEquals("4711", item.getLocalId());
		assertEquals("4711", item.getWebId());
		assertEquals("modified", item.getSyncState());
		assertEquals(1, tourCount());
	}


	@Test
	public void clearAllEmptiesTheToursProvider() {
		tours.saveTour("4711");
		tours.saveTour("local_1");

		tours.clearAll();

		assertEquals(0, tourCount());
	}


	@Test
	public void basketItemsAreInsertedUpdatedAndReadBack() {
		BasketSync basket = new BasketSync(Device.app());
		// false asks for no sync, so this test needs no account or network.
		basket.insert("local_2", false);

		BasketItem item = basket.find("local_2");
		assertEquals("new", item.getSyncState());
		item.setContentIds("11,12");
		basket.update(item);

		assertEquals("11,12", basket.find("local_2").getContentIds());
		// An unknown id gives null because the item query returns an empty cursor.
		assertNull(basket.find("local_3"));
	}
}
