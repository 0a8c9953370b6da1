// Stand-in for Kotlin's platform random base (randomness.BaseRandom; the stdlib's is internal): a
// kotlin.random.Random whose numbers come from the java.util.Random that getRandom() gives.
package randomness

abstract class BaseRandom : kotlin.random.Random() {
    abstract fun getRandom(): java.util.Random

    override fun nextBits(bitCount: Int): Int =
        if (bitCount == 0) 0 else getRandom().nextInt() ushr (32 - bitCount)

    override fun nextInt(): Int = getRandom().nextInt()

    override fun nextInt(until: Int): Int = getRandom().nextInt(until)

    override fun nextLong(): Long = getRandom().nextLong()

    override fun nextDouble(): Double = getRandom().nextDouble()

    override fun nextBytes(array: ByteArray): ByteArray = array.also { getRandom().nextBytes(it) }
}
