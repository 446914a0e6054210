/*
 * Opens a dialog for typing a server address when the host view is clicked, then passes that
 * address to the fragment's discovery through AddServerDialogClickListener. The prompt layout is
 * inflated anew on each click, so each dialog gets its own EditText, and that EditText is handed
 * to the dialog listener.
 */
package unnamed;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.commons.Utils;
import com.zalrodor.daemonsync.fragments.FindServerFragment;

public final class AddServerClickListener implements View.OnClickListener {
    final FindServerFragment fragment;

    public AddServerClickListener(FindServerFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.fragment.getActivity());
        // Inflated with no parent, so the view stays unattached until the dialog shows it.
        View promptView = layoutInflater.inflate(R.layout.add_server_prompt, null, false);
        Resources resources = this.fragment.getResources();
        final EditText addServerIpEditText = Utils.PrepareEditText(
                (EditText)promptView.findViewById(R.id.addServerIpEditText),
                resources.getString(R.string.define_ip_server),
                resources.getColor(R.color.black_semit_color),
                resources.getColor(R.color.red_logo_color),
                resources.getDrawable(R.drawable.default_edit_text)
        );

        // Only the first listener slot is filled. addServerIpEditText is read when a button fires,
        // not when the dialog opens.
        Utils.ShowCustomAlert(
                this.fragment.getActivity(),
                resources.getString(R.string.add_server),
                new AddServerDialogClickListener(this, addServerIpEditText),
                null,
                promptView);
    }
}
