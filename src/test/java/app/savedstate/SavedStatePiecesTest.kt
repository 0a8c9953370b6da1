/*
 * Covers two pieces of saved-state handling. One is when StateRestorer.attach may run on a minimal
 * SavedStateRegistryOwner. The other is StateStore.put updating both its map and any flow
 * registered for the written key.
 */
package app.savedstate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import app.state.StateStore
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SavedStatePiecesTest {
    /**
     * The lifecycle registry can be moved forward by hand, and the saved-state registry comes from
     * the owner's own controller.
     */
    private class Owner : SavedStateRegistryOwner {
        val registry = LifecycleRegistry(this)
        private val controller = SavedStateRegistryController.create(this)
        override fun getLifecycle(): Lifecycle = registry
        override fun getSavedStateRegistry(): SavedStateRegistry = controller.savedStateRegistry
    }

    @Test
    fun restorerAttachesOnceAndOnlyBeforeTheOwnerStarts() {
        val owner = Owner()
        var attached = 0
        // The lambda counts how many times attach runs the restore step.
        val restorer = StateRestorer(owner) { attached++ }
        restorer.attach()
        assertEquals(1, attached)
        // A second attach on the same restorer fails with this message and doesn't run the lambda
        // again.
        assertEquals("SavedStateRegistry was already attached.",
            runCatching { restorer.attach() }.exceptionOrNull()?.message)

        // Once the owner is RESUMED, a new restorer's attach throws IllegalStateException without
        // running its lambda, so the count stays at 1.
        owner.registry.currentState = Lifecycle.State.RESUMED

        val late = StateRestorer(owner) { attached++ }
        assertTrue(runCatching { late.attach() }.exceptionOrNull() is IllegalStateException)
        assertEquals(1, attached)
    }

    @Test
    fun storePutUpdatesTheMapAndTheFlowsOfThatKey() {
        val store = StateStore(mapOf("a" to 1))
        val flow = MutableStateFlow<Any?>(null)
        // Only b has a flow: putting b sets that flow's value, while putting c just adds the key
        // to the map.
        store.primaryObservers["b"] = flow
        store.put(2, "b")
        store.put(3, "c")
        assertEquals(mapOf("a" to 1, "b" to 2, "c" to 3), store.state)
        assertEquals(2, flow.value)
    }
}
