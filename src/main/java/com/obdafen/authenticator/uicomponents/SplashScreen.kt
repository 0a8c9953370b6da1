package com.obdafen.authenticator.uicomponents

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import app.migration.MigrationCallback
import app.migration.MigrationFailureDialog
import app.ping.PingBaseActivity
import com.obdafen.authenticator.R
import com.teltatec.pingidsdkv2.PingOne

/**
 * The launcher. Checks Play services and asks for the permissions, migrates the v1 (PingID) data,
 * checks the pairing, registers the push token and goes on (MigrationCallback and the runnables
 * it hands to). Without Play services the app goes on in offline mode.
 */
class SplashScreen : PingBaseActivity() {
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    private lateinit var statusView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        statusView = findViewById<TextView>(R.id.splash_status)!!
        checkPlayServices()
        requestNotificationPermissions()
        retryMigration(MIGRATION_ATTEMPTS)
    }

    /**
     * Runs the migration with the attempts left; with none left the user is told and the splash
     * closes.
     */
    fun retryMigration(attemptsLeft: Int) {
        if (attemptsLeft <= 0) {
            runOnUiThread(MigrationFailureDialog(this, false))
            return
        }
        PingOne.migrateFromPingID(this, MigrationCallback(this, attemptsLeft))
    }

    /**
     * The migration is still running: shows the attempts left and asks again.
     */
    fun showCountdown(attemptsLeft: Int) {
        statusView.text = getString(R.string.migration_in_progress, attemptsLeft)
        retryMigration(attemptsLeft)
    }

    companion object {
        const val requestId = PingBaseActivity.NONE
        const val MIGRATION_ATTEMPTS = 5
    }
}
