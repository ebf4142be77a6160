package de.mirorix.sync;

import android.content.Context;
import android.content.SharedPreferences;

import de.mirorix.objects.Ooi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps the user's tours in the app's SharedPreferences, one JSON entry a tour, keyed by local id.
 */
public class TourStore {

	private SharedPreferences prefs;


	public TourStore(Context context) {
		prefs = context.getSharedPreferences("tours", Context.MODE_PRIVATE);
	}


	/**
	 * The tours that came from the web.
	 */
	public List<TourItem> plannedTours() {
		return tours(false);
	}


	/**
	 * The tours made on this device.
	 */
	public List<TourItem> recordedTours() {
		return tours(true);
	}


	private List<TourItem> tours(boolean recorded) {
		List<TourItem> tours = new ArrayList<>();
		for (String id : ids()) {
			if (Ooi.isLocalId(id) == recorded) {
				tours.add(find(id));
			}
		}
		return tours;
	}


	/**
	 * A copy, so that callers may remove tours while they iterate.
	 */
	public Set<String> ids() {
		return new HashSet<>(prefs.getAll().keySet());
	}


	public TourItem find(String id) {
		String entry = prefs.getString(id, null);
		if (entry == null) {
			return null;
		}

		try {
			JSONObject json = new JSONObject(entry);
			TourItem item = new TourItem();
			item.setLocalId(id);
			item.setWebId(json.optString("web_id", null));
			item.setSyncState(json.optString("sync_state", null));
			item.setTitle(json.optString("title", null));
			return item;
		} catch (JSONException e) {
			throw new IllegalStateException("Stored tour " + id + " is unreadable", e);
		}
	}


	/**
	 * An item without a local id gets a new one. Returns the local id.
	 */
	public String add(TourItem item) {
		if (item.getLocalId() == null) {
			item.setLocalId(Ooi.LOCAL_ID_PREFIX + UUID.randomUUID());
		}
		update(item);
		return item.getLocalId();
	}


	public void update(TourItem item) {
		try {
			JSONObject json = new JSONObject();
			json.put("web_id", item.getWebId());
			json.put("sync_state", item.getSyncState());
			json.put("title", item.getTitle());
			prefs.edit().putString(item.getLocalId(), json.toString()).apply();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}


	public boolean remove(String id) {
		if (!prefs.contains(id)) {
			return false;
		}
		prefs.edit().remove(id).apply();
		return true;
	}
}
