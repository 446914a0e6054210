/*
 * Prepares the PIN field each time it gains focus. It freezes the field's width, resets its
 * colour, shows the server name again after a wrong PIN and clears the typed digits. Losing focus
 * does nothing.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.fragments.EnterPinFragment;

public final class PinFocusChangeListener implements View.OnFocusChangeListener{
    final EnterPinFragment fragment;

    public PinFocusChangeListener(EnterPinFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean focusIn) {
        if (focusIn){
            // Minimum and maximum are both set to the current width, so clearing or retyping text
            // cannot change the field's size.
            this.fragment.pinEditText.setMinimumWidth(this.fragment.pinEditText.getWidth());
            this.fragment.pinEditText.setMaxWidth(this.fragment.pinEditText.getWidth());
            this.fragment.pinEditText.setMinWidth(this.fragment.pinEditText.getWidth());
            EnterPinFragment.resetPinColor(this.fragment);

            if (this.fragment.pinIncorrect){
                EnterPinFragment.showServerNameFor(this.fragment);
            }

            this.fragment.pinEditText.getText().clear();
        }
    }
}
