/*
 * Clears the owner's log files, then sets the owner's state to 2.
 */
package com.teltatec.pingonemfa

import kotlin.jvm.internal.Lambda

class AdvanceToStepTwoAction(val owner: LogFileManager) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        LogFileManager.clearLogFiles(owner.context)
        owner.state = 2
    }
}
