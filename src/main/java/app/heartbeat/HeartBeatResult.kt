package app.heartbeat

/** The days (yyyy-MM-dd, UTC) on which one user agent sent heartbeats. */
data class HeartBeatResult(val userAgent: String, val usedDates: List<String>)
