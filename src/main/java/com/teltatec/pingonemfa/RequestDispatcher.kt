package com.teltatec.pingonemfa

import android.content.Context
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.ByteArrayOutputStream

/**
 * The internal request dispatcher of the SDK. Responsible for the routing of the [BaseRequest]'s with reference to the
 * appropriate Region's dispatchers.
 *
 * @constructor The class should be constructed passing the application's Context.
 */
internal class RequestDispatcher(val context: Context) {
  private val logger: Logger by lazy { LoggerFactory.getLogger(javaClass) }

  /**
   * Dispatches by the runtime type of the request; the first matching branch decides whether it
   * goes to one region, the main region, the last used geo or to all regions.
   */
  fun sendRequest(request: BaseRequest, callback: ResultCallback) {

    when (request) {
      is TrustRequest -> {
        sendRequestToRegion(request.region, request, callback)
      }

      is GeoCodeRequest -> {
        val geoCode = request.geoCode
        var geoReqSender: BaseRequestSender? =
          if (RegionUtils.isKnownRegion(geoCode)) {
            // The `!!` relies on isKnownRegion(geoCode) implying that regionFromCode returns a
            // non-null Region for the same code.
            RegionUtils.getRegionHandler(RegionUtils.regionFromCode(geoCode)!!)
          } else {
            DynamicGeoRegistry.getDynamicGeo(geoCode)
          }
        // Only this branch creates a dynamic geo sender on demand; the other routes through
        // sendRequestToRegion fail with OtpException for an unregistered geo.
        if (geoReqSender == null) {
          try {
            geoReqSender = createDynamicGeoManager(geoCode)
          } catch (e: OtpException) {
            // The geo is missing from the stored known geos, so the failure goes to the callback
            // and nothing is sent.
            callback.onException(e)
            return
          }
        }
        geoReqSender.sendAsync(context, request, callback)
      }

      is DeviceRequest, is FinalizePairingRequest,
      is AuthenticationCodeClaimRequest, is ClaimApprovalRequest,
      is TestPushTokenRequest, is UserActionRequest -> {
        // Each listed type carries its own geoCode; the cast requires all of them to extend
        // GeoRequest.
        sendRequestToRegion((request as GeoRequest).geoCode, request, callback)
      }

      is GeosRequest, is PublicKeyUpdateRequest, is FinalizeRotationRequest -> { // Use main region
        val settingsHolder = DataManager.SessionConfigKey.get(context)
        val mainRegion = settingsHolder.getRegion()
        if (mainRegion == null) {
          logger.error("flow=[SEND_REQUEST] message=\"the trust wasn't established.\"")
          callback.onException(Throwable("Main region isn't set"))
          return
        } else {
          // As an expression over the enum this `when` must be exhaustive, so a new Region value
          // will not compile until it is given a code here.
          sendRequestToRegion(
            when (mainRegion) {
              Region.NORTH_AMERICA -> "NA"
              Region.EUROPE -> "EU"
              Region.CANADA -> "CA"
              Region.AUSTRALIA -> "AU"
              Region.SINGAPORE -> "SG"
            },
            request,
            callback
          )
        }
      }

      /* Requests that need to be sent to all regions. */
      is MetadataUpdateRequest, is UpdatePushTokenRequest, is DeviceInfoRequest -> {
        val multiRegionRequestHandler = MultiRegionRequestHandler(context)
        multiRegionRequestHandler.executeRequest(request, callback)
      }

      is DevicePostureRequest -> {
        val geoCode = request.geoCode
        // A posture request with a geoCode targets only that region; a null geoCode sends it to
        // every region.
        if (geoCode != null) {
          sendRequestToRegion(geoCode, request, callback)
        } else {
          val multiRegionRequestHandler = MultiRegionRequestHandler(context)
          multiRegionRequestHandler.executeRequest(request, callback)
        }
      }

      /* SdkMigration request need to be sent only to region which behaves as data center */
      is SdkMigrationRequest -> {
        val region = request.dataCenter
        sendRequestToRegion(
          when (region) {
            Region.NORTH_AMERICA -> "NA"
            Region.EUROPE -> "EU"
            Region.CANADA -> "CA"
            Region.AUSTRALIA -> "AU"
            Region.SINGAPORE -> "SG"
          },
          request,
          callback,
        )
      }

      is OtpVerificationRequest -> {
        // lastGeo being null is treated as the device not being paired.
        val lastGeo = DataManager.SessionConfigKey.get(context).getLastGeo()
        if (lastGeo != null) {
          sendRequestToRegion(lastGeo, request, callback)
        } else {
          callback.onException(Throwable("Device is not paired"))
        }
      }
    }
  }

