/*
 * Stand-in for the crash reporting service of the SDK (com.microsoft.appcenter, not served by any
 * registry here): the members the app calls. It sends nothing anywhere. Once started, it writes a
 * report of an uncaught exception to the app's files before the app dies, and the next start of the
 * app reads that report back as the last session's crash report.
 */
package com.microsoft.appcenter.crashes;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.microsoft.appcenter.AppCenterService;
import com.microsoft.appcenter.crashes.model.ErrorReport;
import com.microsoft.appcenter.ingestion.models.Device;
import com.microsoft.appcenter.utils.async.AppCenterFuture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

public final class Crashes implements AppCenterService {

    /** Where the report of a crash waits for the next start, under the app's files directory. */
    static final String CRASH_REPORT_FILE = "appcenter/last-session-crash.properties";

    private static final Crashes instance = new Crashes();

    private ErrorReport lastSessionCrashReport;

    private Date appStartTime;

    private Crashes() {
    }

    public static Crashes getInstance() {
        return instance;
    }

    /**
     * Reads (and removes) the report that the last session left, and watches this session for an
     * uncaught exception.
     */
    public synchronized void onStarted(final Application application) {
        final File reportFile = new File(application.getFilesDir(), CRASH_REPORT_FILE);
        lastSessionCrashReport = readReport(reportFile);
        reportFile.delete();
        appStartTime = new Date();
        final Date startTime = appStartTime;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            writeReport(reportFile, application, startTime, error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    public static AppCenterFuture<Boolean> hasCrashedInLastSession() {
        return new AppCenterFuture<>(instance.lastReport() != null);
    }

    /** The last session's crash report, or null when it did not crash. */
    public static AppCenterFuture<ErrorReport> getLastSessionCrashReport() {
        return new AppCenterFuture<>(instance.lastReport());
    }

    private synchronized ErrorReport lastReport() {
        return lastSessionCrashReport;
    }

    private static void writeReport(File file, Context context, Date startTime, Throwable error) {
        StringWriter stackTrace = new StringWriter();
        error.printStackTrace(new PrintWriter(stackTrace));
        Properties report = new Properties();
        report.setProperty("id", UUID.randomUUID().toString());
        report.setProperty("appStartTime", Long.toString(startTime.getTime()));
        report.setProperty("appErrorTime", Long.toString(System.currentTimeMillis()));
        report.setProperty("stackTrace", stackTrace.toString());
        putDevice(report, context);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            report.store(out, null);
        } catch (IOException ignored) {
            // The process is going down; the crash is then not reported.
        }
    }

    private static void putDevice(Properties report, Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            put(report, "appVersion", info.versionName);
            report.setProperty("appBuild", Integer.toString(info.versionCode));
        } catch (Exception ignored) {
            // Without package info the app version stays unknown.
        }
        report.setProperty("appNamespace", context.getPackageName());
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            put(report, "carrierCountry", telephony.getNetworkCountryIso());
            put(report, "carrierName", telephony.getNetworkOperatorName());
        }
        report.setProperty("osApiLevel", Integer.toString(Build.VERSION.SDK_INT));
        put(report, "osBuild", Build.ID);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        report.setProperty("screenSize", metrics.widthPixels + "x" + metrics.heightPixels);
        report.setProperty("sdkName", "appcenter.android");
        report.setProperty("sdkVersion", "stand-in");
        report.setProperty("timeZoneOffset",
                Integer.toString(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000));
    }

    private static void put(Properties report, String key, String value) {
        if (value != null) {
            report.setProperty(key, value);
        }
    }

    private static ErrorReport readReport(File file) {
        if (!file.isFile()) {
            return null;
        }
        Properties report = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            report.load(in);
        } catch (IOException e) {
            return null;
        }
        Device device = new Device(
                report.getProperty("appVersion"),
                report.getProperty("appBuild"),
                report.getProperty("appNamespace"),
                report.getProperty("carrierCountry"),
                report.getProperty("carrierName"),
                integer(report.getProperty("osApiLevel")),
                report.getProperty("osBuild"),
                report.getProperty("screenSize"),
                report.getProperty("sdkName"),
                report.getProperty("sdkVersion"),
                integer(report.getProperty("timeZoneOffset")));
        return new ErrorReport(
                report.getProperty("id"),
                new Date(Long.parseLong(report.getProperty("appStartTime", "0"))),
                new Date(Long.parseLong(report.getProperty("appErrorTime", "0"))),
                report.getProperty("stackTrace", ""),
                device);
    }

    private static Integer integer(String value) {
        return value == null ? null : Integer.valueOf(value);
    }
}
