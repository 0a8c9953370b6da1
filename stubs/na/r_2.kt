// Stand-in for kotlinx.coroutines' scope coroutine (na.r_2; its completion call is internal to the
// served library): b0 completes it once with the given state and returns that state.
package na

open class r_2 {
    private var state: Any? = null
    private var completed = false

    @Synchronized
    fun b0(proposedUpdate: Any?): Any? {
        check(!completed) { "Job $this is already complete" }
        completed = true
        state = proposedUpdate
        return proposedUpdate
    }
}
