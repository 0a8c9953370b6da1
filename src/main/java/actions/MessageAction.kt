package actions

import app.ping.PingBaseActivity

/**
 * Mode 1 shows a text, the body of a test push, in the screen's info dialog; target is that
 * screen.
 */
class MessageAction(val mode: Int, val target: Any) {

    fun invoke(message: String) {
        (target as PingBaseActivity).showInfoDialog(null, message, null, null)
    }
}
