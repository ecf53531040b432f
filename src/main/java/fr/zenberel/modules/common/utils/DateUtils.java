/*
 * Formats Joda DateTime values as text in the default locale's short styles, and formats a
 * start-to-end range with Android's own date-range formatter. The three short formatters turn a
 * null date into an empty string rather than throwing.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.util.Locale;

/**
 * Dates in the device's language, short style.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static String formatShortDateTime(DateTime date) {
        return date == null ? "" : DateTimeFormat.shortDateTime().withLocale(Locale.getDefault()).print(date);
    }

    public static String formatShortDate(DateTime date) {
        return date == null ? "" : DateTimeFormat.shortDate().withLocale(Locale.getDefault()).print(date);
    }

    public static String formatShortTime(DateTime date) {
        return date == null ? "" : DateTimeFormat.shortTime().withLocale(Locale.getDefault()).print(date);
    }

    /**
     * @return "start - end" as dates with their times, or the start alone without an end
     */
    public static String formatInterval(Context context, DateTime start, DateTime end) {
        // A missing end reuses the start's millis, so formatDateRange gets an empty range and
        // prints the start alone; a null start throws here, unlike the other methods.
        return android.text.format.DateUtils.formatDateRange(context, start.getMillis(),
                end != null ? end.getMillis() : start.getMillis(),
                android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_TIME);
    }
}
