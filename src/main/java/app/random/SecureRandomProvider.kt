package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import randomness.BaseRandom

class SecureRandomProvider : BaseRandom() {
    /**
     * Each calling thread gets its own instance, which must not be passed to other threads.
     */
    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
