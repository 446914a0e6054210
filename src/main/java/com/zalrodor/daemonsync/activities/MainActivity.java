/*
 * Drives the app's main screen. It switches between loading, main, find-server, PIN-entry and sync
 * progress or result screens by hiding fragments, showing the ones a screen needs and recording
 * the screen in currentScreen. onCreate registers MainReceiver for six GUI-update actions, and
 * onResume looks up the seven fragments that every screen method uses. Work that needs Wi-Fi is
 * wrapped in runnables and passed to CheckRequestEnableWifiAndWait. Sync results arrive through
 * OnSyncFinished while the activity is subscribed to SyncFinishedReceiver, and restoreScreen
 * rebuilds whatever screen currentScreen names.
 */
package com.zalrodor.daemonsync.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.View;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.SyncService;
import com.zalrodor.daemonsync.UpdateReminder;
import com.zalrodor.daemonsync.activities.base.WifiWaitingActivity;
import com.zalrodor.daemonsync.commons.DTError;
import com.zalrodor.daemonsync.commons.Utils;
import com.zalrodor.daemonsync.database.SQLiteController;
import com.zalrodor.daemonsync.fragments.FindServerFragment;
import com.zalrodor.daemonsync.fragments.LogoFragment;
import com.zalrodor.daemonsync.fragments.MainToolbarFragment;
import com.zalrodor.daemonsync.fragments.SlidingPanelFragment;
import com.zalrodor.daemonsync.fragments.SlidingPanelPinFragment;
import com.zalrodor.daemonsync.fragments.SyncInProgressFragment;
import com.zalrodor.daemonsync.fragments.SyncProgressOkFragment;
import com.zalrodor.daemonsync.interfaces.ISyncFinishedListener;
import com.zalrodor.daemonsync.models.DiscoveredServer;
import com.zalrodor.daemonsync.models.DiscoveredServerList;
import com.zalrodor.daemonsync.models.SyncStatus;
import com.zalrodor.daemonsync.receivers.SyncFinishedReceiver;

import hotchemi.android.rate.AppRate;

import unnamed.MainReceiver;
import unnamed.OpenBrowseRunnable;
import unnamed.MainActivityRunnable;
import unnamed.MainMenuClickListener;
import unnamed.RecreateOnClickListener;
import unnamed.RemindLaterClickListener;
import unnamed.DisableReminderClickListener;
import unnamed.UpdateErrorOkCallback;
import unnamed.RestartDiscoveryTask;
import unnamed.StartSyncRunnable;
import unnamed.ConnectionState;

public class MainActivity extends WifiWaitingActivity implements ISyncFinishedListener {
	/**
	 * These six action strings are exactly the actions onCreate adds to the IntentFilter for
	 * MainReceiver, so a broadcast with any other action never reaches it.
	 */
	public static final String UPDATE_SEND_PROGRESS_ACTION = "updateSendProgressAction";
	public static final String UPDATE_GUI_PROGRESS_ACTION = "updateGuiProgressAction";
	public static final String UPDATE_GUI_SERVER_NAME_ACTION = "updateGuiServerNameAction";
	public static final String UPDATE_INFO_TEXT_ACTION = "updateInfoTextAction";
	public static final String UPDATE_SYNC_OK_SERVER_NAME_ACTION = "updateSyncOkServerNameAction";
	public static final String SHOW_PIN_SCREEN_ACTION = "showPinScreenAction";

	public LogoFragment logoFragment;
	MainToolbarFragment mainToolbarFragment;
	public SlidingPanelFragment slidingPanelFragment;
	SlidingPanelPinFragment slidingPanelPinFragment;
	public FindServerFragment findServerFragment;
	public SyncInProgressFragment syncInProgressFragment;
	public SyncProgressOkFragment syncProgressOkFragment;
	/**
	 * Set by CacheClickedServer; GetCachedServer prefers it over a database lookup.
	 */
	public DiscoveredServer cachedServer;
	private BroadcastReceiver receiver;

