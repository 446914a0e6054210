/*
 * Dialog that asks for a server IP address, prefilled with the last searched IP from Settings. Add
 * checks the text as an IP address, stores it through Settings.setServerIp, reports it to the
 * hosting activity through IOnIpEntered and closes the dialog. Invalid text only shows a toast and
 * keeps the dialog open. The activity must implement IOnIpEntered, which onAttach checks.
 */
package com.zalrodor.daemonsync.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.interfaces.IOnIpEntered;

public class IpAddressDialogFragment extends DialogFragment
        implements View.OnClickListener{
    private EditText ipEditText;
    IOnIpEntered ipListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ip_address, container);
        view.findViewById(R.id.btnAdd).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        ipEditText = (EditText)view.findViewById(R.id.etIP);
        String searchedIP = Settings.getSearchedServerIp(getActivity());
        ipEditText.setText(searchedIP);
        getDialog().setTitle(getString(R.string.tipLookingForServer));
        return view;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            // The cast fails on attach when the activity lacks the interface, and the exception is
            // rethrown with a message naming the activity.
            ipListener = (IOnIpEntered)activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement IOnIpEntered");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the dialog keeps no reference to the activity after it leaves.
        this.ipListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                btnAddOnClick();
                break;
            case R.id.btnCancel:
                btnCancelOnClick();
                break;
        }
    }

    public void btnAddOnClick()
    {
        String ip = ipEditText.getText().toString();
        // Patterns.IP_ADDRESS accepts four dot-separated numbers; anything else, including an
        // empty field, leads to the error toast.
        if (Patterns.IP_ADDRESS.matcher(ip).matches())
        {
            // The IP is saved before the listener is called, so the listener can read it back from
            // Settings.
            Settings.setServerIp(getActivity(), ip);
            this.ipListener.OnIpEntered(ip);
            dismiss();
        }
        else
        {
            Toast.makeText(getActivity(), getResources().getString(R.string.IncorrectIpMessage), Toast.LENGTH_SHORT).show();
        }
    }

    public void btnCancelOnClick()
    {
        dismiss();
    }
}
