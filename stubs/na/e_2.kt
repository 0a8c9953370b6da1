// Stand-in for kotlinx.coroutines' diagnostic exception (na.e_2; internal to the served library):
// attached to an uncaught exception, it names the coroutine context it happened in.
package na

import kotlin.coroutines.CoroutineContext

class e_2(private val context: CoroutineContext) : RuntimeException() {
    override fun getLocalizedMessage(): String = context.toString()

    override fun fillInStackTrace(): Throwable {
        stackTrace = emptyArray()
        return this
    }
}
