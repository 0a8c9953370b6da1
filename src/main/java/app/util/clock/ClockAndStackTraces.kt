/*
 * Combines an elapsed-time Clock, a type-switched b() provider and a stack trace trimmer that
 * collapses long runs of a repeated block of frames. The companion adds null-safe equality and two
 * KClass-to-Java class helpers, one of which boxes primitives.
 */
package app.util.clock

import android.os.SystemClock
import com.google.android.datatransport.runtime.time.Clock
import com.google.android.gms.internal.measurement.be
import com.google.android.gms.internal.measurement.ce
import com.google.android.gms.internal.measurement.ec
import com.google.android.gms.internal.measurement.sd
import app.util.j0_2
import app.util.x0
import q0.u0_2
import s7.b_2

open class ClockAndStackTraces(
    type: Int
) : Clock, j0_2, u0_2, b_2 {

    @JvmField
    val type = type

    /**
     * elapsedRealtime counts milliseconds since boot, including deep sleep, so wall-clock changes
     * do not affect it.
     */
    override fun getTime(): Long {
        return SystemClock.elapsedRealtime()
    }

    /**
     * quaternaryInstance (type 5) has no branch of its own and takes the else branch.
     */
    override fun b(): Any? {
        // Each branch reads x0 first so that its static state is initialized.
        when (type) {
            2 -> {
                x0.a
                return (be.b.a.a as ce).b()
            }

            3 -> {
                x0.a
                return ec.b.get().B()
            }

            4 -> {
                x0.a
                return ec.b.get().X()
            }

            else -> {
                x0.a
                return sd.b.get().c()
            }
        }
    }

    override fun e(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // Copies the frames, dropping a repeated block of frames once it has occurred ten times in a row.
        val map = HashMap<StackTraceElement, Int>()
        val dest = arrayOfNulls<StackTraceElement>(elements.size)
        var count = 0
        var repeats = 1
        var index = 0
        while (index < elements.size) {
            val element = elements[index]
            val previous = map[element]
            var next = index + 1
            var matched = false
            if (previous != null) {
                // The gap back to the earlier sighting is taken as the length of a candidate
                // repeated block, which must fit before the end of the array.
                val distance = index - previous
                if (index + distance <= elements.size) {
                    var offset = 0
                    while (true) {
                        if (offset >= distance) {
                            matched = true
                            break
                        }
                        if (elements[previous + offset] != elements[index + offset]) {
                            break
                        }
                        ++offset
                    }
                    if (matched) {
                        // For 15 repeats of a two-frame block, 30 frames in all, the first 10
                        // blocks are kept and the output has 20 frames.
                        if (repeats < 10) {
                            java.lang.System.arraycopy(elements, index, dest, count, distance)
                            count += distance
                            repeats++
                        }
                        // Whether the block was kept or dropped, scanning resumes after it.
                        next = index + distance
                    }
                }
            }
            if (!matched) {
                dest[count++] = elements[index]
                // A frame that does not start a matching block ends the run, so counting starts
                // again.
                repeats = 1
            }
            map[element] = index
            index = next
        }
        @Suppress("UNCHECKED_CAST")
        val trimmed = dest.copyOf(count) as Array<StackTraceElement>
        // count can only equal the size here; when nothing was dropped, the original array is
        // returned instead of the copy.
        if (count >= elements.size) {
            return elements
        }
        return trimmed
    }

    override fun c() {}

    override fun f() {}

    companion object {

        @JvmField
        val primaryInstance = ClockAndStackTraces(2)

        @JvmField
        val secondaryInstance = ClockAndStackTraces(3)

        @JvmField
        val tertiaryInstance = ClockAndStackTraces(4)

        @JvmField
        val quaternaryInstance = ClockAndStackTraces(5)

        @JvmStatic
        fun equal(first: Any?, second: Any?): Boolean {
            // The identity check covers two nulls; for example (null, x) is false without calling
            // equals.
            return first === second || first != null && first == second
        }

        @JvmStatic
        fun toJavaClass(km: kotlin.reflect.KClass<*>): Class<*> {
            // For Kotlin primitives such as Int this is the primitive class, int.
            return km.java
        }

        @JvmStatic
        fun toWrapperClass(km: kotlin.reflect.KClass<*>): Class<*> {
            // Matches a primitive by its class name and swaps in the boxed class, so Int::class
            // gives java.lang.Integer; non-primitive classes are returned unchanged.
            var c: Class<*> = km.java
            if (c.isPrimitive) {
                when (c.name) {
                    "double" -> {
                        c = Double::class.javaObjectType
                    }

                    "int" -> {
                        c = Int::class.javaObjectType
                    }

                    "byte" -> {
                        c = Byte::class.javaObjectType
                    }

                    "char" -> {
                        c = Char::class.javaObjectType
                    }

                    "long" -> {
                        c = Long::class.javaObjectType
                    }

                    "void" -> {
                        c = Void::class.java
                    }

                    "boolean" -> {
                        c = Boolean::class.javaObjectType
                    }

                    "float" -> {
                        c = Float::class.javaObjectType
                    }

                    "short" -> {
                        c = Short::class.javaObjectType
                    }
                }
            }
            return c
        }
    }
}
