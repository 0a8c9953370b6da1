/*
 * Keeps a mutable copy of the initial key-value map and pushes each put value to the primary and
 * secondary flows registered under that key.
 */
package app.state

import kotlinx.coroutines.flow.MutableStateFlow

class StateStore(initialState: Map<String, Any?>) {
    val state: MutableMap<String, Any?> = initialState.toMutableMap()
    val subscribers: MutableMap<String, Any> = mutableMapOf()
    val primaryObservers: LinkedHashMap<String, MutableStateFlow<Any?>> = linkedMapOf()
    val secondaryObservers: LinkedHashMap<String, MutableStateFlow<Any?>> = linkedMapOf()

    val bridge: StateBridge = StateBridge(this)

    /**
     * Takes the value first and the key second; keys without a flow just update the map.
     */
    fun put(value:Any?, key:String) {
        state[key] = value
        primaryObservers[key]?.value = value
        secondaryObservers[key]?.value = value
    }
}
