package com.obdafen.authenticator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.teltatec.pingonemfa.Base32Codec;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's resource pipeline reaches Robolectric, and a compiled SDK file runs in it. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void appResourcesLoadAndBase32Decodes() throws Exception {
        assertEquals("Authenticator", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertArrayEquals("foobar".getBytes(StandardCharsets.US_ASCII),
                Base32Codec.decode("MZXW-6YTB OI".getBytes(StandardCharsets.US_ASCII)));
    }
}
