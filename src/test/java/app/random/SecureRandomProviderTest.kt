package app.random

import java.security.SecureRandom
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The secure provider's numbers come from a cryptographic generator. */
@RunWith(RobolectricTestRunner::class)
class SecureRandomProviderTest {
    @Test
    fun numbersComeFromSecureRandom() {
        assertTrue(SecureRandomProvider().getRandom() is SecureRandom)
    }
}
