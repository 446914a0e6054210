package unnamed;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class ServerRowHolder
{

  RelativeLayout layout;
  TextView nameView;
  TextView ipView;

  private ServerRowHolder()
  {
  }

  /**
   * The byte argument is ignored. It only exposes the private constructor within the package.
   */
  ServerRowHolder(byte byte0)
  {
    this();
  }
}
