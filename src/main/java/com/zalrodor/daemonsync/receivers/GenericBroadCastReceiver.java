/*
 * Wraps one BroadcastReceiver that listens for a list of intent actions and passes every matching
 * intent to all subscribed listeners. Actions must be added with addAction before Register,
 * because the filter is built only at that point.
 */
package com.zalrodor.daemonsync.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalrodor.daemonsync.interfaces.IGenericActionListener;

import java.util.LinkedList;

public class GenericBroadCastReceiver extends BroadcastReceiver {
	private Context context;
	private LinkedList listeners;
	private LinkedList actions;

	public GenericBroadCastReceiver(Context context) 
	{
		super();
		this.context = context;
		actions = new LinkedList();
		listeners  = new LinkedList();
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) 
	{

        // Listeners run in subscription order and see every intent. A listener subscribed twice
        // runs twice.
        for(final Object listenerObject : listeners){
            IGenericActionListener listener = (IGenericActionListener)listenerObject;
            listener.OnGenericBroadCastReceived(intent);
        }

	}
	
	public void Register()
	{
        IntentFilter intentFilter = new IntentFilter();

        for(Object action : actions){
            intentFilter.addAction((String)action);
        }

        context.registerReceiver(this, intentFilter);
    }
	
	public void Unregister()
	{
		// Android throws when unregistering a receiver that is not registered, so the exception is
		// swallowed here.
		try{
			context.unregisterReceiver(this);
		}catch(Exception ex)
		{
		}
	}
	
	public void Subscribe(IGenericActionListener listener)
	{
		listeners.add(listener);
	}

	public void addAction(String action){
		actions.add(action);
	}
	
}
