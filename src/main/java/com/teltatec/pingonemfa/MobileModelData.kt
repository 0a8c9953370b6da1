package com.teltatec.pingonemfa

import android.os.Build

/**
 * Object representing mobile device's model data
 */
internal data class MobileModelData(
  val id: String? = null,
  val name: String? = Build.MODEL,
  val marketingName: String? = null,
)
