/*
 * Static text helpers for the module: normalizing and checking strings, validating mail and French
 * phone formats, joining collections, and producing HTML and highlighted spans for display. The
 * only shared state is the static DecimalFormat. Theme colors, sizes and fonts come from the
 * Context theme through ResourceUtil, and the root URL and kiosk settings come from ClientConfig.
 * Many methods accept null and return null, false or an empty value instead of throwing.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.EditText;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.language.LanguageHelper;

import java.net.URI;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

public class StringUtils {
    public static final Pattern PATTERN_MAIL = Pattern.compile("^[A-Z0-9a-z._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,}$");
    /**
     * Groups the integer part with the locale's separator and rounds away decimals. In an English
     * locale 1234567.8 gives "1,234,568".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,###");

    /**
     * NFD splits accented letters into a base letter plus a combining mark, and the regex removes
     * the marks, so "é" becomes "e". The value must not be null; standardize checks this first.
     */
    public static String diacriticsFormat(String value) {
        String res = Normalizer.normalize(value, Normalizer.Form.NFD);
        res = res.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

        return res;
    }

    /**
     * Trims, collapses each run of whitespace or hyphens into one space, strips diacritics and
     * lowercases. "  Élan-Vital " gives "elan vital". Null returns null.
     */
    public static String standardize(String value) {
        String result = null;

        if (value != null) {
            result = value.trim().replaceAll("[\\s\\-]+", " ");
            result = diacriticsFormat(result);
            result = result.toLowerCase();
        }

        return result;
    }

    /**
     * True only when the trimmed text is non-empty and isn't the literal "null" or "<br/>" in any
     * letter case.
     */
    public static boolean hasLength(String text) {
        if (text == null) {
            return false;
        }

        String trimmedText = text.trim();

        return trimmedText.length() > 0 && !trimmedText.equalsIgnoreCase("null") && !trimmedText.equalsIgnoreCase("<br/>");
    }

    /**
     * A null field or a field with no text counts as empty.
     */
    public static boolean isEmpty(EditText text) {
        return text == null || text.getText().length() == 0;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static String trim(String text) {
        return text == null ? null : text.trim();
    }

    public static boolean isValidMail(String mail) {
        if (mail == null) {
            return false;
        }

        return PATTERN_MAIL.matcher(mail).matches();
    }

    public static String collectionToCommaDelimitedString(Collection<?> collection) {
        return collectionToDelimitedString(collection, ", ");
    }

    public static String collectionToDelimitedString(Collection<?> collection, String delim) {
        return collectionToDelimitedString(collection, delim, -1);
    }

    /**
     * A count of -1 means no limit. Otherwise output stops after count elements, with no trailing
     * delimiter. ["a","b","c"] with ", " and 2 appends "a", ", ", "b", then i+1 reaches 2 and the
     * loop breaks: "a, b". The check runs after appending, so a count of 0 still yields the first
     * element. A null collection gives "".
     */
    public static String collectionToDelimitedString(Collection<?> collection, String delim, int count) {
        StringBuilder sb = new StringBuilder();
        if (collection != null) {
            int i = 0;

            for (Iterator<?> it = collection.iterator(); it.hasNext(); ++i) {
                Object o = it.next();

                sb.append(o);

                if (count != -1 && i + 1 >= count) {
                    break;
                }

                if (it.hasNext()) sb.append(delim);
            }
        }

        return sb.toString();
    }

    public static String formatNumber(String number) {
        // Double.parseDouble throws NumberFormatException for null or non-numeric input, and
        // nothing here catches it.
        double num = Double.parseDouble(number);
    
        return DECIMAL_FORMAT.format(num);
    }

    /**
     * Only strings of two or more characters change; "a" is returned as is.
     */
    public static String toUpperCaseFirstLetter(String text) {
        String value = text;

        if (text != null && text.length() >= 2) {
            value = text.substring(0, 1).toUpperCase() + text.substring(1);
        }

        return value;
    }

    /**
     * Returns up to nb leading characters, clamped to the length, so start("abc", 5) is "abc". A
     * null value or a negative nb gives null.
     */
    public static String start(String value, int nb) {
        String result = null;

        if (value != null && nb >= 0) {
            int min = Math.min(nb, value.length());

            result = value.substring(0, min);
        }

        return result;
    }

    /**
     * Two nulls count as equal; a single null never equals anything.
     */
    public static boolean equals(String str1, String str2) {
        return str1 == null && str2 == null || str1 != null && str1.equals(str2);
    }

    /**
     * Orders null before any string, then compares ignoring case, so "apple" and "Apple" give 0.
     */
    public static int compare(String str1, String str2) {

        // Put null values first
        if (str1 == null) {
            if (str2 == null) {
                return 0;
            }

            return -1;
        } else {
            if (str2 == null) {
                return 1;
            }
        }

        return str1.compareToIgnoreCase(str2);
    }

    /**
     * Builds correct HTML content from raw {@code content}.
     *
     * @param context The current context
     * @param content The content to transform in valid HTML
     * @param overrideDP Will increase font size by this amount (in DP)
     *
     * @return a valid HTML view
     */
    public static String buildHTML(final Context context, final String content, final float overrideDP) {
        String bodyColor = ColorUtils.toHexString(ResourceUtil.getColor(context, R.attr.zenberel_style_content_color));
        String bodyTitleColor = ColorUtils.toHexString(ResourceUtil.getColor(context, R.attr.zenberel_style_content_title_color));
        String primaryColor = ColorUtils.toHexString(ResourceUtil.getColor(context, R.attr.zenberel_color_primary));

        // Get desired font size
        float deviceDensity = context.getResources().getDisplayMetrics().density;
        // The theme dimension is in pixels; dividing by density converts it to dp, which is used
        // as CSS px. With 42 px at density 3 and overrideDP 2, the body size is 14 + 2 = 16.
        int bodyFontSize = Math.round(ResourceUtil.getDimension(context, R.attr.zenberel_style_content_size) / deviceDensity + overrideDP);
        int bodyTitleFontSize = Math.round(ResourceUtil.getDimension(context, R.attr.zenberel_style_content_title_size) / deviceDensity + overrideDP);

        // Get desired font face
        String bodyFont = "url('fonts/" + ResourceUtil.getString(context, R.attr.zenberel_style_content_font) + "')";
        String bodyTitleFont = "url('fonts/" + ResourceUtil.getString(context, R.attr.zenberel_style_content_title_font) + "')";

        // Get desired font style
        int bodyStyle = ResourceUtil.getInt(context, R.attr.zenberel_style_content_style);
        // The style is read as bit flags. Odd values (1, 3) make the text bold, and values above 1
        // (2, 3) make it italic, so 3 gives bold italic.
        String bodyWeight = bodyStyle % 2 == 1 ? "bold" : "normal";
        String bodyItalic = bodyStyle > 1 ? "italic" : "normal";

        int bodyTitleStyle = ResourceUtil.getInt(context, R.attr.zenberel_style_content_title_style);
        // Only italic is taken from the title style, because the CSS below always sets titles
        // bold.
        String bodyTitleItalic = bodyTitleStyle > 1 ? "italic" : "normal";

        // Disable links if kiosk mode is on
        String kioskCss = "";

        // In kiosk mode, links get pointer-events none, so tapping them does nothing.
        if (ClientConfig.getInstance().kiosk) {
            kioskCss = "a {pointer-events: none;cursor: default;}";
        }

        // Font URLs point at a relative fonts/ path. h1 and h2 are 4 px and 2 px larger than the
        // title size, and elements with class today take the primary color in bold.
        return "<html>" +
                "<head>" +
                "<style type=\"text/css\">" +
                    "@font-face {font-family: \"ContentFontFamily\";src: " + bodyFont + ";}" +
                    "@font-face {font-family: \"TitleFontFamily\";src: " + bodyTitleFont + ";}" +
                    "body { margin: 0; padding:0; }" +
                    "html, body, td, th, p, div {" +
                        "font-family: \"ContentFontFamily\";" +
                        "font-size: " + bodyFontSize + "px;" +
                        "color: " + bodyColor + ";" +
                        "font-weight: " + bodyWeight + ";" +
                        "font-style: " + bodyItalic + ";" +
                    "}" +
                    "img {max-width: 100%;height: auto;}" +
                    "h1, h2, h3, h4, h5, h6 {" +
                        "font-family: \"TitleFontFamily\";" +
                        "font-size: " + bodyTitleFontSize + "px;" +
                        "color: " + bodyTitleColor + ";" +
                        "font-weight: bold;" +
                        "font-style: " + bodyTitleItalic + ";" +
                    "}" +
                    "h1 {font-size: " + (bodyTitleFontSize + 4) + "px;}" +
                    "h2 {font-size: " + (bodyTitleFontSize + 2) + "px;}" +
                    "a {color: #33b5e5}" +
                    "table {width: 100%}" +
                    "*.today, .today * {color: " + primaryColor + ";font-weight: bold;}" +
                    kioskCss +
                "</style>" +
                "</head>" +
                "<body>" +
                getFormattedString(content) +
                "</body>" +
                "</html>";
    }

    /**
     * Text without "</" is treated as plain, and its line breaks become <br/>. "\r\n" is replaced
     * first so that a Windows line break yields one <br/>, not two. Text containing "</" is
     * returned unchanged, and null becomes "".
     */
    public static String getFormattedString(String value) {
        String text = value;

        if (text != null && !text.contains("</")) { // No HTML markup
            text = text.replace("\r\n", "<br/>");
            text = text.replace("\n", "<br/>");
        } else if (text == null) {
            text = "";
        }

        return text;
    }

    /**
     * Checks if the given string is a valid French phone number.
     *
     * @param phone the phone number
     *
     * @return true if phone number is valid, false otherwise
     */
    public static boolean isValidFrenchPhone(String phone) {
        // Accepts a leading 0 or +33, then a digit 1-9, then four digit pairs, each optionally
        // preceded by a dash, dot or space. "01 23 45 67 89" and "+33123456789" both pass.
        return phone != null && phone.matches("^(0|\\+33)[1-9]([-. ]?[0-9]{2}){4}$");
    }

    /**
     * Only URLs containing the configured root URL are changed; other URLs and null come back as
     * given. A root URL with no query gains "?lang=" plus the LanguageHelper value, then
     * "&platform=ANDROID".
     */
    public static String getTransformedUri(final String uri) {
        if (uri == null) {
            return null;
        }

        if (!uri.contains(ClientConfig.getInstance().rootUrl)) {
            return uri;
        }

        String result = uri;

        // Add language query parameter on root urls
        result = addParam(result, "lang", LanguageHelper.getLanguageISO2Value());

        // Add platform query parameter on root urls
        result = addParam(result, "platform", "ANDROID");

        return result;
    }

    /**
     * Adds a query param in the url. No-op if it already exists.
     */
    private static String addParam(String uri, String name, String value) {
        // The check looks for "name=" ignoring case, so an existing "LANG=" also stops lang from
        // being added. Otherwise "?" starts a new query, or "&" appends to an existing one.
        if (uri.toLowerCase().contains(name.toLowerCase() + "=")) {
            return uri; // already exists
        } else if (!uri.contains("?")) {
            return uri + "?" + name + "=" + value;
        }

        return uri + "&" + name + "=" + value;
    }

    /**
     * Change {@code content} style for words in {@code pattern}.
     * Default style is <b>BOLD</b> and primary color
     *
     * @param context the current context
     * @param content the original text
     * @param pattern words to look for
     *
     * @return a stylized text
     */
    public static SpannableStringBuilder selectText(final Context context, final String content, final String pattern) {
        return content == null ? null : selectText(context, new SpannableStringBuilder(content), pattern);
    }

    /**
     * Change {@code builder} style for words in {@code pattern}.
     * Default style is <b>BOLD</b> and primary color
     *
     * @param context the current context
     * @param builder the original text
     * @param pattern words to look for
     *
     * @return a stylized text
     */
    public static SpannableStringBuilder selectText(final Context context, final SpannableStringBuilder builder, final String pattern) {
        if (builder == null) {
            return null;
        }

        // Matching ignores case by searching lowercased copies. The spans go on the same offsets
        // in the builder, which is modified in place and returned.
        String content = builder.toString();

        if (pattern != null) {
            String value = content.toLowerCase();
            String selection = pattern.toLowerCase();

            // Mark search value as found
            int firstIndex = value.indexOf(selection);

            // An empty pattern is skipped because indexOf("") finds position 0, and advancing by
            // zero length would loop forever.
            if (selection.length() > 0) {
                while (firstIndex >= 0) {
                    builder.setSpan(new StyleSpan(Typeface.BOLD), firstIndex, firstIndex + selection.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(context, R.attr.zenberel_color_primary)), firstIndex, firstIndex + selection.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The next search starts at the end of the current match, so matches never
                    // overlap. "banana" with "ana" highlights only offsets 1 to 4.
                    firstIndex = value.indexOf(selection, firstIndex + selection.length());
                }
            }
        }

        return builder;
    }

    /**
     * Null yields an empty Spanned. On API 24 and later, legacy mode is used with an image getter
     * that returns an empty ShapeDrawable, so img tags become blank placeholders and nothing is
     * loaded. Older releases use the single-argument form.
     */
    public static Spanned fromHtml(final String html) {
        if (html == null) {
            return new SpannedString("");
        } else
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(final String source) {
                    return new ShapeDrawable();
                }
            }, null);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Uses the same test as getFormattedString: any "</" marks the text as HTML.
     */
    public static boolean isHtml(final String text) {
        if (text == null) {
            return false;
        }

        return text.contains("</");
    }

    public static boolean contains(String haystack, String needle) {
        if (haystack == null) {
            return false;
        }

        // Only the haystack is lowercased, so the needle must already be lowercase to match. A
        // null haystack returns false.
        return haystack.toLowerCase().contains(needle);
    }

    /**
     * Get the main domain name from url (ex: host = www.example.com -> example.com)
     *
     * @param url   the url to find the domain name from
     *
     * @return      the main domain name
     */
    public static String getMainDomainName(String url) {
        if (url == null) {
            return null;
        }

        try {
            URI uri = new URI(url);
            String domain = uri.getHost();
            String[] parts = domain.split("\\.");
            if(parts.length > 1) {
                return parts[parts.length - 2] + "." + parts[parts.length - 1];
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static String stringOrEmpty(String text) {
        return text == null ? "" : text;
    }
}
