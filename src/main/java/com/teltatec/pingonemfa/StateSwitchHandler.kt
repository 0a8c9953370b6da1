/*
 * Runs the step for the manager's current state, 0 to 3, then always runs DataVersionSetter. Each
 * step object is built before its state check, and state is read again at each check, so a step
 * that changes it lets the following step run too.
 */
package com.teltatec.pingonemfa

internal class StateSwitchHandler(private val state: LogFileManager) : (EmptyPlaceholder) -> Unit {

    override fun invoke(receiver: EmptyPlaceholder) {
        FcmTokenLoader(
            state
        ).takeIf { state.state == 0 }?.invoke()
        AdvanceToStepTwoAction(
            state
        ).takeIf { state.state == 1 }?.invoke()
        SavePostureStep(
            state
        ).takeIf { state.state == 2 }?.invoke()
        RegionCodeStep(
            state
        ).takeIf { state.state == 3 }?.invoke()
        DataVersionSetter(
            state
        ).invoke()

    }
}
