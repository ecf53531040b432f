/*
 * Wraps SkiPlusTrackingService so each call runs with execute() on the calling thread. Uploads go
 * through result(), which turns an HTTP failure into an empty WsResult; downloads go through
 * body(), which throws IOException; a network error throws from both. Reference data moves between
 * ConfigHelper timestamps and TrackingDBHelper, and the Retrofit service is built once per
 * instance.
 */
package fr.zenberel.skiplus.modules.tracking.core.rest;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import fr.zenberel.modules.common.rest.service.SkiPlusApiServiceBuilder;
import fr.zenberel.skiplus.modules.tracking.core.model.media.MediaObject;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Badge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Challenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Station;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Tracking;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The Ski+ tracking web service, called synchronously (off the main thread): uploads of tracks, days
 * and won badges, and the download of the reference data. A track goes out from a temporary file.
 */
public class TrackingRestService {

    /**
     * Subfolder of the cache directory that holds sendTracking's temporary files and that
     * eraseTmpFiles empties.
     */
    private static final String TMP_FOLDER = "skiplus_upload";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Context context;
    private SkiPlusTrackingService service;

    public TrackingRestService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls build a single service. The URL is read only at
     * that moment, so a later change of configuration does not reach this instance.
     */
    private synchronized SkiPlusTrackingService service() {
        if (service == null) {
            service = new SkiPlusApiServiceBuilder(ConfigHelper.getInstance(context).getURLWebService()).build(SkiPlusTrackingService.class);
        }
        return service;
    }

    public WsResult sendTracking(int userId, Tracking tracking) throws IOException {
        File folder = new File(context.getCacheDir(), TMP_FOLDER);
        folder.mkdirs();
        // Throws IOException if mkdirs could not create the folder, before anything is written.
        File file = File.createTempFile("tracking", ".json", folder);
        try {
            MAPPER.writeValue(file, tracking);
            // execute() runs inside result(), before the finally block, so the file is read for
            // the request before it is deleted.
            return result(service().sendTracking(userId, RequestBody.create(MediaType.get("application/json"), file)));
        } finally {
            // Deletes the file whether the write succeeded, the upload succeeded, or either one
            // threw.
            file.delete();
        }
    }

    public WsResult sendStatistic(Statistic statistic) throws IOException {
        return result(service().sendStatistic(statistic.getUserId(), statistic));
    }

    /** @param dateObtained epoch seconds */
    public boolean sendBadge(int userId, int badgeId, long dateObtained) throws IOException {
        Map<String, Object> badge = new HashMap<>();
        badge.put("idBadge", badgeId);
        badge.put("dateObtained", dateObtained);
        // Also false on an HTTP failure, because result() then gives a WsResult with a null
        // statut.
        return result(service().sendBadge(userId, badge)).isOk();
    }

    /**
     * Stores the stations, challenges and badges changed since their last download, then the
     * challenges' progress.
     */
    public void updateReferenceData() throws IOException {
        ConfigHelper config = ConfigHelper.getInstance(context);
        TrackingDBHelper db = TrackingDBHelper.getInstance(context);
        // Each kind's timestamp is saved only after its items. For example, if challenges fail
        // with HTTP 500, stations keep their new time, while challenges and badges keep their old
        // ones and computePercentage does not run; the next call then asks each kind only for
        // changes since its saved time.
        ReferenceData<Station> stations = body(service().getStations(config.getTimestampForStation()));
        for (Station station : stations.getItems()) {
            db.saveStation(station);
        }
        config.setTimestampForStation(stations.getTimestamp());
        ReferenceData<Challenge> challenges = body(service().getChallenges(config.getTimestampForChallenge()));
        for (Challenge challenge : challenges.getItems()) {
            db.saveChallenge(challenge);
        }
        config.setTimestampForChallenge(challenges.getTimestamp());
        ReferenceData<Badge> badges = body(service().getBadges(config.getTimestampForBadge()));
        for (Badge badge : badges.getItems()) {
            db.saveBadge(badge);
        }
        config.setTimestampForBadge(badges.getTimestamp());
        db.computePercentage();
    }

    /** @return the media the resort's lifts took of the user's ski pass */
    public List<MediaObject> getMedia(int userId) throws IOException {
        List<MediaObject> media = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(body(service().getMedia(userId)).string());
            for (int i = 0; i < array.length(); i++) {
                media.add(new MediaObject(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // Rethrows JSONException as IOException so callers handle a single failure type.
            throw new IOException(e);
        }
        return media;
    }

    /** Removes the temporary files of uploads. */
    public void eraseTmpFiles() {
        File[] files = new File(context.getCacheDir(), TMP_FOLDER).listFiles();
        // listFiles gives null when the folder does not exist, and the empty array then means
        // nothing is deleted.
        for (File file : files != null ? files : new File[0]) {
            file.delete();
        }
    }

    private static WsResult result(Call<WsResult> call) throws IOException {
        Response<WsResult> response = call.execute();
        // Never throws on a non-2xx status: that status, or a missing body, yields a new WsResult
        // whose isOk is false.
        return response.isSuccessful() && response.body() != null ? response.body() : new WsResult();
    }

    private static <T> T body(Call<T> call) throws IOException {
        Response<T> response = call.execute();
        if (!response.isSuccessful() || response.body() == null) {
            // For example, a 404 gives "HTTP 404 for " followed by the request's URL.
            throw new IOException("HTTP " + response.code() + " for " + call.request().url());
        }
        return response.body();
    }
}
