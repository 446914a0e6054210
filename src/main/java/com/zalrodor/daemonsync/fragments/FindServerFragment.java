/*
 * Finds servers on the local network and starts authorization on the one the user picks. Discovery
 * runs on a DiscoveryThread, built either with no target address or with one IP, and each saved
 * server's IP is tried when the saved list is used. The thread reports through the
 * IServerDiscoveryListener callbacks, which post runnables to the UI thread to update the list and
 * labels. A click stops discovery, caches the server in MainActivity and starts
 * AuthorizationService. The service answers through MyResultReceiver, which picks a UI runnable by
 * result code. The views come from onCreateView, so Show, Hide and the static helpers need it to
 * have run first.
 */
package com.zalrodor.daemonsync.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.zalrodor.daemonsync.AuthorizationService;
import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.commons.AnimationHelper;
import com.zalrodor.daemonsync.commons.DTError;
import com.zalrodor.daemonsync.database.SQLiteController;
import com.zalrodor.daemonsync.interfaces.IOnIpEntered;
import com.zalrodor.daemonsync.interfaces.IServerClickedListener;
import com.zalrodor.daemonsync.interfaces.IServerDiscoveryListener;
import com.zalrodor.daemonsync.models.DiscoveredServer;
import com.zalrodor.daemonsync.models.DiscoveredServerList;
import com.zalrodor.daemonsync.threads.DiscoveryThread;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.software.shell.fab.ActionButton;

import unnamed.FlipTextOnAnimEnd;
import unnamed.FlipSubtextOnAnimEnd;
import unnamed.AddServerRunnable;
import unnamed.ResetSearchLabelsRunnable;
import unnamed.SearchFinishedRunnable;
import unnamed.RotateRepeatListener;
import unnamed.DiscoveredServerAdapter;
import unnamed.DiscoveryClickListener;
import unnamed.FindServerAnimationListener;
import unnamed.AddServerClickListener;
import unnamed.RestartDiscoveryRunnable;
import unnamed.ShowMainScreenRunnable;
import unnamed.ShowPinScreenRunnable;
import unnamed.ShowUnknownDeviceErrorRunnable;
import unnamed.ShowServerErrorWithSiteRunnable;
import unnamed.ShowInsufficientSpaceErrorRunnable;
import unnamed.ShowDeviceNameUsedErrorRunnable;
import unnamed.ShowServerBusyErrorRunnable;
import unnamed.ShowServerErrorAndSiteRunnable;

