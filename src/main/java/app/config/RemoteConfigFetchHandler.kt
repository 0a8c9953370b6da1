/*
 * Serves two callbacks. The JSON parser reads one object, keeps only the arch, libraryName and
 * buildId strings, and either builds a c0_2 from all three or fails naming the missing ones. The
 * completion listener is attached by RemoteConfigRepository to the end of its fetch chain and
 * turns the task outcome into an analytics event and a log line.
 */
package app.config

import android.util.JsonReader
import app.analytics.Analytics
import app.analytics.AnalyticsEvent
import e7.u_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import m7.c0_2
import n7.b_2
import timber.log.Timber

internal class RemoteConfigFetchHandler : OnCompleteListener<Boolean>, b_2.a_2 {

  override fun a(reader: JsonReader): Any {
    reader.beginObject()
    var arch: String? = null
    var libraryName: String? = null
    var buildId: String? = null
    // Keys may come in any order, and unknown keys are skipped so extra fields do not break
    // parsing.
    while (reader.hasNext()) {
      when (reader.nextName()) {
        "libraryName" -> {
          libraryName = reader.nextString()
          if (libraryName == null) {
            throw NullPointerException("Null libraryName")
          }
        }

        "arch" -> {
          arch = reader.nextString()
          if (arch == null) {
            throw NullPointerException("Null arch")
          }
        }

        "buildId" -> {
          buildId = reader.nextString()
          if (buildId == null) {
            throw NullPointerException("Null buildId")
          }
        }

        else -> reader.skipValue()
      }
    }
    reader.endObject()
    if (arch != null && libraryName != null && buildId != null) {
      return c0_2(arch, libraryName, buildId)
    }
    // Names are added in a fixed order, each with a leading space, so an object with only arch
    // yields " libraryName buildId".
    val missing = StringBuilder()
    if (arch == null) {
      missing.append(" arch")
    }
    if (libraryName == null) {
      missing.append(" libraryName")
    }
    if (buildId == null) {
      missing.append(" buildId")
    }
    throw IllegalStateException(u_2.b(missing, "Missing required properties:"))
  }

  /**
   * A failure is tracked with the task's exception under the Exception key, alongside the log line.
   */
  override fun onComplete(task: Task<Boolean>) {
    if (task.isSuccessful) {
      Analytics.track(AnalyticsEvent("remoteConfigFetched"))
      Timber.d("[RemoteConfig] Fetched")
    } else {
      // A null exception still produces an entry, because the string template renders it as the
      // text null.
      val map = mapOf(Pair("Exception", "${task.exception}"))
      Analytics.track(AnalyticsEvent("remoteConfigFetchFailed", map))
      Timber.w("[RemoteConfig] Fetch failed")
    }
  }
}
