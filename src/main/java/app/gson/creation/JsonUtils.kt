/*
 * Pairs a type-switched b() provider with static helpers mostly used by JSON decoding. The error
 * builders share truncateAround, so long input appears in messages only as a short excerpt. The
 * other helpers are stand-alone: an undispatched coroutine start, lenient %s formatting, time unit
 * conversion, a null check and primitive-to-wrapper class mapping.
 */
package app.gson.creation

import com.google.android.gms.internal.measurement.ec
import com.google.android.gms.internal.measurement.sd
import app.util.j0_2
import app.util.x0
import ia.p1_2
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.time.toTimeUnit

open class JsonUtils(
    type: Int
) : j0_2 {

    @JvmField
    val type = type

    /**
     * Only 2 and 3 have their own branch, so fourInstance (type 4) uses the else branch.
     */
    override fun b(): Any? {
        // Each branch reads x0 first so that its static state is initialized.
        when (type) {
            2 -> {
                x0.a
                return ec.b.get().a()
            }

            3 -> {
                x0.a
                return ec.b.get().p0()
            }

            else -> {
                x0.a
                return sd.b.get().a()
            }
        }
    }

    companion object {

        @JvmField
        val twoInstance = JsonUtils(2)

        @JvmField
        val threeInstance = JsonUtils(3)

        @JvmField
        val fourInstance = JsonUtils(4)

        @JvmStatic
        fun newCompletableDeferred(): kotlinx.coroutines.CompletableDeferred<Any?> {
            // Created with a null parent, so it is not tied to any parent job.
            val completable = kotlinx.coroutines.CompletableDeferred<Any?>(null)
            return completable
        }

        @JvmStatic
        fun invalidFloatingPointError(value: Number, output: String): za.h_2 {
            // Passing -1 means no position is known, so output of 200 or more characters is shown
            // as only its last 60, prefixed with ".....".
            return za.h_2("Unexpected special floating-point value " + value.toString() + ". By default, non-finite floating point values are prohibited because they do not conform JSON specification. It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'\nCurrent output: " + truncateAround(output, -1))
        }

        @JvmStatic
        fun mapKeyError(descriptor: kotlinx.serialization.descriptors.SerialDescriptor): za.h_2 {
            return za.h_2("Value of type '" + descriptor.serialName + "' can't be used in JSON as a key in the map. It should have either primitive or enum kind, but its kind is '" + descriptor.kind + "'.\nUse 'allowStructuredMapKeys = true' in 'Json {}' builder to convert such maps to [key1, value1, key2, value2,...] arrays.")
        }

        @JvmStatic
        fun unexpectedTokenError(offset: Int, message: String, input: CharSequence): za.f_2 {
            var s = message + "\nJSON input: " + truncateAround(input, offset)
            // A negative offset marks an unknown position, and then the offset prefix is left out.
            if (offset >= 0) {
                s = "Unexpected JSON token at offset $offset: $s"
            }
            return za.f_2(s)
        }

        /**
         * Checks only the first count slots and reports the first null found; for example count 2
         * with [a, null, null] throws "at index 1". A count larger than the array throws an index
         * error.
         */
        @JvmStatic
        fun checkNoNulls(count: Int, array: Array<Any?>) {
            (0 until count).forEach { it ->
                if (array[it] == null) throw NullPointerException(buildString {
                    append("at index ")
                    append(it)
                })
            }
        }

        @JvmStatic
        fun convertTimeUnit(value: Long, sourceUnit: kotlin.time.DurationUnit, targetUnit: kotlin.time.DurationUnit): Long {
            // Uses TimeUnit.convert, which truncates toward zero and clamps at Long.MIN_VALUE or
            // Long.MAX_VALUE on overflow; for example 1500 milliseconds gives 1 second.
            return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
        }

        @JvmStatic
        fun trailingCommaError(lexer: za.o_2, entity: String): Nothing {
            val str = "Trailing comma before the end of JSON $entity"
            // The reported position is one before the lexer's current a. The helper is declared
            // Nothing, so callers never get control back.
            lexer.j(lexer.a - 1, str, "Trailing commas are non-complaint JSON and not allowed by default. Use 'allowTrailingCommas = true' in 'Json {}' builder to support them.")
        }

        @JvmStatic
        fun objectTrailingCommaError(lexer: za.o_2): Nothing {
            trailingCommaError(lexer, "object")
        }

        @JvmStatic
        fun lenientFormat(template: String, vararg args: Any?): String {
            // The loop below overwrites each slot of this array with the argument's string form.
            @Suppress("UNCHECKED_CAST")
            val value = args as Array<Any?>

            val length = value.size

            for (i in 0 until length) {
                val element: Any? = value[i]
                val s: String = if (element == null) {
                    "null"
                } else {
                    try {
                        element.toString()
                    } catch (exception: Exception) {
                        // When toString throws, the argument is shown as its class name, '@' and
                        // its hex identity hash. A warning is logged, and the slot becomes
                        // "<name@hex threw ExceptionClass>".
                        val name = element.javaClass.name
                        val hexString = Integer.toHexString(System.identityHashCode(element))
                        val nameLength = name.length
                        val sb = StringBuilder(hexString.length + nameLength + 1)
                        sb.append(name)
                        sb.append('@')
                        sb.append(hexString)
                        val objectToString = sb.toString()
                        Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING, "Exception during lenientFormat for $objectToString", exception)
                        val exceptionName = exception.javaClass.name
                        val objectToStringLength = objectToString.length
                        // The extra 9 covers "<" (1), " threw " (7) and ">" (1).
                        val replacement = StringBuilder(exceptionName.length + objectToStringLength + 9)
                        replacement.append("<")
                        replacement.append(objectToString)
                        replacement.append(" threw ")
                        replacement.append(exceptionName)
                        replacement.append(">")
                        replacement.toString()
                    }
                }
                value[i] = s
            }
            // Reserves a rough 16 characters per argument on top of the template.
            val builder = StringBuilder(template.length + (value.size * 16))
            var n = 0
            var templateStart = 0
            // Fills placeholders left to right until either the arguments or the %s markers run
            // out. "a %s b %s" with [1] gives "a 1 b %s".
            while (n < value.size) {
                val indexOf = template.indexOf("%s", templateStart)
                if (indexOf == -1) {
                    break
                }
                builder.append(template, templateStart, indexOf)
                builder.append(value[n])
                templateStart = indexOf + 2
                ++n
            }
            builder.append(template, templateStart, template.length)
            // Extra arguments are appended in brackets: "x %s" with [1, 2, 3] gives "x 1 [2, 3]".
            if (n < value.size) {
                builder.append(" [")
                builder.append(value[n++])
                while (n < value.size) {
                    builder.append(", ")
                    builder.append(value[n++])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        @JvmStatic
        fun truncateAround(value: CharSequence, index: Int): CharSequence {
            val truncationLimit = 200
            val truncationOffset = 30
            val truncationEllipsis = "....."
            if (value.length < truncationLimit) {
                return value
            }
            if (index != -1) {
                val startIndex = index - truncationOffset
                val endIndex = index + truncationOffset
                val prefixEllipsis = if (startIndex <= 0) "" else truncationEllipsis
                val suffixEllipsis = if (endIndex >= value.length) "" else truncationEllipsis
                return StringBuilder(prefixEllipsis).append(value.subSequence(if (startIndex < 0) 0 else startIndex, if (endIndex > value.length) value.length else endIndex).toString()).append(suffixEllipsis).toString()
            }
            val startIndex = value.length - 60
            return if (startIndex > 0) buildString {
                append(truncationEllipsis)
                append(value.subSequence(startIndex, value.length).toString())
            } else {
                value
            }
        }

        @JvmStatic
        fun startUndispatched(coroutine: na.r_2, receiver: na.r_2, block: (Any?, Any?) -> Any?): Any? {
            // Runs the block at once on the calling thread, with coroutine as its continuation; a
            // thrown error is wrapped rather than propagated here.
            val completedExceptionally: Any? = try {
                block.invoke(receiver, coroutine)
            } catch (t: Throwable) {
                ia.s_2(t, false)
            }
            // The block suspended, so the coroutine will be resumed later and nothing is handed to
            // b0 now.
            if (completedExceptionally === kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) {
                return kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
            }
            // The value that b0 returns decides the outcome: the p1_2.b marker means suspended, an
            // ia.s_2 is rethrown through its a field, and anything else passes through p1_2.a.
            val state = coroutine.b0(completedExceptionally)
            if (state === p1_2.b) {
                return kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
            }
            if (state is ia.s_2) {
                throw state.a
            }
            return p1_2.a(state)
        }

        @JvmStatic
        fun specialFloatingPointError(lexer: za.o_2, value: Number): Nothing {
            // Unlike invalidFloatingPointError, this message carries no hint about
            // allowSpecialFloatingPointValues and no excerpt of the input.
            val str = "Unexpected special floating-point value $value. By default, non-finite floating point values are prohibited because they do not conform JSON specification"
            za.o_2.k(lexer, str, 0, 2)
        }

        @JvmStatic
        fun toWrapperClass(c: Class<*>): Class<*> {
            return when (c) {
                Void.TYPE -> Void::class.java
                Boolean::class.javaPrimitiveType -> Boolean::class.javaObjectType
                Byte::class.javaPrimitiveType -> Byte::class.javaObjectType
                Char::class.javaPrimitiveType -> Char::class.javaObjectType
                Short::class.javaPrimitiveType -> Short::class.javaObjectType
                Int::class.javaPrimitiveType -> Int::class.javaObjectType
                Float::class.javaPrimitiveType -> Float::class.javaObjectType
                Long::class.javaPrimitiveType -> Long::class.javaObjectType
                Double::class.javaPrimitiveType -> Double::class.javaObjectType
                else -> c
            }
        }
    }
}
