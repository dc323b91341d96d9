/*
 * Maps a launcher's display name to the launcher-specific request that asks it to use this app's
 * icons, and checks whether a given package is installed so it can be labelled for the user.
 * applyIconTheme records an analytics event, then walks an if-else chain comparing the name with
 * string resources. The first match builds an intent carrying this app's package name and either
 * starts an activity or sends a broadcast; an unmatched name does nothing further. Launchers are
 * reached by action strings, explicit components or their own launch intents. getInstalledLabel
 * also stores the caller's application context in the shared static field.
 */
package material.icon.pack.util;

import proxy.PackageManagerProxy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.HitBuilders;

import ddt.material.icon.pack.Analytics;
import ddt.material.icon.pack.R;

public final class LauncherThemeApplier {

    /**
     * Overwritten on every getInstalledLabel call with the caller's application context.
     */
    public static Context appContext;

    /**
     * Returns one of two localized labels: the "not installed" string when the package manager
     * reports no such package, otherwise the "installed" string. GET_ACTIVITIES only widens what
     * the lookup loads; the returned PackageInfo is discarded because only success or failure
     * matters.
     */
    public static String getInstalledLabel(Context context, String packagename) {
        // Storing the application context rather than the caller keeps no Activity alive in the
        // static field; each call replaces the previous value.
        appContext = context.getApplicationContext();
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                PackageManagerProxy.getPackageInfo(pm, packagename, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                // Only NameNotFoundException is caught, and both labels come from resources, so
                // they follow the device language.
                return context.getResources().getString(R.string.notinstalled);
            }
        }
        return context.getResources().getString(R.string.installed);
    }

    /**
     * Compares launchername with each localized launcher string in order, using case-sensitive
     * equals, so the value must match one of those strings exactly for anything beyond the
     * analytics hit to happen. A null launchername throws NullPointerException at the first
     * comparison. startActivity throws ActivityNotFoundException when no activity handles an
     * intent, and no branch catches it, so callers need the target launcher to be installed.
     */
    public static void applyIconTheme(Context context, String launchername) {

        // Track apply events with Google Analytics
        Analytics.getInstance().getTracker(Analytics.TrackerName.APP)
                .send(new HitBuilders.EventBuilder("Apply", "launcher").setLabel(launchername).build());

        // Action launcher
        if (launchername.equals(context.getString(R.string.launcher_action))) {
            // Open Action launcher with the icon pack extra
            final PackageManager pm = context.getPackageManager();
            // getLaunchIntentForPackage returns null when the package is absent or has no launcher
            // entry, in which case this branch does nothing.
            Intent intent = pm.getLaunchIntentForPackage("com.actionlauncher.playstore");
            if (intent != null) {
                // The extra carries this app's package name as the icon pack to apply.
                intent.putExtra("apply_icon_pack", context.getPackageName());
                context.startActivity(intent);
            }

            // ADW launcher
        } else if (launchername.equals(context.getString(R.string.launcher_adw))) {
            // ADW and ADW Ex share this implicit action and extra, so the system resolves it to
            // whichever installed app handles it and may show a chooser if several do.
            Intent intent = new Intent("org.adw.launcher.SET_THEME");
            intent.putExtra("org.adw.launcher.theme.NAME", context.getPackageName());
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // ADW Ex launcher
        } else if (launchername.equals(context.getString(R.string.launcher_adwex))) {
            Intent intent = new Intent("org.adw.launcher.SET_THEME");
            intent.putExtra("org.adw.launcher.theme.NAME", context.getPackageName());
            context.startActivity(intent);

            // Apex launcher
        } else if (launchername.equals(context.getString(R.string.launcher_apex))) {
            Intent intent = new Intent("com.anddoes.launcher.SET_THEME");
            intent.putExtra("com.anddoes.launcher.THEME_PACKAGE_NAME", context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // Atom launcher
        } else if (launchername.equals(context.getString(R.string.launcher_atom))) {
            Intent intent = new Intent("com.dlto.atom.launcher.intent.action.ACTION_VIEW_THEME_SETTINGS");
            // setPackage restricts resolution to Atom, so no other app handling the same action
            // can be picked.
            intent.setPackage("com.dlto.atom.launcher");
            intent.putExtra("packageName", context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // Aviate launcher
        } else if (launchername.equals(context.getString(R.string.launcher_aviate))) {
            Intent intent = new Intent("com.tul.aviate.SET_THEME");
            intent.putExtra("THEME_PACKAGE", context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // CM12 launcher
        } else if (launchername.equals(context.getString(R.string.launcher_cm12))) {
            // Open the theme chooser
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // An explicit component targets the theme chooser activity directly; pkgName passes
            // this app's package to it.
            intent.setComponent(new ComponentName("org.cyanogenmod.theme.chooser", "org.cyanogenmod.theme.chooser.ChooserActivity"));
            intent.putExtra("pkgName", context.getPackageName());
            context.startActivity(intent);

            // EverythingMe launcher
        } else if (launchername.equals(context.getString(R.string.launcher_everythingme))) {
            // Sent as a broadcast, so nothing fails if no receiver is installed, unlike the
            // startActivity branches.
            Intent apply = new Intent("me.everything.launcher.SET_THEME");
            apply.putExtra("me.everything.launcher.PACKAGE", context.getPackageName());
            context.sendBroadcast(apply);

            // GO launcher
        } else if (launchername.equals(context.getString(R.string.launcher_go))) {
            // Launch intent of the launcher
            PackageManager pm = context.getPackageManager();
            // The launch intent is fetched first but started only after the broadcast, so the
            // apply request goes out before the launcher opens; a null launch intent just skips
            // the opening.
            Intent intent = pm.getLaunchIntentForPackage("com.gau.go.launcherex");
            Intent apply = new Intent("com.gau.go.launcherex.MyThemes.mythemeaction");
            apply.putExtra("type", 1);
            apply.putExtra("pkgname", context.getPackageName());
            context.sendBroadcast(apply);
            // Then open the launcher, when it has a launch entry
            if (intent != null) context.startActivity(intent);

            // Holo launcher
        } else if (launchername.equals(context.getString(R.string.launcher_holo))) {
            // Open the settings app
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Opens the launcher's settings screen with no theme extras, leaving the user to pick
            // the pack there.
            intent.setComponent(new ComponentName("com.mobint.hololauncher", "com.mobint.hololauncher.Settings"));
            context.startActivity(intent);

            // HoloICS launcher
        } else if (launchername.equals(context.getString(R.string.launcher_holo_ics))) {
            // Open the settings app
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Same as Holo, but with the HD package and its SettingsActivity class.
            intent.setComponent(new ComponentName("com.mobint.hololauncher.hd", "com.mobint.hololauncher.SettingsActivity"));
            context.startActivity(intent);

            // Inspire launcher
        } else if (launchername.equals(context.getString(R.string.launcher_inspire))) {
            // Launch intent of the launcher
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage("com.bam.android.inspirelauncher");
            Intent apply = new Intent("com.bam.android.inspirelauncher.action.ACTION_SET_THEME");
            apply.putExtra("icon_pack_name", context.getPackageName());
            context.sendBroadcast(apply);
            // Then open the launcher, when it has a launch entry
            if (intent != null) context.startActivity(intent);

            // KK launcher
        } else if (launchername.equals(context.getString(R.string.launcher_kk))) {
            Intent intent = new Intent("com.kk.launcher.APPLY_ICON_THEME");
            intent.putExtra("com.kk.launcher.theme.EXTRA_PKG", context.getPackageName());
            // Besides the package, the app's display name from R.string.app_name is passed.
            intent.putExtra("com.kk.launcher.theme.EXTRA_NAME", context.getString(R.string.app_name));
            context.startActivity(intent);

            // Lucid and LucidPro launchers
        } else if (launchername.equals(context.getString(R.string.launcher_lucid)) || launchername.equals(context.getString(R.string.launcher_lucidpro))) {
            // Two display names, Lucid and LucidPro, reach this same action.
            Intent intent = new Intent("com.powerpoint45.action.APPLY_THEME");
            intent.putExtra("icontheme", context.getPackageName());
            context.startActivity(intent);

            // GO Mini Launcher
        } else if (launchername.equals(context.getString(R.string.launcher_mini))) {
            // Launch the settings app
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Opens the settings activity directly; no pack name is sent.
            intent.setComponent(new ComponentName("com.jiubang.go.mini.launcher", "com.jiubang.go.mini.launcher.setting.MiniLauncherSettingActivity"));
            context.startActivity(intent);

            // NEXT launcher
        } else if (launchername.equals(context.getString(R.string.launcher_next))) {
            // Launch intent of the launcher
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage("com.gtp.nextlauncher");
            // NEXT uses the same action and extras as the GO branch; only the package whose launch
            // intent is opened differs.
            Intent apply = new Intent("com.gau.go.launcherex.MyThemes.mythemeaction");
            apply.putExtra("type", 1);
            apply.putExtra("pkgname", context.getPackageName());
            context.sendBroadcast(apply);
            // Then open the launcher, when it has a launch entry
            if (intent != null) context.startActivity(intent);

            // Nine launcher
        } else if (launchername.equals(context.getString(R.string.launcher_nine)) || launchername.equals(context.getString(R.string.launcher_ninepro))) {
            // Both Nine names send this broadcast, with launch set to true as an extra; no
            // activity is started from here.
            Intent apply = new Intent("com.gridappsinc.launcher.action.THEME");
            apply.putExtra("iconpkg", context.getPackageName());
            apply.putExtra("launch", true);
            context.sendBroadcast(apply);

            // Nova launcher
        } else if (launchername.equals(context.getString(R.string.launcher_nova))) {
            Intent apply = new Intent("com.teslacoilsw.launcher.APPLY_ICON_THEME");
            // Restricting to Nova's package keeps other apps that handle this action from being
            // chosen.
            apply.setPackage("com.teslacoilsw.launcher");
            // The theme type is sent as the literal "GO" alongside this app's package name.
            apply.putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_TYPE", "GO");
            apply.putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE", context.getPackageName());
            apply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(apply);

            // S Launcher launcher
        } else if (launchername.equals(context.getString(R.string.launcher_s_launcher))) {
            Intent intent = new Intent("com.s.launcher.APPLY_ICON_THEME");
            intent.putExtra("com.s.launcher.theme.EXTRA_PKG", context.getPackageName());
            intent.putExtra("com.s.launcher.theme.EXTRA_NAME", context.getResources().getString(R.string.app_name));
            context.startActivity(intent);

            // Solo launcher
        } else if (launchername.equals(context.getString(R.string.launcher_solo))) {
            // Launch intent of the launcher
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage("home.solo.launcher.free");
            Intent apply = new Intent("home.solo.launcher.free.APPLY_THEME");
            apply.putExtra("EXTRA_PACKAGENAME", context.getPackageName());
            apply.putExtra("EXTRA_THEMENAME", context.getString(R.string.app_name));
            context.sendBroadcast(apply);
            // Then open the launcher, when it has a launch entry
            if (intent != null) context.startActivity(intent);

            // SMART Launcher & Pro
        } else if (launchername.equals(context.getString(R.string.launcher_smart)) || launchername.equals(context.getString(R.string.launcher_smartpro))) {
            // Smart and Smart Pro share this action; it is started as an activity, not broadcast.
            Intent apply = new Intent("ginlemon.smartlauncher.setGSLTHEME");
            apply.putExtra("package", context.getPackageName());
            context.startActivity(apply);

            // Themer launcher
        } else if (launchername.equals(context.getString(R.string.launcher_themer))) {
            // ACTION_MAIN with CATEGORY_LAUNCHER and a package restriction opens that app's main
            // launcher activity; no pack name is sent.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage("com.mycolorscreen.themer");
            context.startActivity(intent);

            // TSF Shell launcher
        } else if (launchername.equals(context.getString(R.string.launcher_tsf))) {
            // Launch intent of the launcher
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage("com.tsf.shell");
            Intent apply = new Intent(Intent.ACTION_MAIN);
            // This intent names an explicit component and is broadcast, then the launcher's own
            // launch intent is started if it exists.
            apply.setComponent(new ComponentName("com.tsf.shell", "com.tsf.shell.ShellActivity"));
            context.sendBroadcast(apply);
            // Then open the launcher, when it has a launch entry
            if (intent != null) context.startActivity(intent);

            // Unicon launcher
        } else if (launchername.equals(context.getString(R.string.launcher_unicon))) {
            // Same pattern as Themer: opens the app's main launcher activity without passing this
            // pack.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage("sg.ruqqq.IconThemer");
            context.startActivity(intent);
        }
    }

}
