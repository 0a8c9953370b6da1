// Stand-in for kotlinx.coroutines' job-state helpers (ia.p1_2; internal to the served library): b
// marks a completion that still waits for children, a unboxes a final state.
package ia

object p1_2 {
    @JvmField
    val b = Any()

    @JvmStatic
    fun a(state: Any?): Any? = state
}
