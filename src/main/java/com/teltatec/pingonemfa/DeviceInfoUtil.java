/*
 * Reads device and app facts from Android services and turns each into a short status string,
 * falling back to a fixed default such as "NA" or "unknown" when a value can't be read.
 * getDeviceIdentifier is the one method with side effects: it reads, and may write, the
 * fingerprint held in DataManager, so later calls return the stored value. sha256 hashes raw bytes
 * and prefers a named provider.
 */
package com.teltatec.pingonemfa;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public abstract class DeviceInfoUtil {

  /**
   * Returns the installed versionName with both parenthesis characters turned into spaces, e.g.
   * "2.0(7)" becomes "2.0 7 ".
   */
  public static String getAppVersionName(Context context) {
    String versionName =  "NA";
    try {
      PackageInfo pInfo =
          context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      // A null versionName or a failed package lookup throws, and the catch below leaves the
      // result at "NA".
      versionName = pInfo.versionName.replace("(", " ");
      versionName = versionName.replace(")", " ");

    } catch (Throwable sue) {
      //Leave default values here but do not handle this exception.
    }
    return  versionName;
  }



  /**
   * Reports "unknown" unless the active network is metered; then the background-restriction status
   * picks one of three labels, and any other status value still leaves "unknown".
   */
  public static String getDataSaverStatus(Context context) {
    String dataSaverStatus = "unknown";

    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null && connectivityManager.isActiveNetworkMetered()) {
      switch (connectivityManager.getRestrictBackgroundStatus()) {
        case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED:
          dataSaverStatus = "available";
          break;

        case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED:
          dataSaverStatus = "whitelisted";
          break;

        case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED:
          dataSaverStatus = "restricted";
          break;
      }
    }
    return dataSaverStatus;
  }


  public static String getCameraPermissionStatus(Context context) {
    String permissionStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED ?
        "authorized" : "denied";
    return permissionStatus;
  }

  public static String getLocationPermissionStatus(Context context) {
    // A grant of either fine or coarse location counts as "authorized".
    String permissionStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ? "authorized" : "denied";
    return permissionStatus;
  }
  public static String getNotificationPermissionStatus(Context context) {
    String notificationPermissionStatus = NotificationManagerCompat.from(context).areNotificationsEnabled() ? "enabled" : "disabled";
    return notificationPermissionStatus;
  }

  /**
   * Returns the fingerprint cached in DataManager; on first use it reads ANDROID_ID instead and
   * stores it, so the same value comes back on later calls.
   */
  public static String getDeviceIdentifier(Context context){
    SingletonHolder dataManagerHolder = new SessionConfigKey();
    DataManager dataManager = (DataManager) dataManagerHolder.getInstance(context);
    String deviceIdentifier = dataManager.getMobileDeviceFp();
    if(deviceIdentifier == null){
      deviceIdentifier = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      DataManager currentDataManager = (DataManager) dataManagerHolder.getInstance(context);
      currentDataManager.setMobileDeviceFp(deviceIdentifier);
    }
    return deviceIdentifier;
  }
  /**
   * Uses the AndroidOpenSSL provider when it exists and the default SHA-256 provider otherwise; a
   * missing algorithm is thrown to the caller. The digest is 32 bytes.
   */
  public static byte[] sha256(byte[] toEncode) throws NoSuchAlgorithmException {
    MessageDigest digest;
    try {
      digest = MessageDigest.getInstance("SHA-256", "AndroidOpenSSL");
    } catch (NoSuchProviderException e) {
      digest = MessageDigest.getInstance("SHA-256");
    }
    return digest.digest(toEncode);
  }
}
