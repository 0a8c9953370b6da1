/*
 * Groups unrelated helpers behind one class whose constructor argument picks what b() returns. The
 * prebuilt instances fix that argument at 0, 4, 5, 6 and 7. The companion adds stand-alone
 * utilities: a strict Bundle lookup, routing of uncaught coroutine exceptions to handlers and then
 * to the thread, a structural hash for serial descriptors, and a small index-to-code table.
 */
package app.analytics.bridge

import android.os.Bundle
import com.google.android.gms.internal.clearcut.x_2
import com.google.android.gms.internal.measurement.ec
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import com.google.firebase.components.ComponentContainer
import app.util.j0_2
import app.util.x0
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.CoroutineContext
import kotlinx.serialization.descriptors.SerialDescriptor

class BundleAndErrorUtils(type: Int) : com.google.firebase.components.ComponentFactory<Any?>, x_2, j0_2 {

    @JvmField
    val type = type

    /**
     * The same delegation runs whatever the instance's type is.
     */
    override fun create(container: ComponentContainer): Any? {
        return AnalyticsConnectorRegistrar.zza(container)
    }

    /**
     * Only types 4, 5 and 6 have their own branch, so zeroInstance and sevenInstance both take the
     * else branch; the q() and z() results are narrowed with toInt().
     */
    override fun b(): Any? {
        // Each branch reads x0 first so that its static state is initialized.
        when (type) {
            4 -> {
                x0.a
                return ec.b.get().q().toInt()
            }

            5 -> {
                x0.a
                return ec.b.get().x()
            }

            6 -> {
                x0.a
                return ec.b.get().z().toInt()
            }

            else -> {
                x0.a
                return ec.b.get().b()
            }
        }
    }

    /**
     * The third argument is a count, not an end index: offset 2 and length 3 copy bytes 2 through
     * 4. An end past the array's size pads with zeros, and an offset past the size throws.
     */
    override fun c(bytes: ByteArray, offset: Int, length: Int): ByteArray {
        return java.util.Arrays.copyOfRange(bytes, offset, length + offset)
    }

    companion object {

        @JvmField
        val zeroInstance = BundleAndErrorUtils(0)

        @JvmField
        val fourInstance = BundleAndErrorUtils(4)

        @JvmField
        val fiveInstance = BundleAndErrorUtils(5)

        @JvmField
        val sixInstance = BundleAndErrorUtils(6)

        @JvmField
        val sevenInstance = BundleAndErrorUtils(7)

        @JvmStatic
        fun getRequiredBundle(bundle: Bundle, key: String): Bundle {
            // getBundle yields null both when the key is absent and when its value is not a
            // Bundle, so both cases end in the same exception naming the key.
            return bundle.getBundle(key) ?: throw IllegalArgumentException(
                androidx.datastore.preferences.protobuf.StringJoins.concat(
                    "No valid saved state was found for the key '",
                    key,
                    "'. It may be missing, null, or not of the expected type. This can occur if the value was saved with a different type or if the saved state was modified unexpectedly."
                )
            )
        }

        @JvmStatic
        fun handleUncaughtException(exception: Throwable, context: CoroutineContext) {
            // Each handler in na.d_2.a gets the exception in turn. A handler that throws is
            // reported to the current thread right away, and the loop goes on to the next handler.
            for (handler: CoroutineExceptionHandler in na.d_2.a) {
                try {
                    handler.handleException(context, exception)
                } catch (handlerError: Throwable) {
                    // If the handler rethrew the original, it is passed on unchanged. Otherwise
                    // the handler's error is wrapped and the original is attached as suppressed,
                    // so neither is lost.
                    val ex = if (exception === handlerError) {
                        exception
                    } else {
                        RuntimeException("Exception while trying to handle coroutine exception", handlerError).apply {
                            addSuppressed(exception)
                        }
                    }
                    val currentThread = Thread.currentThread()
                    currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, ex)
                }
            }
            try {
                exception.addSuppressed(na.e_2(context))
            } catch (t: Throwable) {
                // Attaching the context details is best effort only.
            }
            // The exception always reaches the thread's handler at the end, even when the handlers
            // above have already dealt with it.
            val currentThread = Thread.currentThread()
            currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, exception)
        }

        @JvmStatic
        fun typeHashCode(descriptor: SerialDescriptor, typeParams: Array<SerialDescriptor>): Int {
            // Mixes the serial name with the content hash of the type parameters, then with
            // element names and element kinds, each in index order. With zero elements both loop
            // hashes stay 1, so the result is (classHashCode * 31 + 1) * 31 + 1. Overflow simply
            // wraps.
            val classHashCode = (descriptor.serialName.hashCode() * 31) + typeParams.contentHashCode()
            var namesHash = 1
            var n = descriptor.elementsCount
            while (n > 0) {
                // n counts down from elementsCount, so the index runs from 0 up to elementsCount - 1.
                val element = descriptor.getElementDescriptor(descriptor.elementsCount - n)
                n--
                namesHash = (namesHash * 31) + (element.serialName.hashCode())
            }
            var kindsHash = 1
            var n2 = descriptor.elementsCount
            while (n2 > 0) {
                val kind = descriptor.getElementDescriptor(descriptor.elementsCount - n2).kind
                n2--
                kindsHash = (kindsHash * 31) + (kind?.hashCode() ?: 0)
            }
            return ((classHashCode * 31) + namesHash) * 31 + kindsHash
        }

        @JvmStatic
        fun mapIndexToCode(index: Int): Int {
            return when (index) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                else -> 0
            }
        }
    }
}
