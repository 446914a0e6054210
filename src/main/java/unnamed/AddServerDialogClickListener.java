/*
 * Starts server discovery for the address typed in the add-server prompt once a dialog button is
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zalrodor.daemonsync.fragments.FindServerFragment;

final class AddServerDialogClickListener implements DialogInterface.OnClickListener {
    final AddServerClickListener parent;
    final EditText input;

    AddServerDialogClickListener(AddServerClickListener parent, EditText input){
        this.parent = parent;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which){
        // The which argument is not checked, so any button wired to this listener triggers
        // discovery. The text is read at click time.
        FindServerFragment.startDiscoveryFor(parent.fragment, this.input.getText().toString());
    }
}
