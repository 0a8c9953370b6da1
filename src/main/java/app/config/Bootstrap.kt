/*
 * Declares an empty singleton object named Bootstrap in the config package.
 */
package app.config

object Bootstrap
