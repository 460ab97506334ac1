/*
 * Tries to send the user to the phone maker's screen for managing app auto-start, keyed on
 * Build.BRAND compared in lower case. openAutoStartSettings is the entry point: it starts a
 * brand-specific component from buildAutoStartIntent, or for realme the app details page. If that
 * throws, openBrandSettings tries launching a maker's management app, and if that also throws, the
 * general settings screen opens. The helpers at the end pick component class names by SDK level.
 */
package com.renberio.baselib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class AutoStartUtils2 {

    public static void openAutoStartSettings(Context context) {
        try {
            if (Build.BRAND.toLowerCase().equals("realme")) {
                openAppDetails(context);
            } else {
                context.startActivity(buildAutoStartIntent());
            }
        } catch (Exception e) {
            try {
                openBrandSettings(context);
            } catch (Exception ex) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                context.startActivity(intent);
            }
        }
    }

    private static void openBrandSettings(Context context) {

        // huawei and xiaomi do nothing here, so for them a failed component launch ends with no
        // screen opened and no exception.
        switch (Build.BRAND.toLowerCase()) {
            case "huawei":
            case "xiaomi":
                break;
            case "realme":
            case "oppo":
                openOppoSettings(context);
                break;
            case "vivo":
                openVivoSettings(context);
                break;
            default:
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                context.startActivity(intent);
                break;
        }
    }

    private static void openVivoSettings(Context context) {
        launchPackage(context, "com.iqoo.secure");
    }

    /**
     * Starts the package's launcher activity. Any exception from startActivity propagates to the
     * caller, which treats it as the signal to try the next option.
     */
    private static void launchPackage(Context context, String packageName) {
        context.startActivity(
                context.getPackageManager().getLaunchIntentForPackage(packageName)
        );
    }

    /**
     * Tries four maker packages in order and stops at the first one that launches. If the last
     * also throws, the exception goes up to the fallback in openAutoStartSettings.
     */
    private static void openOppoSettings(Context context) {
        try {
            launchPackage(context, "com.coloros.phonemanager");
        } catch (Exception e1) {
            try {
                launchPackage(context, "com.oppo.safe");
            } catch (Exception e2) {
                try {
                    launchPackage(context, "com.coloros.oppoguardelf");
                } catch (Exception e3) {
                    launchPackage(context, "com.coloros.safecenter");
                }
            }
        }
    }

    public static void openAppDetails(Context context) {
        // vivo gets the general settings screen rather than the per-app details page.
        if (Build.BRAND.toLowerCase().equals("vivo")) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        } else {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // A package-scheme URI of the form package:<name> points the details screen at this
            // app itself.
            localIntent.setData(Uri.fromParts("package", context.getApplicationContext().getPackageName(), null));
            try {
                context.startActivity(localIntent);
            } catch (Exception e) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                context.startActivity(intent);
            }
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Maps the lower-cased brand to a component inside the maker's security app. Any other brand
     * leaves componentName null, so the intent falls back to the general settings action.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    private static Intent buildAutoStartIntent() {
        ComponentName componentName = null;

        switch (Build.BRAND.toLowerCase()) {
            case "huawei":
                componentName = new ComponentName(
                        "com.huawei.systemmanager",
                        getHuaweiActivity()
                );
                break;
            case "oppo":
            case "realme":
                componentName = new ComponentName(
                        "com.coloros.safecenter",
                        getOppoActivity()
                );
                break;
            case "xiaomi":
                componentName = new ComponentName(
                        "com.miui.securitycenter",
                        getXiaomiActivity()
                );
                break;
            case "vivo":
                componentName = new ComponentName(
                        "com.vivo.permissionmanager",
                        getVivoActivity()
                );
                break;
        }

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (componentName != null) {
            intent.setComponent(componentName);
        } else {
            intent.setAction(Settings.ACTION_SETTINGS);
        }
        return intent;
    }

    /**
     * SDK 28 and up, 23 to 25, and below 21 all use the startup manager list. SDK 26 and 27 use
     * the app-control screen, and 21 and 22 use the boot-start screen. For example, SDK 27 returns
     * StartupAppControlActivity.
     */
    private static String getHuaweiActivity() {
        int sdkVersion = getSdkVersion();
        if (sdkVersion >= 28) {
            return "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity";
        } else if (sdkVersion >= 26) {
            return "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity";
        } else if (sdkVersion >= 23) {
            return "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity";
        } else if (sdkVersion >= 21) {
            return "com.huawei.systemmanager.optimize.bootstart.BootStartActivity";
        } else {
            return "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity";
        }
    }

    /**
     * SDK 23 and up picks the first class name and lower levels the second; only the class varies,
     * since buildAutoStartIntent fixes the package.
     */
    private static String getVivoActivity() {
        if (getSdkVersion() >= 23) {
            return "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
        } else {
            return "com.iqoo.secure.ui.phoneoptimize.SoftwareManagerActivity";
        }
    }

    /**
     * Same SDK 23 split as the vivo case; the package stays com.coloros.safecenter whichever class
     * is returned.
     */
    private static String getOppoActivity() {
        if (getSdkVersion() >= 23) {
            return "com.coloros.safecenter.startupapp.StartupAppListActivity";
        } else {
            return "com.oppo.safe.permission.startup.StartupAppListActivity";
        }
    }

    private static String getXiaomiActivity() {
        return "com.miui.permcenter.autostart.AutoStartManagementActivity";
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
