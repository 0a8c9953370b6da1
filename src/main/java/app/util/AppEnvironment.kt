package app.util

/**
 * The server environment the app talks to: the raw resources of the certificates it trusts.
 */
class AppEnvironment(val certificates: IntArray)
