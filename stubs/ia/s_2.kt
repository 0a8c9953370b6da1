// Stand-in for kotlinx.coroutines' completed-exceptionally state (ia.s_2; internal to the served
// library): a is the cause.
package ia

class s_2(@JvmField val a: Throwable, @JvmField val handled: Boolean)