  /**
   * Unlike the GeoCodeRequest branch, an unknown geo that is not yet registered is not created
   * here and is reported as OtpException.
   */
  fun sendRequestToRegion(
    geoCode: String,
    request: BaseRequest,
    callback: ResultCallback,
  ) {
    var geoReqSender: BaseRequestSender? =
      if (RegionUtils.isKnownRegion(geoCode)) {
        RegionUtils.getRegionHandler(RegionUtils.regionFromCode(geoCode)!!)
      } else {
        DynamicGeoRegistry.getDynamicGeo(geoCode)
      }

    if (geoReqSender != null) {
      geoReqSender.sendAsync(context, request, callback)
    } else {
      // this is when the requested communication manager is not within the active communication managers
      callback.onException(OtpException())
    }
  }

  /**
   * Sends file upload request asynchronously using communication manager for region associated with provided [geoCode].
   *
   * @param geoCode Code of target region/geo
   * @param fileHeader Header information for file being uploaded to server
   * @param fileData File data being uploaded to server
   * @param callback Callback that will receive response to send logs request
   */
  fun uploadLogs(
    geoCode: String,
    fileHeader: String,
    fileData: ByteArrayOutputStream,
    callback: SendLogsUploadCallback,
  ) {
    val geoReqSender: BaseRequestSender? =
      if (RegionUtils.isKnownRegion(geoCode)) {
        RegionUtils.getRegionHandler(RegionUtils.regionFromCode(geoCode)!!)
      } else {
        DynamicGeoRegistry.getDynamicGeo(geoCode)
      }

    if (geoReqSender != null) {
      BaseRequestSender.logger.info(
        "flow=[SEND_LOGS] message=\"trigger non-blocking file upload request to region {}\"",
        geoCode,
      )
      // The upload runs on the sender's syncExecutor rather than the caller's thread; context and
      // callback must be set before execute.
      val requestRunnable = HttpPostTask(geoReqSender, fileHeader, fileData)
      requestRunnable.context = context
      requestRunnable.callback = callback
      geoReqSender.syncExecutor.execute(requestRunnable)
    } else {
      // this is when the requested communication manager is not within the active communication managers
      callback.onException(OtpException())
    }
  }

  /**
   * Uses the first known geo whose name equals geoCode and registers the new sender so later
   * lookups in DynamicGeoRegistry find it. Throws OtpException when no known geo matches.
   */
  fun createDynamicGeoManager(geoCode: String): DynamicGeoRegion {
    val geoData: GeoInfo? =
      DataManager.SessionConfigKey.get(context).getKnownGeos().firstOrNull { geo -> geo.name == geoCode }
    if (geoData != null) {
      DynamicGeoRegistry.logger.info(
        "flow=[ROOT] message=\"creating dynamic communication manager for {} dynamic geo\"",
        geoData.name,
      )
      val geoRequestSender = DynamicGeoRegion(geoData)
      DynamicGeoRegistry.dynamicGeoSenders.add(geoRequestSender)
      return geoRequestSender
    } else {
      throw OtpException()
    }
  }

  companion object {
    /** Holds the one dispatcher of the process; RequestDispatcherFactory builds it on first use. */
    private val instanceHolder = RequestDispatcherHolder()

    @JvmStatic
    fun getInstance(context: Context): RequestDispatcher =
      instanceHolder.getInstance(context) as RequestDispatcher
  }
}
