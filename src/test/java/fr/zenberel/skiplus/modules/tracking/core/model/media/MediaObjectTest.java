/*
 * Checks that MediaObject reads a photo and a video from JSON, writes them back with a type field
 * and survives that round trip. It also checks its date texts and validity. The French locale and
 * UTC zone are set for the checks and restored in finally, so other tests keep the JVM's defaults
 * even when an assertion fails.
 */
package fr.zenberel.skiplus.modules.tracking.core.model.media;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaObjectTest {

    private static final long DATE = 1609842600000L; // 2021-01-05 10:30 UTC

    @Test
    public void mediaRoundTripThroughJson() throws Exception {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        // The locale and zone fix the expected texts: DATE in UTC under French gives "mardi 5
        // janvier 2021".
        Locale.setDefault(Locale.FRANCE);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            check();
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }

    private void check() throws Exception {
        // Without urlVideo the media is a photo; adding it makes the second a video.
        MediaObject photo = new MediaObject(new JSONObject().put("mediaLabel", "Lift 3").put("urlGlobal", "http://media/p.jpg").put("date", DATE));
        MediaObject video = new MediaObject(new JSONObject().put("mediaLabel", "Jump").put("urlVideo", "http://media/v.mp4")
                .put("urlGlobal", "http://media/v.jpg").put("date", DATE));

        assertTrue(photo.isValid());
        assertNull(photo.getUrlVideo());
        JSONObject photoJson = photo.extractJSONRepresentation();
        assertEquals("photo", photoJson.getString("type"));
        assertFalse(photoJson.has("urlVideo"));
        // Rebuilt from its own JSON, the photo keeps its URL, exact millisecond date and label.
        MediaObject again = new MediaObject(photoJson);
        assertEquals("http://media/p.jpg", again.getUrl());
        assertEquals(DATE, again.getDate().getTime());
        assertEquals("Lift 3", again.getMediaLabel());
        assertEquals("video", video.extractJSONRepresentation().getString("type"));
        assertEquals("http://media/v.mp4", new MediaObject(video.extractJSONRepresentation()).getUrlVideo());

        assertEquals("10:30", photo.timeTimestampDesc());
        assertEquals("mardi 5 janvier 2021", photo.dateTimeStampDesc());
        assertEquals("5 janv. 2021 10:30", photo.timeStampDesc());
        // A media without urlGlobal is not valid.
        assertFalse(new MediaObject(new JSONObject().put("mediaLabel", "No picture")).isValid());
        photo.setDate(null);
        // A null date gives an empty text rather than an exception.
        assertEquals("", photo.timeStampDesc());
    }
}
