/*
 * Shows a PIN entry screen for the server cached in MainActivity. Views are looked up and
 * listeners attached in onResume, so Show, Hide and the static helpers need onResume to have run
 * first. Show and Hide slide the whole view in or out and record the result in visible, which
 * makes repeated calls do nothing. Header changes go through animateHeaderText, which flips the
 * header out and hands the new text to an end listener. A wrong PIN sets pinIncorrect, shows an
 * error header, turns the PIN text red and shakes the field.
 */
package com.zalrodor.daemonsync.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.commons.AnimationHelper;

import unnamed.PinFocusChangeListener;
import unnamed.PinSubmitClickListener;
import unnamed.PinAnimationEndListener;

public class EnterPinFragment extends Fragment
{
    public TextView headerText;
    public EditText pinEditText;
    Button submitButton;
    /**
     * Set to true by showPinError; no code here sets it back to false.
     */
    public boolean pinIncorrect;
    /**
     * Guards Show and Hide so each slide animation plays only when the visibility really changes.
     */
    boolean visible;
    View rootView;

    public EnterPinFragment()
    {
	super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState)
    {
	rootView = inflater.inflate(R.layout.activity_client_auth, container,
		false);

	return rootView;
    }

    @Override
    public void onPause()
    {
	// On pause, MainActivity is told the screen is no longer managed from the server menu.
	super.onPause();

	((MainActivity) this.getActivity()).SetIsManagedFromServerMenu(false);
    }

    @Override
    public void onResume()
    {
	super.onResume();

	// Views are fetched on every resume rather than in onCreateView, so these fields stay null
	// until the first onResume.
	headerText = ((TextView) rootView.findViewById(R.id.pinHeaderTextView));
	updateServerName();

	pinEditText = ((EditText) rootView.findViewById(R.id.clientPinText));
	pinEditText.setOnFocusChangeListener(new PinFocusChangeListener(this));

	submitButton = (Button) rootView.findViewById(R.id.clientAuthSubmitBtn);
	submitButton.setOnClickListener(new PinSubmitClickListener(this));
    }

    public void Show()
    {
	if (!visible)
	{
	    rootView.setVisibility(View.VISIBLE);
	    headerText.setVisibility(View.VISIBLE);
	    updateServerName();
	    pinEditText.setVisibility(View.VISIBLE);
	    // Resets the PIN colour to green, undoing the red set by showPinError.
	    setPinTextColor(R.color.dt_accent_color_green);
	    submitButton.setVisibility(View.VISIBLE);
	    // Pre-fills the PIN box from a string resource each time the screen is shown.
	    pinEditText.setText(getResources().getString(
		    R.string.dt_last_input_pin_value));

	    // Slides the root view up over 700 ms.
	    new AnimationHelper().PlayYoyoAnimation(this.rootView, true,
		    Techniques.SlideInUp, 700, false);

	    visible = true;

	    updateServerName();
	}
    }

    public void Hide()
    {
	if (visible)
	{
	    new AnimationHelper().PlayYoyoAnimation(this.rootView, true,
		    Techniques.SlideOutDown, 700, true);
	    visible = false;
	}
    }

    public void HideInstantly()
    {
	// Hides at once with no animation, but still clears visible so a later Show animates again.
	this.rootView.setVisibility(View.INVISIBLE);
	visible = false;
    }

    /**
     * The static helpers let other classes reach this instance's private members; they all need an
     * instance that has been resumed.
     */
    public static void setHeaderTextColor(EnterPinFragment instance, int colorId)
    {
	instance.headerText.setTextColor(instance.getResources().getColor(
		colorId));
    }

    public static void showServerNameFor(EnterPinFragment instance)
    {
	instance.updateServerName();
    }

    private void updateServerName()
    {
	// If no server is cached, the header keeps its current text.
	if (((MainActivity) this.getActivity()).GetCachedServer() != null)
	{
	    animateHeaderText(
		    String.format(
			    this.getString(R.string.dt_enter_pin_for__Format),
			    ((MainActivity) this.getActivity())
				    .GetCachedServer().getName()), false);
	}
    }

    public void HandleIncorrectPin()
    {
	// showPinError also calls showPinErrorMessage, so the error header animation is started twice
	// here.
	showPinErrorMessage();
	showPinError();
    }

    public static void showDefaultHeader(EnterPinFragment instance)
    {
	instance.animateHeaderText(
		instance.getString(R.string.dt_enter_your_pin), false);
    }

    public static void resetPinColor(EnterPinFragment instance)
    {
	instance.setPinTextColor(R.color.dt_default_text_color);
    }

    public static void showIncorrectPin(EnterPinFragment instance)
    {
	instance.showPinError();
    }

    private void showPinErrorMessage()
    {
	// Unlike updateServerName, this reads the cached server's name without a null check.
	animateHeaderText(
		String.format(
			this.getString(R.string.dt_incorrect_pin__Format),
			((MainActivity) this.getActivity()).GetCachedServer()
				.getName()), true);
    }

    private void showPinError()
    {
	pinIncorrect = true;
	showPinErrorMessage();
	setPinTextColor(R.color.dt_error_red_attr);
	new AnimationHelper().PlayYoyoAnimation(this.pinEditText, true,
		Techniques.Shake, 500, false);
    }

    private void setPinTextColor(int colorId)
    {
	pinEditText.setTextColor(this.getResources().getColor(colorId));
    }

    private void animateHeaderText(String newText, boolean isPinError)
    {
	// Flips the header out over 300 ms; the listener is given the new text and the inverse of
	// isPinError.
	YoYo.with(Techniques.FlipOutX).duration(300)
		.withListener(new PinAnimationEndListener(this, newText, !isPinError))
		.playOn(headerText);
    }
}
