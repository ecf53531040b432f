/*
 * Unit checks on StringUtils helpers that depend on state set in setUp. That state is the default
 * locale, the loaded configuration with its root URL and kiosk flag, and a context themed with
 * AppTheme.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import fr.zenberel.app.R;
import fr.zenberel.modules.common.config.ConfigLoaderManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // The French default locale is what gives lang=fr below.
        Locale.setDefault(Locale.FRENCH);
        ConfigLoaderManager.load("{\"rootUrl\": \"https://cms.test/api\", \"kiosk\": true}");
        // The theme wrapper lets theme colours resolve when spans and HTML are built.
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    @Test
    public void rootUrlsGetLanguageAndPlatformOnce() {
        assertEquals("https://cms.test/api/page?lang=fr&platform=ANDROID", StringUtils.getTransformedUri("https://cms.test/api/page"));
        // An existing lang parameter is kept and not added twice. URLs outside the configured root
        // are left as they are.
        assertEquals("https://cms.test/api/page?lang=en&platform=ANDROID", StringUtils.getTransformedUri("https://cms.test/api/page?lang=en"));
        assertEquals("https://other.test/page", StringUtils.getTransformedUri("https://other.test/page"));
    }

    @Test
    public void searchHighlightMarksEveryMatchIgnoringCase() {
        SpannableStringBuilder text = StringUtils.selectText(context, "Ski school, SKI pass", "ski");

        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(2, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // "Ski school, " is 12 characters long, so the second match, SKI, starts at index 12.
        assertEquals(12, text.getSpanStart(bold[1]));
        assertEquals(context.getColor(R.color.zenberel_primary), text.getSpans(0, 3, ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void htmlPageTakesTheThemeAndKioskMode() {
        // The page must carry the theme's text colour and kiosk mode's disabled links, and turn
        // newlines into br tags.
        String html = StringUtils.buildHTML(context, "line 1\nline 2", 2);

        assertTrue(html.contains("color: #212121;"));
        assertTrue(html.contains("font-size: 16px;"));
        assertTrue(html.contains("a {pointer-events: none;cursor: default;}"));
        assertTrue(html.contains("<body>line 1<br/>line 2</body>"));
    }

    @Test
    public void validatorsAcceptOnlyWellFormedValues() {
        assertTrue(StringUtils.isValidMail("anne.martin@resort.fr"));
        assertFalse(StringUtils.isValidMail("anne.martin@resort"));
        assertTrue(StringUtils.isValidFrenchPhone("+336 12 34 56 78"));
        assertTrue(StringUtils.isValidFrenchPhone("06.12.34.56.78"));
        assertFalse(StringUtils.isValidFrenchPhone("06 12 34 56"));
        // Text made only of spaces and a break tag counts as having no content.
        assertFalse(StringUtils.hasLength(" <BR/> "));
        // Worked example: trimming, lowercasing, dropping the accent and turning the hyphen into a
        // space gives "saint etienne".
        assertEquals("saint etienne", StringUtils.standardize(" Saint-Étienne "));
    }
}
