/*
 * Checks how RemoteConfigRepository and the application's configRepository resolve Config flags.
 * The first test serves remote values from a temporary JSON file named by the remoteconfig.url
 * system property, then waits for the fetch by watching the messages of a planted Timber tree. It
 * reads one flag the remote value sets and one whose remote value doesn't fit its type. The second
 * test stores a debug override in SharedPreferences with no remote server set. tearDown removes
 * the trees and the property so neither carries into the next test.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.google.firebase.FirebaseApp;
import com.obdafen.authenticator.EBSApplication;
import com.obdafen.authenticator.config.Config;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import timber.log.Timber;

/**
 * Feature flags: remote values fetched and activated, then read by type; debug overrides.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsTest {
  /**
   * The list is written from whatever thread logs and read by the polling loop, so it has to be
   * thread-safe.
   */
  private final List<String> logs = new CopyOnWriteArrayList<>();

  @After
  public void tearDown() {
    Timber.uprootAll();
    System.clearProperty("remoteconfig.url");
  }

  @Test
  public void remoteValueIsUsedAndOneOfTheWrongTypeIsReported() throws Exception {
    File server = File.createTempFile("remote-config", ".json");
    server.deleteOnExit();
    Files.writeString(server.toPath(),
        "{\"entries\":{\"google_play_integrity_enabled\":\"true\",\"use_app_link_by_default\":\"sometimes\"}}");
    // The property is set before RemoteConfigRepository is built, so the fetch reads from this
    // file.
    System.setProperty("remoteconfig.url", server.toURI().toString());
    Timber.plant(new Timber.Tree() {
      @Override
      protected void log(int priority, String tag, String message, Throwable t) {
        logs.add(message);
      }
    });
    FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());

    RemoteConfigRepository remote = new RemoteConfigRepository();
    // Each pass idles the main looper and sleeps 10 ms, for at most 1000 passes, which is about
    // ten seconds. The assertion below prints the collected logs if the fetch never reports.
    for (int i = 0; i < 1000 && !logs.contains("[RemoteConfig] Fetched"); i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(10);
    }

    assertTrue(logs.toString(), logs.contains("[RemoteConfig] Fetched"));
    // The remote true beats the default false.
    assertEquals(Boolean.TRUE, remote.getValue(Config.GOOGLE_PLAY_INTEGRITY_ENABLED));
    // The remote value "sometimes" can't be read as this flag's type, so getValue throws, and its
    // message carries the raw value.
    IllegalArgumentException wrongType = assertThrows(IllegalArgumentException.class,
        () -> remote.getValue(Config.USE_APP_LINK_BY_DEFAULT));
    assertTrue(wrongType.getMessage().contains("[Value: sometimes]"));
  }

  @Test
  public void debugOverrideWinsOverRemoteValue() {
    EBSApplication app = (EBSApplication) RuntimeEnvironment.getApplication();
    // commit writes synchronously, so resolve sees both keys: override_remote_config turns the
    // override on and google_play_integrity_enabled supplies its value.
    app.getSharedPreferences("debug_config_preferences", Context.MODE_PRIVATE).edit()
        .putBoolean("override_remote_config", true)
        .putBoolean("google_play_integrity_enabled", true)
        .commit();

    // No remote server is set, so the remote value is the default false.
    assertEquals(Boolean.TRUE, app.configRepository.resolve(Config.GOOGLE_PLAY_INTEGRITY_ENABLED));
  }
}
