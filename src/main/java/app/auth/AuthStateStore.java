package app.auth;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import net.openid.appauth.AuthState;

import org.json.JSONException;

import java.util.concurrent.atomic.AtomicReference;

import timber.log.Timber;

/**
 * Keeps the AppAuth authorization state in the default shared preferences; stateReference holds
 * the one in use.
 */
public final class AuthStateStore {
  private static final String KEY = "authState";
  private static AuthStateStore instance;

  public final AtomicReference<AuthState> stateReference = new AtomicReference<>();
  private final Context appContext;
  private final SharedPreferences preferences;

  private AuthStateStore(Context context) {
    appContext = context.getApplicationContext();
    preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
  }

  /**
   * One store per application.
   */
  public static synchronized AuthStateStore get(Context context) {
    if (instance == null || instance.appContext != context.getApplicationContext()) {
      instance = new AuthStateStore(context);
    }
    return instance;
  }

  /**
   * The stored state, or a new empty one when none is stored or it can't be read.
   */
  public AuthState getState() {
    String json = preferences.getString(KEY, null);
    if (json != null) {
      try {
        return AuthState.jsonDeserialize(json);
      } catch (JSONException e) {
        Timber.w(e, "Stored auth state is unreadable");
      }
    }
    return new AuthState();
  }

  /**
   * Stores the state; null removes it.
   */
  public void saveState(AuthState state) {
    if (state == null) {
      preferences.edit().remove(KEY).apply();
    } else {
      preferences.edit().putString(KEY, state.jsonSerializeString()).apply();
    }
  }
}
