package app.state

/** Links a [StateStore] to the saved-state side; it holds the store it was made for. */
class StateBridge(val store: StateStore)
