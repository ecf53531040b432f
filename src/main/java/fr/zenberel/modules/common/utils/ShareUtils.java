/*
 * Turns files into content URIs through the app's FileProvider and hands them to a chooser, so the
 * user picks the receiving app.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shares files with the app the user chooses, through the app's FileProvider (authority
 * "<package>.fileprovider", declared in the manifest).
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    public static void shareFile(Context context, String subject, String text, File file, String mimeType) {
        shareFiles(context, subject, text, Collections.singletonList(file), mimeType);
    }

    /**
     * @param subject may be null
     * @param text    may be null
     */
    public static void shareFiles(Context context, String subject, String text, List<File> files, String mimeType) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            // getUriForFile throws when a file lies outside the paths the provider is configured
            // for, which aborts the whole share.
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        }
        Intent intent;
        // One file uses ACTION_SEND with a single stream; zero or several files use
        // ACTION_SEND_MULTIPLE with the list.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(mimeType);
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Without this read grant the receiving app could not open the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no app can handle the chooser, safelyStartActivity only logs it.
        IntentUtils.safelyStartActivity(context, Intent.createChooser(intent, null));
    }
}
