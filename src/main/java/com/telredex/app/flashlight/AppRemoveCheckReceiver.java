/*
 * Holds two private helpers, and onReceive does nothing with the broadcast it gets. openBrowser
 * sends a URL to any app that can view it. isAppExist reports whether a package is installed at or
 * above a minimum version code.
 */
package com.telredex.app.flashlight;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Browser;

public class AppRemoveCheckReceiver extends BroadcastReceiver
{
    private static final String PKG_PTS = "com.telredex.app.pts.a";
    private static final String URL_QNA = "http://vip-host.example:8080/ADMIN/delete_event.view?";
    private static final String PKG_THEMEDDAY = "com.telredex.app.themedday";
    private static final int VERSION_THEMEDDAY = 10;

    private static final String PKG_LOCKER = "com.telredex.app.lockscreen";
    private static final int VERSION_LOCKER = 37;

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
    }

    private void openBrowser(Context context, String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // With this extra, the browser can reuse one window for every URL sent under this app's
        // package name.
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        // A receiver's context is not an Activity, so the activity has to be started in a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            // If nothing can handle the URL, the exception is swallowed and the call just returns.
            context.startActivity(intent);
        }
        catch(ActivityNotFoundException e)
        {
            // No applications can handle it.  Ignore.
        }
    }

    /**
     * Returns true only when the package is installed and its versionCode is at least the given
     * minimum. For a minimum of 10, an installed 12 gives true and an installed 9 gives false. A
     * null name gives false, and so does a missing package, which lands in the
     * NameNotFoundException catch.
     */
    private boolean isAppExist(Context context, String pkgName, int versionCode)
    {
        boolean isValid = false;
        if(pkgName == null)
            return isValid;

        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        ApplicationInfo app = null;
        String name = null;
        try
        {
            pi = pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
            app = pi.applicationInfo;
            name= app.packageName;
            if(name.equals(pkgName) == true)
            {
                if(pi.versionCode >= versionCode)
                {
                    isValid = true;
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return isValid;
        }
        return isValid;
    }
}
