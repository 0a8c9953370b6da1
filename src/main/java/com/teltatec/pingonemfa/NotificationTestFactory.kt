/*
 * Builds a NotificationTest whose name, description and results info come from the given type,
 * with the given result set; the nullable return type is never null here.
 */
package com.teltatec.pingonemfa

import com.teltatec.pingidsdkv2.NotificationTest

internal object NotificationTestFactory {
    fun createNotificationTest(
        type: NotificationTest.TestType,
        result: NotificationTest.TestResult
    ): NotificationTest? {
        val resultTest = NotificationTest()
        resultTest.name = type.getTestName()
        resultTest.description = type.getTestDescription()
        resultTest.result = result
        resultTest.resultsInfo = type.getResultsInfo()
        return resultTest
    }
}