	/**
	 * True while a sync started from this activity, or one restored as in progress, waits for
	 * OnSyncFinished; that method ignores results unless this is set, then clears it.
	 */
	private boolean syncRequested;
	/**
	 * Remembered so ReturnToPreviousScreen and restoreScreen can reopen the find-server screen
	 * with the same flag.
	 */
	private boolean serverAdded;
	/**
	 * When true, back returns to the main screen, ShowMainScreen redirects to the find-server
	 * screen, and restoreScreen does nothing.
	 */
	private boolean isManagedFromServerMenu;
    /**
     * Static, so it outlives a single activity instance; set when onCreate resets the stored
     * status, and passed to slidingPanelFragment.ShowInstantly on the sync-ok screen.
     */
    public static boolean IS_INITED = false;

    /**
     * Holds one of the ConnectionState constants and starts as LOADING; onResume,
     * ReturnToPreviousScreen and restoreScreen branch on it.
     */
    int currentScreen = ConnectionState.LOADING;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // With readAgain false, default preference values are written only when they have not been
        // applied before, so user changes are kept.
        PreferenceManager.setDefaultValues(this, R.xml.main_preferences, false);
		setContentView(R.layout.activity_main);

		// reset last status and last error
		if (!Settings.getLastSyncStatus(this).equals(SyncStatus.IN_PROGRESS) ||
                !SyncService.getIsSyncInProgress()) {

			// The reset is skipped only when the stored status is IN_PROGRESS and SyncService also
			// reports a running sync. A stale IN_PROGRESS left after the service stopped is
			// cleared to NONE, so ShowSyncScreen later falls through to the main screen.
			Settings.setLastSyncStatus(this, SyncStatus.NONE);
			Settings.setLastDtError(this, DTError.LastFakeDTError);


            // turn animations
            IS_INITED = true;
        }

		IntentFilter filter = new IntentFilter();
		filter.addAction(UPDATE_SEND_PROGRESS_ACTION);
		filter.addAction(UPDATE_GUI_PROGRESS_ACTION);
		filter.addAction(UPDATE_GUI_SERVER_NAME_ACTION);
		filter.addAction(UPDATE_INFO_TEXT_ACTION);
		filter.addAction(UPDATE_SYNC_OK_SERVER_NAME_ACTION);
		filter.addAction(SHOW_PIN_SCREEN_ACTION);

