/*
 * Checks a submitted PIN's length. It either passes the PIN to the FindServerFragment found by the
 * find_server id, for authorization on the cached server, or shows the incorrect-PIN state.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.fragments.EnterPinFragment;
import com.zalrodor.daemonsync.fragments.FindServerFragment;

public final class PinSubmitClickListener implements View.OnClickListener {
    final EnterPinFragment fragment;

    public PinSubmitClickListener(EnterPinFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String enteredPin = this.fragment.pinEditText.getText().toString();
        this.fragment.pinEditText.clearFocus();

        // Only exactly four characters go through: "123" or "12345" takes the else branch. The
        // content isn't checked, so "abcd" passes.
        if (enteredPin.length() == 4)
        {
            // Set before authorizing. PinFocusChangeListener reads it on the next focus gain to
            // show the server name again.
            this.fragment.pinIncorrect = true;
            EnterPinFragment.showDefaultHeader(this.fragment);
            ((FindServerFragment)this.fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.find_server)).AuthorizeOnCachedServer(enteredPin);
        }
        else{
            EnterPinFragment.showIncorrectPin(this.fragment);
        }
    }
}
