/*
 * Caches one row's child views so getView can take them back from the view tag.
 */
package unnamed;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class ServerRowHolder
{

  RelativeLayout layout;
  TextView nameView;
  TextView ipView;
}
