/*
 * Imitates a hint by writing the hint text into an EditText in a separate colour whenever the
 * field is empty, and removing it when the field gains focus while it still shows that text.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

public final class HintFocusListener implements View.OnFocusChangeListener {
    final EditText editText;
    final String hintText;
    final int hintTextColor;
    final int textColor;

    public HintFocusListener(EditText editText, String hintText, int textColor, int hintTextColor){
        this.editText = editText;
        this.hintText = hintText;
        this.textColor = textColor;
        this.hintTextColor = hintTextColor;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        String currentString = this.editText.getText().toString();
        if(!currentString.isEmpty()){
            // Text equal to the hint is treated as the hint, so text typed to match the hint
            // exactly is cleared on the next focus gain.
            if(hasFocus && currentString.equals(this.hintText)){
                this.editText.getText().clear();
                this.editText.setTextColor(this.textColor);
            }
        }
        else{
            // An empty field is refilled with the hint on both focus gain and focus loss.
            this.editText.setText(this.hintText);
            this.editText.setTextColor(this.hintTextColor);
        }
    }
}
