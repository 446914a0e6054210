/*
 * Swaps a fragment into a container of MainActivity with a single replace transaction.
 */
package com.zalrodor.daemonsync.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zalrodor.daemonsync.activities.MainActivity;

public class FragmentHelper
{
    public static void PlaceFragment(Context context, Fragment fragment, int place)
    {
	// The context must be a MainActivity; any other type makes this cast throw ClassCastException.
	FragmentTransaction transaction = ((MainActivity) context)
		.getSupportFragmentManager().beginTransaction();

	transaction.replace(place, fragment);
	// commit schedules the swap rather than doing it at once, and throws if called after the
	// activity has saved its state.
	transaction.commit();
    }
}
