package fr.zenberel.modules.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * @return the launch intent of the installed application {@code packageName}, else the
     * intent showing it in the store; null without a package name
     */
    public static Intent thirdApplication(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        return intent;
    }

    /**
     * Starts the activity of {@code intent}, doing nothing when it is null or nothing can handle it.
     */
    public static void safelyStartActivity(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("No activity for %s", e, intent);
        }
    }
}
