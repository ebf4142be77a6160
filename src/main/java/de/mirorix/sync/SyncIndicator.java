/*
 * Keeps a spinner and a label in step with the system's sync state for a set of content provider
 * authorities. A SyncStatusObserver, registered by start and removed by stop, moves to the UI
 * thread on each status change and checks whether any watched authority is syncing. It then
 * updates the spinner, the label and the optional listener. Views and the listener are
 * null-checked, so setSpinner and bindLabel can be called before start and take part in the first
 * update that start triggers.
 */
package de.mirorix.sync;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncStatusObserver;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.outdooractive.altabadia.R;

import de.mirorix.application.SyncSettings;

import java.util.ArrayList;

public class SyncIndicator {

	// --- MEMBERS
	private Context context;
	/**
	 * Created only when setSpinner asks for animation; while null, the spinner is just shown and
	 * hidden.
	 */
	private RotateAnimation spinnerAnimation;

	/**
	 * Token from addStatusChangeListener. It is non-null exactly while the observer is registered.
	 */
	private Object handle;
	private ArrayList<String> authorities;
	private SyncStatusObserver statusObserver;
	private SyncListener listener;

	private View container;
	private View spinner;
	private TextView label;


	public SyncIndicator(Activity activity) {
		// Watches the same five authorities that SyncManager enables and requests.
		this(activity, "com.outdooractive.altabadia.basketcontentprovider");
		addAuthority("com.outdooractive.altabadia.mytourscontentprovider");
		addAuthority("com.outdooractive.altabadia.mycommentscontentprovider");
		addAuthority("com.outdooractive.altabadia.myconditionscontentprovider");
		addAuthority("com.outdooractive.altabadia.mypurchasescontentprovider");
	}


	public SyncIndicator(Activity activity, String authority) {
		context = activity;
		authorities = new ArrayList<>();
		addAuthority(authority);

		statusObserver = new SyncStatusObserver() {

			@Override
			public void onStatusChanged(int which) {
				// Status callbacks may arrive off the UI thread, and views may only be touched on
				// it.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						boolean isSyncing = false;
						// Stops at the first authority found syncing. With no account, SyncManager
						// reports none as active.
						for (String authority : authorities) {
							if (SyncManager.isSyncActive(authority)) {
								isSyncing = true;
								break;
							}
						}

						if (isSyncing) {
							// still syncing
							showSpinner(isSyncing);
							updateLabel(isSyncing);
							if (listener != null) {
								listener.onSyncChanged(true);
							}
						} else {
							// sync has stopped
							showSpinner(false);
							updateLabel(false);
							if (listener != null) {
								listener.onSyncChanged(false);
							}
						}
					}

				});
			}
		};
	}


	public void addAuthority(String authority) {
		authorities.add(authority);
	}


	public void setSpinner(View view, boolean animate) {
		spinner = view;

		if (animate) {
			// One full turn about the view's centre every 2.5 seconds, repeated without end at
			// constant speed.
			spinnerAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			spinnerAnimation.setDuration(2500);
			spinnerAnimation.setRepeatCount(Animation.INFINITE);
			spinnerAnimation.setInterpolator(new LinearInterpolator());
		}
		// The spinner starts hidden until the first status update.
		showSpinner(false);
	}


	public void bindLabel(View container, TextView label) {
		this.container = container;
		this.label = label;
		updateLabel(false);
	}


	public void setListener(SyncListener listener) {
		this.listener = listener;
	}


	public void start() {
		// Runs the check once right away, so the views show the current state instead of waiting
		// for the next change.
		statusObserver.onStatusChanged(0);
		handle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, statusObserver);
	}


	public void stop() {
		// Clearing the handle makes a repeated stop do nothing.
		if (handle != null) {
			ContentResolver.removeStatusChangeListener(handle);
			handle = null;
		}
	}


	private void showSpinner(boolean isSyncing) {
		if (spinner != null) {
			if (isSyncing) {
				// The animation is attached only when the view has none, so repeated syncing
				// updates do not reattach it.
				if (spinnerAnimation != null && spinner.getAnimation() == null) {
					spinner.setAnimation(spinnerAnimation);
				}
				spinner.setVisibility(View.VISIBLE);
			} else {
				spinner.setVisibility(View.GONE);
				if (spinnerAnimation != null) {
					spinner.setAnimation(null);
				}
			}
		}
	}


	private void updateLabel(boolean isSyncing) {
		if (label != null) {
			boolean isOn = SyncSettings.getInstance().hasActiveAccount();

			// container is assumed non-null whenever label is, which bindLabel keeps by setting
			// both together. Without an active account the whole container is hidden.
			container.setVisibility(isOn ? View.VISIBLE : View.GONE);

			if (isOn) {
				String labelText;
				if (isSyncing) {
					labelText = context.getString(R.string.Synchronisieren)+"...";
				} else {
					// When idle, the label shows the last-sync text computed over all watched
					// authorities.
					labelText = SyncSettings.getInstance().getLastSyncText(context, authorities);
				}

				label.setText(labelText);
			}
		}
	}


	public interface SyncListener {
		void onSyncChanged(boolean isSyncing);
	}
}
