/*
 * Checks that DataManager values outlive the instance that wrote them and are not stored as plain
 * text. It also checks that the state switch upgrades data in the old key layout to data version
 * 4. The upgrade test writes old keys, runs StateSwitchHandler from state 0, and reads the result
 * back through a fresh DataManager.
 */
package com.teltatec.pingonemfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Encrypted settings and the start-up data upgrade. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A new process: no settings singleton yet.
        NewProcess.start();
    }

    @Test
    public void valueSurvivesNewDataManagerAndIsStoredEncrypted() {
        new DataManager(context).setMobileDeviceId("device-1");

        // The raw preference must differ from the value, while a second DataManager still reads
        // "device-1", so reads undo what writes encode.
        assertNotEquals("device-1", PreferencesManager.getInstance().getString(context, "mobile_device_id"));
        assertEquals("device-1", new DataManager(context).getMobileDeviceId());
    }

    @Test
    public void upgradeTakesVersionZeroDataToVersionFour() throws Exception {
        PreferencesManager prefs = PreferencesManager.getInstance();
        // The old flat keys: after the upgrade, "paired" and data center "02" become a trusted
        // Europe region with "EU" active. The spk, spt and mdhash values move into Europe's
        // RegionData.
        PreferenceWriter.storeValue(context, "application_status", "paired");
        PreferenceWriter.storeValue(context, "data_center", "02");
        PreferenceWriter.storeValue(context, "spk", "server-key");
        PreferenceWriter.storeValue(context, "spt", "1700000000");
        PreferenceWriter.storeValue(context, "mdhash", "hash-1");
        // The token is written straight through PreferencesManager and must come out of the
        // upgrade unchanged.
        prefs.putString(context, "fcm_registration_token", "token-1");
        File log = new File(context.getFilesDir(), "pingone.log");
        // createNewFile returns false when the file already exists, so this makes sure the log is
        // new before the upgrade is expected to delete it.
        assertTrue(log.createNewFile());

        LogFileManager state = new LogFileManager(context);
        assertEquals(0, state.getState());
        new StateSwitchHandler(state).invoke(new EmptyPlaceholder());

        assertEquals(4, prefs.getDataVersion(context));
        assertTrue(!log.exists());
        DataManager settings = new DataManager(context);
        assertEquals("token-1", settings.getFcmRegistrationToken());
        assertEquals(Region.EUROPE, settings.getRegion());
        assertEquals(Region.EUROPE, settings.getFirstRegion());
        assertEquals("EU", settings.getLastGeo());
        assertTrue(settings.isTrusted());
        assertTrue(settings.isGeoActive("EU"));
        RegionData europe = settings.getRegionsCopy().get(Region.EUROPE);
        assertEquals("server-key", europe.getRegionPublicKey());
        // The time stored as the text "1700000000" comes back as a Long.
        assertEquals(Long.valueOf(1700000000L), europe.getSavedPostureTimestamp());
        assertEquals("hash-1", europe.getMetadataHash());
    }
}
