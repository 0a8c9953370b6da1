/*
 * Mode 0 clears LoginActivity.suppressClick, undoing the flag that LoginLongClickListener sets.
 * Any other mode sets a CarouselLayoutManager's alignment to its current value again.
 */
package app.migration;

import com.obdafen.authenticator.uicomponents.LoginActivity;
import com.google.android.material.carousel.CarouselLayoutManager;

public final class LoginResetRunnable implements Runnable {
  public final int mode;
  public final Object target;

  public LoginResetRunnable(int mode, Object target) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        ((LoginActivity) target).suppressClick = false;
        return;

      default:
        var manager = (CarouselLayoutManager) target;
        manager.setCarouselAlignment(manager.getCarouselAlignment());
    }
  }
}
