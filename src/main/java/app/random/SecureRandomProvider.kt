package app.random

import java.security.SecureRandom
import java.util.Random
import randomness.BaseRandom

class SecureRandomProvider : BaseRandom() {
    /**
     * One SecureRandom for every caller; it is safe to share between threads.
     */
    private val random = SecureRandom()

    override fun getRandom(): Random {
        return random
    }
}
