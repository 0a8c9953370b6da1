package com.obdafen.authenticator.uicomponents

import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import app.migration.DeviceRootedCloseListener
import app.ping.PingBaseActivity
import com.obdafen.authenticator.R

/**
 * Shown when pairing fails the device policy (a rooted device): a message and a close button.
 */
class DeviceRootedActivity : PingBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_rooted)
        ActivityCompat.requireViewById<View>(this, R.id.closeButton).setOnClickListener(DeviceRootedCloseListener(this))
    }

    companion object {
        const val requestId = PingBaseActivity.DEFAULT_REQUEST_CODE
    }
}
