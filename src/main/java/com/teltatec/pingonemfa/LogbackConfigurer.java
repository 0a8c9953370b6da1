/*
 * Sets up Logback at runtime. It clears any existing configuration, builds a log line pattern that
 * embeds device and app details, and attaches a size-based rolling file appender to the root
 * logger. The details are read once here, so values stored in DataManager later, such as a mobile
 * device id, show up only after configure runs again. The steps must stay in order: the encoder
 * and both policies start before the appender, and the appender starts before it joins the root
 * logger.
 */
package com.teltatec.pingonemfa;

import android.content.Context;
import android.os.Build;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.FileSize;

import java.io.File;

import org.slf4j.LoggerFactory;

public abstract class LogbackConfigurer {
	  public static void configure(Context context) {
		    LoggerContext ctx = (LoggerContext) LoggerFactory.getILoggerFactory();
		    // Removes previous appenders and levels, so calling configure again does not add a
		    // second file appender.
		    ctx.reset();

		    SingletonHolder dataManagerHolder = new SessionConfigKey();
		    String appInfo;
		    // Before a mobile device id is stored, the header names the globalId; afterwards it
		    // names the mobile device id and the installed app id instead.
		    if(((DataManager) dataManagerHolder.getInstance(context)).getMobileDeviceId() == null)
		    {
		      String fingerPrint = DeviceInfoUtil.getDeviceIdentifier(context);

		      // Parentheses are escaped with backslashes because Logback reads bare ones in a
		      // pattern as grouping; the output then prints like appVersion="3.1(42)".
		      appInfo =
		          "deviceFp=\"" + fingerPrint + "\""
		              + " globalId=\"" + ((DataManager) dataManagerHolder.getInstance(context)).getGlobalId() + "\""
		              + " sdkVersion=\"2.1.1\\(9240\\)\""
		              + " appVersion=\""
		              + DeviceInfoUtil.getAppVersionName(context) + "\\(" + getVersionCode(context)
		              + "\\)\""
		              + " bundleID=\"" + context.getPackageName() + "\""
		              + " " + " apiVersion=\"2.0\","
		              + " osVersion=\"" + Build.VERSION.RELEASE + "\""
		              + ", model=\"" + Build.MODEL + "\""
		              + ", rawDevice=\"" + Build.MANUFACTURER + "\"";

		    }
		    else
		    {
		      String fingerPrint = DeviceInfoUtil.getDeviceIdentifier(context);
		      appInfo =
		          "deviceFp=\"" + fingerPrint + "\""
		              + " mobileDeviceId=\"" + ((DataManager) dataManagerHolder.getInstance(context)).getMobileDeviceId() + "\""
		              + " appId=\"" + ((DataManager) dataManagerHolder.getInstance(context)).getInstalledAppId() + "\""
		              + " sdkVersion=\"2.1.1\\(9240\\)\""
		              + " appVersion=\""
		              + DeviceInfoUtil.getAppVersionName(context) + "\\(" + getVersionCode(context)
		              + "\\)\""
		              + " bundleID=\"" + context.getPackageName() + "\""
		              + " " + " apiVersion=\"2.0\","
		              + " osVersion=\"" + Build.VERSION.RELEASE + "\""
		              + ", model=\"" + Build.MODEL + "\""
		              + ", rawDevice=\"" + Build.MANUFACTURER + "\"";

		    }

		    // Timestamps are ISO8601 in a fixed time zone; app_info is a placeholder that is
		    // swapped for the header below.
		    String pattern =
		        "[PingOne] time=\"%date{ISO8601,America/Denver}\""
		            + " logLevel=\"%p\""
		            + " %m "
		            + " file=\"%F\""
		            + " method=\"%M\""
		            + " line=\"%L\""
		            + " app_info"
		            + " thread=\"%t\"";

		    // %n ends each entry with the platform line separator.
		    String patternAndAppInfo = pattern.replace("app_info",appInfo) + " %n";

		    PatternLayoutEncoder encoder = new PatternLayoutEncoder();
		    encoder.setContext(ctx);
		    encoder.setPattern(patternAndAppInfo);
		    encoder.start();

		    RollingFileAppender rollingFileAppender = new RollingFileAppender();
		    rollingFileAppender.setName("FILE");
		    rollingFileAppender.setContext(ctx);
		    rollingFileAppender.setAppend(true);
		    // Adds a trailing separator only when it is missing, so the active file path joins
		    // cleanly as files-dir/pingone.log.
		    String basePathName = context.getFilesDir().getAbsolutePath();
		    if(!basePathName.endsWith(File.separator)) {
		      basePathName = basePathName + File.separator;
		    }
		    rollingFileAppender.setFile(basePathName + "pingone.log");
		    rollingFileAppender.setEncoder(encoder);

		    FixedWindowRollingPolicy rollingPolicy = new FixedWindowRollingPolicy();
		    rollingPolicy.setContext(ctx);
		    // With the index starting at 1 by default and a max of 2, rollovers keep at most
		    // pingone.1.log and pingone.2.log beside the active file, and older content is
		    // dropped.
		    rollingPolicy.setFileNamePattern(context.getFilesDir().getAbsolutePath() + File.separator + "pingone" + "." + "%i" + ".log");
		    rollingPolicy.setParent(rollingFileAppender);
		    rollingPolicy.setMaxIndex(2);
		    rollingPolicy.start();

		    SizeBasedTriggeringPolicy sizeBasedTriggeringPolicy = new SizeBasedTriggeringPolicy();
		    // Rolls over once the active file grows past 1 MB, so disk use stays near three files
		    // of that size.
		    sizeBasedTriggeringPolicy.setMaxFileSize(FileSize.valueOf("1mb"));
		    sizeBasedTriggeringPolicy.setContext(ctx);
		    sizeBasedTriggeringPolicy.start();

		    rollingFileAppender.setRollingPolicy(rollingPolicy);
		    rollingFileAppender.setTriggeringPolicy(sizeBasedTriggeringPolicy);
		    // Started only after both policies are attached, because a rolling appender needs them
		    // when it starts.
		    rollingFileAppender.start();

		    // Now attach this file appender to the top level logger to handle all messages.
		    Logger rootLog = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
		    // The INFO threshold drops debug and trace calls from every logger that inherits the
		    // root level.
		    rootLog.setLevel(Level.INFO);
		    rootLog.addAppender(rollingFileAppender);
		    rootLog.info(
		        "flow=[" + Logger.ROOT_LOGGER_NAME + "] message=\""
		            + "Logback configured\"");
		  }

		  /**
		   * Returns versionCode as text, or "NA" if the package lookup fails for any reason.
		   */
		  private static String getVersionCode(Context context) {
		    String version;
		    try {
		      version = String.valueOf(context.getPackageManager()
		          .getPackageInfo(context.getPackageName(), 0).versionCode);
		    } catch (Throwable t) {
		      version = "NA";
		    }
		    return version;
		  }


}
