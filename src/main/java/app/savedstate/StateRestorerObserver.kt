package app.savedstate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Lets the restorer save state only while its owner is started. */
internal class StateRestorerObserver(private val restorer: StateRestorer) : LifecycleEventObserver {
  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    if (event == Lifecycle.Event.ON_START) {
      restorer.enabled = true
    } else if (event == Lifecycle.Event.ON_STOP) {
      restorer.enabled = false
    }
  }
}
