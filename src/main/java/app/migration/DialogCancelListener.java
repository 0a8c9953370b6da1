package app.migration;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that only dismisses its dialog, matching DialogDismissListener.
 */
public final class DialogCancelListener implements View.OnClickListener {
  public final Dialog dialog;

  public DialogCancelListener(Dialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    dialog.dismiss();
  }
}
