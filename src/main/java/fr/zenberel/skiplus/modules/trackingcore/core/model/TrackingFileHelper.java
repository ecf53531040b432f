/*
 * Stores the positions of each tracking file as text in a folder under the app's private files, in
 * one file named after the date passed in. addPosition appends one line per call, and
 * readTrackingFile rebuilds a Tracking from every line. Both methods must agree on the five values
 * and their order.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

/**
 * The recorded tracks, one file per tracking file date (epoch ms): a line per position,
 * "time lat lng alt speed".
 */
public final class TrackingFileHelper {

    private static final String FOLDER = "skiplus_tracks";

    private TrackingFileHelper() {
    }

    public static void addPosition(Context context, long date, TrackingPosition position) throws IOException {
        File file = file(context, date);
        // Creates the folder on first use. FileWriter with append set to true adds to the end of
        // any existing file instead of replacing it.
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file, true)) {
            // Locale.US keeps a dot as the decimal separator, so Double.parseDouble in
            // readTrackingFile can read the line back. %f keeps six decimals.
            writer.write(String.format(Locale.US, "%d %f %f %f %f%n", position.getTime(), position.getLat(),
                    position.getLng(), position.getAlt(), position.getSpeed()));
        }
    }

    public static Tracking readTrackingFile(Context context, long date) throws IOException {
        Tracking tracking = new Tracking(date);
        // A date with no file throws FileNotFoundException, which is an IOException.
        try (BufferedReader reader = new BufferedReader(new FileReader(file(context, date)))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] values = line.split(" ");
                tracking.getTrack().add(new TrackingPosition(Long.parseLong(values[0]), Double.parseDouble(values[1]),
                        Double.parseDouble(values[2]), Double.parseDouble(values[3]), Float.parseFloat(values[4])));
            }
        }
        return tracking;
    }

    /** Removes every track file. */
    public static void removeAll(Context context) throws IOException {
        File[] files = new File(context.getFilesDir(), FOLDER).listFiles();
        // listFiles gives null when the folder does not exist, and then there is nothing to
        // remove. The loop stops at the first file that cannot be deleted.
        for (File file : files != null ? files : new File[0]) {
            if (!file.delete()) {
                throw new IOException("Cannot remove " + file);
            }
        }
    }

    private static File file(Context context, long date) {
        return new File(new File(context.getFilesDir(), FOLDER), date + ".txt");
    }
}
