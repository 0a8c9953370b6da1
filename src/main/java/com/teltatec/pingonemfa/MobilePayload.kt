package com.teltatec.pingonemfa

import android.content.Context
import com.google.gson.Gson
import java.time.Instant
import java.util.UUID

/**
 * [MobilePayload] is a data class responsible for holding JWT Claims
 * It's used as base for building JWT Header and payload
 */
internal data class MobilePayload(
  @Transient private val context: Context,
) {
  val metadata: MobilePayloadMetaData = MobilePayloadMetaData(
    MobilePayloadApplicationModel(
      context.packageName,
    ),
  )
  val fnp: String = DeviceInfoUtil.getDeviceIdentifier(context)
  val iss: String? = DataManager.SessionConfigKey.get(context).installedAppId
  val dvc: String? = DataManager.SessionConfigKey.get(context).mobileDeviceId
  val jti: String = UUID.randomUUID().toString()
  private val kid: String? = DataManager.SessionConfigKey.get(context).getSigningKeyAlias()
  private val universalTrustJwt: String? = DataManager.SessionConfigKey.get(context).getUtJwt()
  /**
   * Epoch seconds two minutes after creation, e.g. created at 1000 gives exp 1120.
   */
  val exp: Long = Instant.now().epochSecond + 2 * 60

  /**
   * Method used for encoding instance of [MobilePayload] data class
   * @return String containing encoded JWT payload
   */
  fun toJsonString(): String = Gson().toJson(this)
}
