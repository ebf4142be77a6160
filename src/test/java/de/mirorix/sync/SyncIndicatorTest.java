/*
 * Robolectric tests of SyncIndicator, which shows a spinner and a last-sync label while the
 * authorities it watches sync. Syncs are started with SyncManager.requestAllSync and ended with
 * cancelAllSync. The shadowed ContentResolver notifies its status observers on each request and
 * each cancel, which is how the indicator learns of changes.
 */
package de.mirorix.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncIndicatorTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final View container = new View(activity);
	private final View spinner = new View(activity);
	private final TextView label = new TextView(activity);


	/**
	 * Binds the test's spinner, container and label views, which each test then checks after
	 * starting the indicator.
	 */
	private SyncIndicator indicator(SyncIndicator indicator) {
		indicator.setSpinner(spinner, true);
		indicator.bindLabel(container, label);
		return indicator;
	}


	@Test
	public void showsTheSpinnerAndLabelWhileAWatchedAuthoritySyncs() {
		Device.signIn();
		Device.network(ConnectivityManager.TYPE_WIFI);
		List<Boolean> heard = new ArrayList<>();
		SyncIndicator indicator = indicator(new SyncIndicator(activity));
		indicator.setListener(heard::add);
		indicator.start();
		// Just after start nothing is syncing and no last-sync time is stored, so the spinner is
		// hidden and the label says not yet synced.
		assertEquals(View.GONE, spinner.getVisibility());
		assertEquals("Noch nicht synchronisiert", label.getText().toString());

		// Asks for each of the five authorities, and each request notifies the indicator.
		SyncManager.requestAllSync();
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertEquals("Synchronisieren...", label.getText().toString());

		// Stored before the cancel, so the refresh the cancel causes formats it; one authority is
		// enough because getLastSyncText takes the newest time.
		Device.settings().edit().putLong("last_sync_com.outdooractive.altabadia.mypurchasescontentprovider", 1_700_000_000_000L).commit();
		SyncManager.cancelAllSync();
		assertEquals(View.GONE, spinner.getVisibility());
		assertTrue(label.getText().toString(), label.getText().toString().startsWith("Zuletzt synchronisiert: "));

		// A second stop must be harmless, and after stop new syncs must no longer change the
		// spinner.
		indicator.stop();
		indicator.stop();
		SyncManager.requestAllSync();
		assertEquals(View.GONE, spinner.getVisibility());
		// One call for the start, one for each of the five requests, one for the cancel.
		assertEquals(List.of(false, true, true, true, true, true, false), heard);
	}


	@Test
	public void watchesOnlyItsAuthorityAndHidesTheLabelWithoutAccount() {
		// Watches only the basket authority; with no account, the label's container is hidden at
		// once.
		SyncIndicator indicator = indicator(new SyncIndicator(activity, "com.outdooractive.altabadia.basketcontentprovider"));
		assertEquals(View.GONE, container.getVisibility());

		Device.signIn();
		Device.network(ConnectivityManager.TYPE_WIFI);
		indicator.start();
		// A sync of another authority must leave the spinner hidden, while the signed-in account
		// makes the container visible.
		SyncManager.requestSync(SyncManager.SyncType.ALL, "com.outdooractive.altabadia.mytourscontentprovider");
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(View.GONE, spinner.getVisibility());
		indicator.stop();
	}
}
