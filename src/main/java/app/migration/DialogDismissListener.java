package app.migration;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that dismisses the given dialog, whichever view was clicked.
 */
public final class DialogDismissListener implements View.OnClickListener {
  public final Dialog dialog;

  public DialogDismissListener(Dialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    dialog.dismiss();
  }
}