public class FindServerFragment extends Fragment implements
	IOnIpEntered, IServerClickedListener, IServerDiscoveryListener
{
    public static enum ServerAvailability
    {
	NONE, AVAILABLE, NOT_AVAILABLE
    }

    public TextView headerText;
    public TextView statusText;
    TextView siteLinkText;
    public ImageButton refreshButton;
    public ImageView searchIcon;
    ActionButton actionButton;

    View rootView;

    /**
     * Cleared to false here; no shown method sets it to true.
     */
    public boolean ready = false;
    /**
     * True while no search started by StartDiscovery is running; StartDiscovery does nothing
     * unless this is true, and StopDiscovery sets it back.
     */
    public boolean discoveryIdle = true;
    boolean serverSelected = false;

    /**
     * Wi-Fi identity captured when each discovery starts and copied into every DiscoveredServer
     * found.
     */
    String wifiSsid;
    String wifiBssid;
    boolean wifiConnected;

    /**
     * Null for a search with no target address, otherwise the IP being probed;
     * ShowNothingFoundText picks its message from this.
     */
    public String targetIp;

    /**
     * Looked up in onResume, so it can be null before that; most uses check for null.
     */
    public FoundServersListFragment serversListFragment;

    MyResultReceiver resultReceiver;
    /**
     * Set by AuthorizeOnCachedServer and cleared by StartDiscovery.
     */
    public boolean authorizingCachedServer = false;

    public ServerAvailability serverAvailability = ServerAvailability.NONE;

    DiscoveredServerList discoveredServers = null;
    public DiscoveredServerAdapter serverAdapter = null;
    DiscoveryThread discoveryThread;

    public SQLiteController database = null;
    DiscoveredServer selectedServer;
    /**
     * Set to false by saveSelectedServer once the selected server has been stored.
     */
    boolean shouldSaveServer = true;

    public FindServerFragment()
    {
	super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState)
    {
	rootView = inflater.inflate(R.layout.fragment_find_server_layout,
		container, false);

	searchIcon = (ImageView) rootView.findViewById(R.id.searchIcon);

	// The header, status text and refresh button are shared with the runnables and listeners, so
	// they stay reachable from the instance.
	headerText = ((TextView) rootView
		.findViewById(R.id.txtHeader));
	statusText = ((TextView) rootView.findViewById(R.id.statusText));

	siteLinkText = ((TextView) rootView.findViewById(R.id.txtSiteLink));
	// Makes links in the site text clickable.
	siteLinkText.setMovementMethod(LinkMovementMethod.getInstance());

	refreshButton = ((ImageButton) rootView
		.findViewById(R.id.findServersButton));
	refreshButton.setOnClickListener(new DiscoveryClickListener(this));

	actionButton = (ActionButton) rootView.findViewById(R.id.fabButton);
	actionButton.setOnClickListener(new AddServerClickListener(this));

	return rootView;
    }

    @Override
    public void onStart()
    {
	super.onStart();
    }

    @Override
    public void onResume()
    {
	super.onResume();

	serversListFragment = (FoundServersListFragment) getFragmentManager()
		.findFragmentById(R.id.serversList);
    }

    public void Show()
    {
	rootView.setVisibility(View.VISIBLE);
	refreshButton.clearAnimation();
	refreshButton.setVisibility(View.VISIBLE);
	headerText.clearAnimation();
	headerText.setVisibility(View.VISIBLE);
	// Bounces the status text in over 700 ms; the other views are shown without animation.
	new AnimationHelper().PlayYoyoAnimation(this.statusText, true,
		Techniques.BounceIn, 700, false);

	actionButton.setVisibility(View.VISIBLE);

	searchIcon.setVisibility(View.VISIBLE);
    }

    public void ShowInstantly()
    {
	rootView.setVisibility(View.VISIBLE);

	if (serversListFragment != null && serversListFragment.getView() != null)
	{
	    serversListFragment.getView().setVisibility(View.VISIBLE);
	}

	refreshButton.setVisibility(View.VISIBLE);
	actionButton.setVisibility(View.VISIBLE);
	headerText.setVisibility(View.VISIBLE);
	statusText.setVisibility(View.VISIBLE);
	siteLinkText.setVisibility(View.VISIBLE);
	searchIcon.setVisibility(View.VISIBLE);
    }

    public void Hide()
    {
	hideFoundServersList();
	HideRefreshButton();

	// Skips the zoom-out when the status text is already invisible, so a repeated Hide does not
	// animate again.
	if (statusText.getVisibility() != View.INVISIBLE)
	{
	    new AnimationHelper().PlayYoyoAnimation(this.statusText, true,
		    Techniques.ZoomOut, 700, true);
	}

	searchIcon.setVisibility(View.INVISIBLE);

	actionButton.setVisibility(View.INVISIBLE);
    }

    public void HideInstantly()
    {
	if (serversListFragment != null && serversListFragment.getView() != null)
	{
	    serversListFragment.getView().setVisibility(View.INVISIBLE);
	}

	refreshButton.clearAnimation();
	refreshButton.setVisibility(View.INVISIBLE);
	actionButton.setVisibility(View.INVISIBLE);
	headerText.setVisibility(View.INVISIBLE);

	statusText.setVisibility(View.INVISIBLE);
	siteLinkText.setVisibility(View.INVISIBLE);
	searchIcon.setVisibility(View.INVISIBLE);
    }

    public void SetDefaultHeaderText()
    {
	statusText.setText(this.getString(R.string.dt_searching_for_servers));
	siteLinkText.setVisibility(View.INVISIBLE);
    }

    public void SetErrorText(String errorMessage)
    {
	// hideFoundServersList checks for null again, so this outer check only saves a call.
	if (serversListFragment != null)
	{
	    hideFoundServersList();
	}

	animateStatusText(errorMessage);
    }

    public void ShowSiteLink()
    {
	siteLinkText.setVisibility(View.VISIBLE);
    }

    public void ShowNothingFoundText()
    {
	if (serversListFragment != null)
	{
	    hideFoundServersList();
	}

	String message = "";
	// With no target IP the message covers the whole local network; otherwise the IP is put into
	// the format string.
	if (targetIp == null)
	{
	    message = this.getResources().getString(
		    R.string.dt_no_daemonsync_on_your_local_network_found)
		    .toString();
	}
	else
	{
	    message = String
		    .format(this.getResources().getString(
			    R.string.dt_no_servers_found_for_ip),
			    targetIp);
	}

	ShowSiteLink();

	animateStatusText(message);
    }

    public void ShowSearchingServersText()
    {
	animateStatusText(this.getString(R.string.dt_searching_for_servers));
    }

    public void StartDiscovery(boolean ignoreCache, boolean forceSearch)
    {
	if (discoveryIdle)
	{
	    // A fresh database handle, list and adapter are made on every start, so servers from an
	    // earlier search are dropped.
	    initDiscoveryState();

	    authorizingCachedServer = false;

	    // Resets the UI for a new search on the UI thread before any thread is started.
	    this.getActivity().runOnUiThread(new RestartDiscoveryRunnable(this));

	    // forceSearch always runs a fresh search; otherwise saved servers are tried first unless
	    // ignoreCache is set or the database holds none.
	    if (forceSearch)
	    {
		startSearching();
	    }
	    else
	    {
		if (!database.getAllDiscoveredServers().isEmpty()
			&& !ignoreCache)
		{
		    startDiscoveryFromSaved();
		}
		else
		{
		    startSearching();
		}
	    }
	}
    }

    public void StartDiscoveryWithoutAnimation()
    {
	// Skips the discoveryIdle check and the restart runnable, and hides the search icon and
	// refresh button before probing saved servers.
	initDiscoveryState();

	searchIcon.setVisibility(View.INVISIBLE);
	refreshButton.setVisibility(View.INVISIBLE);

	startDiscoveryFromSaved();
    }

    private void initDiscoveryState()
    {
	database = new SQLiteController(this.getActivity()
		.getApplicationContext());
	discoveredServers = new DiscoveredServerList();
	serverAdapter = new DiscoveredServerAdapter(this.getActivity()
		.getApplicationContext(), discoveredServers);
	serverAdapter.clickListener = this;
    }

    private void startSearching()
    {
	animateHeaderText(this.getResources().getString(
		R.string.dt_searching_for_servers_title));
	startDiscoveryThread(null);
	// Only this path marks discovery as busy; starting from saved servers leaves discoveryIdle as
	// it was.
	discoveryIdle = false;
    }

    private void startDiscoveryFromSaved()
    {
	// startDiscoveryThread stops any thread it already holds, so each pass replaces the thread
	// started for the server before.
	for (DiscoveredServer server : database.getAllDiscoveredServers())
	{
	    startDiscoveryThread(server.getIp());
	}
    }

    private void animateHeaderText(String newText)
    {
	YoYo.with(Techniques.FlipOutX).duration(500)
		.withListener(new FlipTextOnAnimEnd(this, newText))
		.playOn(headerText);
    }

    private void animateStatusText(String newText)
    {
	// The text is made visible first so the flip-out animation can be seen even when it was
	// hidden.
	statusText.setVisibility(View.VISIBLE);
	YoYo.with(Techniques.FlipOutX).duration(500)
		.withListener(new FlipSubtextOnAnimEnd(this, newText))
		.playOn(statusText);
    }

    public void StopDiscovery()
    {
	// Marked idle before the check, so the flag is set even when there is no live thread to stop.
	discoveryIdle = true;
	if (discoveryThread != null && !discoveryThread.isInterrupted()
		&& discoveryThread.getState() != Thread.State.TERMINATED)
	{
	    discoveryThread.interrupt();
	    // Detaching the listener means an interrupted thread that ends later does not call back
	    // into this fragment; the field is cleared only when a live thread was stopped.
	    discoveryThread.setListener(null);
	    discoveryThread = null;
	}
    }

    private void startDiscoveryThread(String ip)
    {
	WifiManager wifiManager = (WifiManager) this.getActivity()
		.getSystemService(Context.WIFI_SERVICE);

	if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
	{
	    WifiInfo info = wifiManager.getConnectionInfo();
	    String ssid = info.getSSID();
	    if (ssid != null)
	    {
		// Android reports the SSID wrapped in double quotes, so "\"HomeNet\"" is stored as
		// HomeNet; if no SSID is returned, wifiSsid keeps its old value.
		ssid = ssid.replace("\"", "");
		wifiSsid = ssid;
	    }

	    wifiBssid = info.getBSSID();
	    wifiConnected = true;
	}
	else
	{
	    // Without enabled Wi-Fi, wifiSsid and wifiBssid keep their old values and only this flag
	    // changes.
	    wifiConnected = false;
	}

	targetIp = ip;

	if (serverAdapter != null)
	{
	    // The adapter is cleared before each thread starts, so results shown come only from the
	    // new search.
	    serverAdapter.clear();
	}

	Resources resources = getResources();

	if (discoveryThread != null)
	{
	    StopDiscovery();
	}

	// Broadcast port, TCP port and timeout all come from integer resources; ip may be null.
	discoveryThread = new DiscoveryThread(
		resources.getInteger(R.integer.dt_default_broadcast_port),
		resources.getInteger(R.integer.dt_tcp_port),
		resources.getInteger(R.integer.dt_timeout), ip);

	discoveryThread.setListener(this);
	discoveryThread.start();
    }

    @Override
    public void OnServerDiscovered(String serverId, String serverName,
	    String address, int port)
    {
	// Runs on the discovery thread, so the server is built here and added to the list by a
	// runnable on the UI thread.
	DiscoveredServer server = new DiscoveredServer(serverId, address, port,
		serverName, wifiSsid, wifiBssid);

	// A fragment no longer attached to an activity drops the result.
	if (this.getActivity() != null)
	{
	    this.getActivity().runOnUiThread(new AddServerRunnable(this, server));
	}
    }

    @Override
    public void OnServerDiscoveryStarted()
    {
	if (this.getActivity() != null)
	{
	    this.getActivity().runOnUiThread(
		    new ResetSearchLabelsRunnable(this));
	}
    }

    @Override
    public void OnServerDiscoveryFinished(boolean forcedStop)
    {
	// Stopping first makes discoveryIdle true, so a new StartDiscovery is accepted once the finish
	// is reported.
	StopDiscovery();

	if (this.getActivity() != null)
	{
	    this.getActivity().runOnUiThread(
		    new SearchFinishedRunnable(this, forcedStop));
	}
    }

    @Override
    public void OnServerClicked(DiscoveredServer server)
    {
	StopDiscovery();
	selectedServer = server;
	((MainActivity) this.getActivity()).CacheClickedServer(server);
	((MainActivity) this.getActivity()).ShowLoadingScreen();
	// The first attempt sends an empty PIN; a bad-PIN reply from the service leads to the PIN
	// screen.
	AuthorizeOnServer(selectedServer, "");
    }

    public void AuthorizeOnServer(DiscoveredServer server, String pin)
    {
	// A new receiver per request, so each result is tied to the fragment that asked for it.
	resultReceiver = new MyResultReceiver(this);

	int screenWidth = 0;
	int screenHeight = 0;

	// Display.getSize exists from API 13 (HONEYCOMB_MR2); older devices use the older getWidth and
	// getHeight.
	if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
	{
	    Display display = this.getActivity().getWindowManager()
		    .getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    screenWidth = size.x;
	    screenHeight = size.y;
	}
	else
	{
	    Display display = this.getActivity().getWindowManager()
		    .getDefaultDisplay();
	    screenWidth = display.getWidth();
	    screenHeight = display.getHeight();
	}

	Intent authIntent = new Intent(this.getActivity()
		.getApplicationContext(), AuthorizationService.class);
	// The server goes in as an extra, so DiscoveredServer must be Parcelable or Serializable.
	authIntent.putExtra("server", server);
	authIntent.putExtra("pin", pin);
	authIntent.putExtra("receiver", resultReceiver);
	authIntent.putExtra("screenWidth", screenWidth);
	authIntent.putExtra("screenHeight", screenHeight);

	this.getActivity().startService(authIntent);
    }

    public void AuthorizeOnCachedServer(String pin)
    {
	// Set before the request so the flag is already true when a result comes back.
	authorizingCachedServer = true;
	AuthorizeOnServer(((MainActivity) this.getActivity())
		.GetCachedServer(), pin);
    }

    @Override
    public void OnIpEntered(String ip)
    {
	// A manually entered IP replaces any running search with one aimed at that address.
	StopDiscovery();
	startDiscoveryThread(ip);
    }

    private void hideFoundServersList()
    {
	if (serversListFragment != null && serversListFragment.getView() != null)
	{
	    serversListFragment.getView().setVisibility(View.INVISIBLE);
	    // Also made unclickable so the hidden list cannot take taps.
	    serversListFragment.getView().setClickable(false);
	}
    }

    public static void startDiscoveryFor(FindServerFragment instance, String ip)
    {
	instance.startDiscoveryThread(ip);
    }

    public static void hideServersList(FindServerFragment instance)
    {
	instance.hideFoundServersList();
    }

    public static void showStatusTextFor(FindServerFragment instance, String newText)
    {
	instance.animateStatusText(newText);
    }

    public static void showServersList(FindServerFragment instance)
    {
	// The list is shown only while the refresh button is visible; otherwise the call does nothing.
	if (instance.refreshButton.getVisibility() == View.VISIBLE)
	{
	    if (instance.serversListFragment != null
		    && instance.serversListFragment.getView() != null)
	    {
		instance.serversListFragment.getView().setVisibility(
			View.VISIBLE);
		instance.serversListFragment.getView().setClickable(true);

		new AnimationHelper().PlayYoyoAnimation(
			instance.serversListFragment.getView(), true,
			Techniques.BounceIn, 700, false);
	    }
	}
    }

    public static void showHeaderTextFor(FindServerFragment instance,
	    String newText)
    {
	instance.animateHeaderText(newText);
    }

    /**
     * Stores the server chosen in OnServerClicked, so it needs a click to have happened first.
     */
    public static void saveSelectedServer(FindServerFragment instance)
    {
	instance.shouldSaveServer = false;
	instance.database.addDiscoveredServer(instance.selectedServer);
    }

    public static void startRefreshAnimation(final FindServerFragment instance)
    {
	instance.refreshButton.setVisibility(View.VISIBLE);

	// Any earlier animation is cancelled and removed first so a new rotation does not stack on an
	// old one.
	if (instance.refreshButton.getAnimation() != null)
	{
	    instance.refreshButton.getAnimation().cancel();
	    instance.refreshButton.getAnimation().reset();
	    instance.refreshButton.setAnimation(null);
	}

	// Spins the refresh button about its centre, one full turn per 1200 ms, with no end.
	RotateAnimation rotate = new RotateAnimation(0, 360,
		Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
		0.5f);
	rotate.setDuration(1200);
	rotate.setInterpolator(new LinearInterpolator());
	rotate.setRepeatCount(Animation.INFINITE);
	rotate.setAnimationListener(new RotateRepeatListener(instance, rotate));

	instance.refreshButton.startAnimation(rotate);

	instance.searchIcon.setVisibility(View.VISIBLE);

	// The search icon grows from 1 to 2 times its size on both axes over 1200 ms with quad easing.
	AnimatorSet scaleYSet = new AnimatorSet();
	scaleYSet.play(Glider
		.glide(Skill.QuadEaseIn, 1200, ObjectAnimator.ofFloat(
			instance.searchIcon, "scaleY", 1, 2)));
	scaleYSet.setDuration(1200);

	scaleYSet.start();

	AnimatorSet scaleXSet = new AnimatorSet();
	scaleXSet.play(Glider
		.glide(Skill.QuadEaseIn, 1200, ObjectAnimator.ofFloat(
			instance.searchIcon, "scaleX", 1, 2)));
	scaleXSet.setDuration(1200);

	scaleXSet.start();

	// At the same time the icon fades from opaque to clear every 1200 ms, forever; its listener is
	// handed both scale sets.
	Animation fade = new AlphaAnimation(1.0f, 0.0f);
	fade.setInterpolator(new DecelerateInterpolator());
	fade.setRepeatCount(Animation.INFINITE);
	fade.setDuration(1200);
	fade.setAnimationListener(new FindServerAnimationListener(instance,
		scaleXSet, scaleYSet));

	instance.searchIcon.setAnimation(fade);
	instance.searchIcon.getAnimation().start();
    }

    public void HideRefreshButton()
    {
	if (refreshButton.getVisibility() != View.INVISIBLE)
	{
	    new AnimationHelper().PlayYoyoAnimation(refreshButton, true,
		    Techniques.ZoomOut, 700, true);
	    new AnimationHelper().PlayYoyoAnimation(refreshButton, true,
		    Techniques.ZoomOut, 700, true);
	    new AnimationHelper().PlayYoyoAnimation(headerText, true,
		    Techniques.ZoomOut, 700, true);
	}
    }

    /**
     * Receives results from AuthorizationService and maps each result code to a UI runnable.
     */
    public static class MyResultReceiver extends ResultReceiver
    {
	public final FindServerFragment instance;

	public MyResultReceiver(FindServerFragment instance)
	{
	    // With a null handler, onReceiveResult runs on whatever thread delivers the result, so
	    // each branch posts to the UI thread.
	    super(null);
	    this.instance = instance;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData)
	{
	    // Results that arrive after the fragment has left its activity are dropped.
	    if (instance.getActivity() != null)
	    {
		if (resultCode == DTError.DTERR_SUCCESS.getValue())
		{
		    instance.getActivity().runOnUiThread(
			    new ShowMainScreenRunnable(this));
		}
		else if (resultCode == DTError.AUTHERR_BADPINCODE.getValue())
		{
		    instance.getActivity().runOnUiThread(
			    new ShowPinScreenRunnable(this));
		}
		else if (resultCode == DTError.AUTHERR_UNKNOWNDEVICE.getValue())
		{
		    instance.getActivity().runOnUiThread(
			    new ShowUnknownDeviceErrorRunnable(this));
		}
		else if (resultCode == DTError.ERR_NO_RESPONSE.getValue())
		{
		    // For no response and for any code not listed, resultData is passed on to the
		    // runnable.
		    instance.getActivity().runOnUiThread(
			    new ShowServerErrorWithSiteRunnable(this,
				    resultData));
		}
		else if (resultCode == DTError.FSERR_FREESPACE.getValue())
		{
		    instance.getActivity().runOnUiThread(
			    new ShowInsufficientSpaceErrorRunnable(this));
		}
		else if (resultCode == DTError.AUTHERR_BADDEVICENAME.getValue())
		{
		    instance.getActivity().runOnUiThread(
			    new ShowDeviceNameUsedErrorRunnable(this));
		}
		else if (resultCode == DTError.DTERR_BUSY.getValue())
		{
		    instance.getActivity().runOnUiThread(
			    new ShowServerBusyErrorRunnable(this));
		}
		else
		{
		    instance.getActivity().runOnUiThread(
			    new ShowServerErrorAndSiteRunnable(this,
				    resultData));
		}
	    }
	}
    }

    public void ResetSearchAnimations()
    {
	// Stops the search icon and refresh button animations and hides the icon; the refresh button
	// stays visible.
	searchIcon.clearAnimation();
	searchIcon.setVisibility(View.INVISIBLE);
	refreshButton.clearAnimation();
    }
}
