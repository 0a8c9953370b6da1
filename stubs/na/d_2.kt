// Stand-in for kotlinx.coroutines' list of platform exception handlers (na.d_2; internal to the
// served library): the CoroutineExceptionHandler services found on the class path.
package na

import java.util.ServiceLoader
import kotlinx.coroutines.CoroutineExceptionHandler

object d_2 {
    @JvmField
    val a: List<CoroutineExceptionHandler> =
        ServiceLoader.load(CoroutineExceptionHandler::class.java, CoroutineExceptionHandler::class.java.classLoader).toList()
}
