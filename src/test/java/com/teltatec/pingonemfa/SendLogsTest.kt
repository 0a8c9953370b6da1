/*
 * Checks which files SendLogsManager packs for upload and the lifetime of the UniversalTrustJwt
 * upload token.
 */
package com.teltatec.pingonemfa

import android.content.Context
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import java.io.File
import java.util.zip.ZipInputStream
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The logs that sendLogs uploads. */
@RunWith(RobolectricTestRunner::class)
class SendLogsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        NewProcess.start()
    }

    @Test
    fun logZipHoldsTheLogFiles() {
        File(context.filesDir, "pingone.log").writeText("line one\n")
        File(context.filesDir, "PingOne.1.LOG").writeText("line two\n")
        File(context.filesDir, "notes.txt").writeText("not a log\n")

        // Both log names are packed whatever their letter case and numbering, while notes.txt is
        // left out. Each file becomes an entry named with ".zip" appended, which holds the file's
        // plain text.
        val zip = SendLogsManager(context).buildLogZip(context)!!

        val entries = HashMap<String, String>()
        ZipInputStream(ByteArrayInputStream(zip.toByteArray())).use { input ->
            generateSequence { input.nextEntry }.forEach { entries[it.name] = String(input.readBytes()) }
        }
        assertEquals(mapOf("pingone.log.zip" to "line one\n", "PingOne.1.LOG.zip" to "line two\n"), entries)
    }

    @Test
    fun uploadTokenTimesAreInSeconds() {
        val token = JsonParser.parseString(UniversalTrustJwt().toJsonString()).asJsonObject
        // A gap of 120 within 1 shows that both claims are in seconds; millisecond values would
        // differ by 120000.
        assertEquals(120.0, (token["exp"].asLong - token["iat"].asLong).toDouble(), 1.0)
    }
}