		// Created in onCreate and unregistered in onDestroy, so it stays registered while the
		// activity is paused or stopped.
		receiver = new MainReceiver(this);

		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// monitor() counts each start as a launch; the rate dialog itself is only offered from
		// ShowMainScreen, once 3 days since install and 5 launches are reached.
		AppRate.with(this)
				.setInstallDays(3)
				.setLaunchTimes(5)
				.setTitle(R.string.rate_dialog_title)
				.setMessage(R.string.rate_dialog_message)
				.setTextRateNow(R.string.rate_dialog_rate_btn)
				.setTextLater(R.string.rate_dialog_later_btn)
				.setTextNever(R.string.rate_dialog_no_btn)
				.monitor();
	}

	@Override
	protected void onResume() {
        super.onResume();

		// Fragment fields are assigned only here, so every screen method, hideAllFragments and
		// onPause depend on onResume having run first.
		FragmentManager fm = getSupportFragmentManager();
		logoFragment = (LogoFragment) fm.findFragmentById(R.id.logo_pic);
		mainToolbarFragment = (MainToolbarFragment) fm.findFragmentById(R.id.toolbar);
		findServerFragment = (FindServerFragment) fm.findFragmentById(R.id.find_server);
		slidingPanelFragment = (SlidingPanelFragment) fm.findFragmentById(R.id.btns_sliding_panel);
		slidingPanelPinFragment = (SlidingPanelPinFragment) fm.findFragmentById(R.id.pin_sliding_panel);
		syncProgressOkFragment = (SyncProgressOkFragment) fm.findFragmentById(R.id.sync_progress_ok);
		syncInProgressFragment = (SyncInProgressFragment) fm.findFragmentById(R.id.sync_in_progress);

		SQLiteController db = new SQLiteController(getApplicationContext());

		// Subscription is paired with Unsubscribe in onPause, so sync results are only delivered
		// while the activity is in the foreground.
		SyncFinishedReceiver.getInstance().Subscribe(this);

        // A user returning to the find-server screen keeps that screen; any other state shows the
        // loading screen while Wi-Fi is checked.
        if (currentScreen != ConnectionState.FIND_SERVER) {
            ShowLoadingScreen();
        }

		// The database controller made above is handed to the runnable rather than opened again
		// inside it.
		CheckRequestEnableWifiAndWait(new MainActivityRunnable(this, db));
	}

    @Override
    public void onBackPressed() {
        // In server-menu mode, back stops discovery and returns to the main screen instead of
        // leaving the activity.
        if (isManagedFromServerMenu)
        {
            findServerFragment.StopDiscovery();
            isManagedFromServerMenu = false;
            ShowMainScreen();
        }
        else {
            super.onBackPressed();
        }
    }

	public void SetIsManagedFromServerMenu(boolean value) {
		this.isManagedFromServerMenu = value;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Discovery is stopped on every pause; findServerFragment must already have been set by
		// onResume.
		findServerFragment.StopDiscovery();
		SyncFinishedReceiver.getInstance().Unsubscribe(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Takes a View so it can serve as a layout onClick handler; the popup is anchored to that
	 * view, and item clicks go to MainMenuClickListener.
	 */
	public void ShowPopup(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		popup.setOnMenuItemClickListener(new MainMenuClickListener(this));

		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_main, popup.getMenu());
		popup.show();
	}

	public void ReturnToPreviousScreen() {
		// Acts only from the PIN screen; on any other screen the call does nothing. Returning uses
		// the remembered serverAdded and no animation.
		if (currentScreen == ConnectionState.ENTER_PIN) {
			// return to previous screen
			slidingPanelFragment.Hide();
			mainToolbarFragment.Hide();
			logoFragment.Hide();
			ShowFindServerScreen(serverAdded, false);
		}
	}

	/**
	 * Hides all seven fragments without animation, so a full screen switch starts from a blank
	 * state and no fragment of the previous screen stays visible.
	 */
	private void hideAllFragments() {
		logoFragment.HideInstantly();
		mainToolbarFragment.HideInstantly();
		slidingPanelFragment.HideInstantly();
		slidingPanelPinFragment.HideInstantly();
		findServerFragment.HideInstantly();
		syncProgressOkFragment.HideInstantly();
		syncInProgressFragment.HideInstantly();
	}

	public void CacheClickedServer(DiscoveredServer server) {
		cachedServer = server;
	}

	/**
	 * Returns the clicked server if one was cached; otherwise the first saved server matching the
	 * current SSID or BSSID; null when neither exists.
	 */
	public DiscoveredServer GetCachedServer() {
		DiscoveredServer server = null;
		if (cachedServer != null) {
			server = cachedServer;
		}
		else {
			SQLiteController controller = new SQLiteController(this);
            DiscoveredServerList serverList = controller.getSeversForSsidOrBssid(
                    Utils.GetCurrentSsid(this),
                    Utils.GetCurrentBssid(this));

            if (serverList != null && serverList.size() > 0) {
                server = serverList.get(0);
            }
        }
		return server;
	}

	public void ShowLoadingScreen() {
		hideAllFragments();
		currentScreen = ConnectionState.LOADING;

        findServerFragment.ShowSearchingServersText();

        logoFragment.Show();
	}

	public void ShowMainScreen(boolean unsetIsManaged) {
		if (unsetIsManaged) isManagedFromServerMenu = false;
		ShowMainScreen();
	}

    public void ShowMainScreen() {
        // show the update reminder dialog first if there is an update error
        if (SyncService.updateError != null &&
            SyncService.updateError != UpdateReminder.UpdateError.NONE) {

            // Set only for the blocking cases SERVER_MUST and CLIENT_MUST; the method then returns
            // before building the main screen, leaving the dialog's listener to continue.
            boolean updateAlertFlag = false;
            switch (SyncService.updateError) {
                case SERVER_MUST: {
                    // show update error
                    Utils.ShowOkAlert(this, this.getString(R.string.search_title_text),
                            this.getString(R.string.update_error_text),
                            new RecreateOnClickListener(this));

                    updateAlertFlag = true;

                    break;
                }
                case SERVER_CAN: {
                    // The optional-update prompt appears at most once per 86400000 ms (24 hours)
                    // after the stored alert time. For example, if the stored time is 10 hours
                    // ago, no alert appears, and the main screen is still built either way.
                    if (System.currentTimeMillis() -
                            Settings.getUpdateReminderDelayableAlertTime(this) > 86400000) {

                        // show alert
                        Utils.ShowTwoButtonsAlert(this,
                                this.getString(R.string.search_title_text),
                                this.getString(R.string.update_available_text),
                                this.getString(R.string.rate_dialog_later_btn),
                                new RemindLaterClickListener(this),
                                this.getString(R.string.alert_no),
                                new DisableReminderClickListener(this));
                    }
                    break;
                }
                case CLIENT_MUST: {
                    //show not found
                    Utils.ShowOkAlert(this, this.getString(R.string.search_title_text),
                            this.getString(R.string.application_not_found_text),
                            new UpdateErrorOkCallback(this));

                    updateAlertFlag = true;

                    break;
                }
            }

            if (updateAlertFlag) return;
        }

        // The first-launch flag is cleared before opening preferences, so the settings page with
        // its extra button opens only once; the main screen is still set up underneath.
        if (Settings.getIsFirstLaunch(this)) {
            // close wizard, start settings page
            Settings.setIsFirstLaunch(this, false);

            Intent intent = new Intent(this, PreferencesActivity.class);
            intent.putExtra("showButton", true);
            this.startActivity(intent);
        }
        else {
            // rate app
            AppRate.showRateDialogIfMeetsConditions(MainActivity.this);
        }

		// Server-menu mode sends the user to the find-server screen with serverAdded true and
		// animation on.
		if (isManagedFromServerMenu == true) {
			ShowFindServerScreen(true, true);
		}
		else {
			// Unlike the other full screens, this one does not call hideAllFragments; it shows and
			// hides each fragment individually, some with animation.
			currentScreen = ConnectionState.MAIN;

			findServerFragment.HideInstantly();
			mainToolbarFragment.ShowMoreButtonOnly();
			logoFragment.Show();
			slidingPanelPinFragment.Hide();
			slidingPanelFragment.Show();
			slidingPanelFragment.ShowHomeScreenButtons();

			SyncFinishedReceiver.getInstance().Subscribe(this);
		}
	}

	/**
	 * Picks the screen from the stored status: FAILED and CANCELLED both show the in-progress
	 * layout with an error, and NONE falls back to the main screen.
	 */
	public void ShowSyncScreen() {
		SyncStatus status = Settings.getLastSyncStatus(this);

		switch (status) {
			case OK:
				showSyncOkScreen();
				break;
			case IN_PROGRESS:
				showSyncInProgressScreen(false);
				break;
			case FAILED:
				showSyncInProgressScreen(true);
				break;
			case CANCELLED:
				showSyncInProgressScreen(true);
				break;
			case NONE:
				ShowMainScreen();
				break;
		}

		// Subscribing again here keeps results arriving when this is called from restoreScreen.
		SyncFinishedReceiver.getInstance().Subscribe(this);
	}

	/**
	 * The in-progress layout is set up first. When lastStatusBad is set, the stored DTError
	 * chooses an error message on top of it. A null error gives the generic failure text, while
	 * DTERR_SUCCESS, LastFakeDTError and unlisted errors switch to the ok screen.
	 */
	private void showSyncInProgressScreen(boolean lastStatusBad) {
		hideAllFragments();
		currentScreen = ConnectionState.SYNC_IN_PROGRESS;
		syncInProgressFragment.Show();
		mainToolbarFragment.ShowMoreButtonOnly();
		slidingPanelPinFragment.HideInstantly();
		slidingPanelFragment.SlideDownMiddle();
		slidingPanelFragment.ShowBrowseButton();

		if (lastStatusBad) {
			DTError error = Settings.getLastDtError(this);
			if (error == null) {
				showSyncError(this.getString(R.string.sync_failed));
			}
			else {
				switch (error) {
					case DTERR_SUCCESS:
						showSyncOkScreen();
						break;
					case DTERR_FAILED:
						showSyncError(this.getString(R.string.sync_failed));
						break;
					case ERR_NO_RESPONSE:
						showSyncError(this.getString(R.string.sync_conn_no_response));
						break;
					case FSERR_FREESPACE:
						showSyncError(this.getString(R.string.sync_conn_not_enough_space));
						break;
					case FSERR_DIRECTORYEXISTS:
						showSyncError(this.getString(R.string.sync_file_already_exist));
						break;
					case DTERR_BUSY:
						showSyncError(this.getString(R.string.sync_device_is_locked));
						break;
					case FSERR_INCORRPATH:
						showSyncError(this.getString(R.string.sync_conn_incorrect_message));
						break;
					case FSERR_FILESYSTEM:
						showSyncError(this.getString(R.string.sync_conn_disc_space_exceed));
						break;
					case AUTHERR_BADPINCODE:
						showSyncError(this.getString(R.string.pin_is_incorrect_body));
						break;
					case LastFakeDTError:
						showSyncOkScreen();
						break;
					default:
						showSyncOkScreen();
						break;
				}
			}
		}
	}

	private void showSyncError(String message) {
		// The error view keeps the state at SYNC_IN_PROGRESS, so restoreScreen routes back through
		// ShowSyncScreen and reads the stored status again.
		currentScreen = ConnectionState.SYNC_IN_PROGRESS;
		syncInProgressFragment.ShowError(message);
	}

	/**
	 * Hides only the in-progress fragment rather than all fragments, because it is also reached
	 * from the middle of showSyncInProgressScreen.
	 */
	private void showSyncOkScreen() {
		currentScreen = ConnectionState.SYNC_OK;
		syncInProgressFragment.HideInstantly();
		syncProgressOkFragment.Show();
		slidingPanelFragment.ShowInstantly(IS_INITED);

		mainToolbarFragment.ShowMoreButtonOnly();
	}

	public void ShowFindServerScreen(boolean serverAdded, boolean animation) {
		// Stored so later returns to this screen (from PIN entry or restoreScreen) reuse the same
		// value.
		this.serverAdded = serverAdded;
		hideAllFragments();
		mainToolbarFragment.ShowMoreButtonOnly();
		currentScreen = ConnectionState.FIND_SERVER;
		findServerFragment.Show();
		findServerFragment.SetDefaultHeaderText();

		// Discovery is restarted through the Wi-Fi check, so the screen is shown before the
		// network is confirmed.
		CheckRequestEnableWifiAndWait(new RestartDiscoveryTask(this,
				serverAdded, animation));
	}

	/**
	 * The toolbar shows only its back button here, matching ReturnToPreviousScreen, which only
	 * acts in this state.
	 */
	public void ShowEnterPinScreen() {
		currentScreen = ConnectionState.ENTER_PIN;
		hideAllFragments();
		mainToolbarFragment.ShowBackButtonOnly();
		logoFragment.Show();
		slidingPanelPinFragment.Show();
	}

	public void ShowIncorrectPinWarning() {
		slidingPanelPinFragment.ShowIncorrectPinWarning();
	}

	public void ShowNoServersError() {
		// Overlays the find-server view instantly without hideAllFragments, so other fragments
		// keep their current visibility.
		mainToolbarFragment.ShowMoreButtonOnly();
		currentScreen = ConnectionState.FIND_SERVER;
		logoFragment.Hide();
		findServerFragment.ShowInstantly();
		findServerFragment.ShowNothingFoundText();
		findServerFragment.ResetSearchAnimations();
	}

	public void ShowErrorText(String text) {
		// Like ShowNoServersError but shows the given text; search animations are reset before the
		// text is set.
		currentScreen = ConnectionState.FIND_SERVER;
		logoFragment.Hide();
		findServerFragment.ShowInstantly();
		findServerFragment.ResetSearchAnimations();
		findServerFragment.SetErrorText(text);
		mainToolbarFragment.ShowMoreButtonOnly();
	}

	public void ShowSiteLink() {
		findServerFragment.ShowSiteLink();
	}

	public void btnSyncOnClickAndPlayAnim(View v) {
		// The flag is set before the sync starts so OnSyncFinished handles the result; the UI
		// switches to the progress screen at once, before the Wi-Fi check.
		syncRequested = true;
		syncProgressOkFragment.HideInstantly();
		showSyncInProgressScreen(false);
		btnSyncOnClick(v);
	}

	public void btnSyncOnClick(View v) {
		CheckRequestEnableWifiAndWait(new StartSyncRunnable(this));
	}

	public void btnStopSyncOnClick(View v) {
		// Stopping goes through a broadcast of the service's stop intent rather than a direct
		// call.
		Intent intent = SyncService.getStopServiceIntent();
		sendBroadcast(intent);
	}

	@Override
	public void OnSyncFinished(DTError error) {
		// if sync was requested from the app
		if (syncRequested) {
			// Success and LastFakeDTError both count as a good result; for other errors the stored
			// CANCELLED status separates a user cancellation from a failure.
			if (error == DTError.DTERR_SUCCESS ||
					error == DTError.LastFakeDTError) {
				slidingPanelFragment.SetTipText(this.getString(R.string.tip_sync_ok));
				showSyncOkScreen();
			}
			else if (error == DTError.ERR_NO_RESPONSE) {
				showSyncError(this.getString(R.string.sync_conn_no_response));
			}
			else {
				SyncStatus status = Settings.getLastSyncStatus(this);

				if (status.equals(SyncStatus.CANCELLED)) {
					showSyncError(this.getString(R.string.sync_cancelled_by_user));
				}
				else {
					showSyncError(this.getString(R.string.sync_failed));
				}
			}

			// Cleared after handling, so any later result is ignored until another sync is
			// requested.
			syncRequested = false;
		}
	}

	@Override
	public Activity getActivity() {
		// Returns this activity so that ISyncFinishedListener callers can reach it.
		return this;
	}

	public void btnBrowseServerOnClick(View v) {
		CheckRequestEnableWifiAndWait(new OpenBrowseRunnable(this));


	}

	/**
	 * These static helpers let code outside the class reach the private hideAllFragments and the
	 * private flags; the two setters return the value just assigned.
	 */
	public static void hideAllFragmentsFor(MainActivity activity) {
		activity.hideAllFragments();
	}

	public static void updateProgress(MainActivity activity, int progress, String text) {
		activity.syncInProgressFragment.UpdateProgress(progress, text);
	}

	public static boolean setManagedFromServerMenuFlag(MainActivity activity, boolean value) {
		return activity.isManagedFromServerMenu = value;
	}

    public static boolean setSyncRequested(MainActivity activity) {
        return activity.syncRequested = true;
    }

    /**
     * Makes a later ReturnToPreviousScreen from the PIN screen reopen the find-server screen with
     * serverAdded true.
     */
    public void PrepareForInvalidPinIfServerWasAdded() {
		this.serverAdded = true;
	}

    public static void restoreScreen(MainActivity activity) {
        // Nothing is rebuilt in server-menu mode, since ShowMainScreen and back handling manage
        // that flow.
        if (!activity.isManagedFromServerMenu) {

            switch(activity.currentScreen) {

                // main screen
                case ConnectionState.MAIN: {
                    activity.ShowMainScreen();
                    break;
                }

                // searching screen
                case ConnectionState.FIND_SERVER: {
                    activity.ShowFindServerScreen(activity.serverAdded, false);
                    break;
                }

                // pin input
                case ConnectionState.ENTER_PIN: {
                    activity.ShowEnterPinScreen();
                    break;
                }

                // sync error ui and sync ok ui
                case ConnectionState.SYNC_IN_PROGRESS: case ConnectionState.SYNC_OK: {
                    activity.ShowSyncScreen();
                    break;
                }

                // loading screen
                case ConnectionState.LOADING: {
                    // restore only if service is working
                    if (Settings.getLastSyncStatus(activity).equals(SyncStatus.IN_PROGRESS)) {
                        // A sync still marked IN_PROGRESS is treated as requested here, so its
                        // result is handled by OnSyncFinished when it arrives.
                        activity.syncRequested = true;
						activity.ShowSyncScreen();
                        break;
                    }

					// Otherwise the loading screen is shown again and discovery restarts without
					// animation.
					activity.ShowLoadingScreen();
					activity.findServerFragment.ShowSearchingServersText();
					activity.findServerFragment.ResetSearchAnimations();
					activity.findServerFragment.StartDiscoveryWithoutAnimation();

                    break;
                }
            }
        }
    }

    public static PendingIntent getLaunchMainActivityPendingIntent(Context context) {
        Intent contextIntent = new Intent(context, MainActivity.class);
        // Request code 0 and flags 0 are used, so repeated calls for the same intent return an
        // equivalent PendingIntent.
        return PendingIntent.getActivity(context, 0, contextIntent, 0);
    }
}
