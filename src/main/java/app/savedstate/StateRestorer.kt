/*
 * Guards attaching state restoration to a SavedStateRegistryOwner. attach is allowed only once and
 * only while the owner's lifecycle is still INITIALIZED, and it runs onAttach before registering a
 * StateRestorerObserver for this instance and marking itself attached.
 */
package app.savedstate

import android.os.Bundle
import a7.b_2
import androidx.lifecycle.Lifecycle
import androidx.savedstate.SavedStateRegistryOwner

internal class StateRestorer(
  private val owner: SavedStateRegistryOwner,
  private val onAttach: () -> Unit
) {

  private var attached = false
  private var savedState: Bundle? = null
  var restored = false

  private val pending = b_2(5)
  private val savedProviders = mutableMapOf<String, Any>()

  var enabled: Boolean = true

  fun attach() {
    check(owner.lifecycle.currentState == Lifecycle.State.INITIALIZED) {
      "Restarter must be created only during owner's initialization stage"
    }
    check(!attached) { "SavedStateRegistry was already attached." }

    onAttach()

    owner.lifecycle.addObserver(StateRestorerObserver(this))
    attached = true
  }
}
