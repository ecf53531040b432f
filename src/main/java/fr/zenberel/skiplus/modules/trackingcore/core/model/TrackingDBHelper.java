/*
 * Stores all Ski+ data in one SQLite database through a per-application singleton. Reference data
 * (stations, challenges, badges and badge_challenge links) are upserted by id, so the user's
 * columns (obtained, dateObtained, sent, nbBadgeWon, percentage) survive a refresh; updateBadge
 * and computePercentage write those columns. Days and their tracking_file rows are created by
 * getOrCreateStatistic and addTrackingFile, rewritten by recordStatistic, updateStatistic and
 * updateTrackingFile, and read back as Statistic objects already holding their station and files.
 * Totals and counts run as aggregate SQL over the current user's rows, and cleanTrackingData
 * resets the user's data while keeping reference rows.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Ski+ data of the device: the reference data (stations, challenges, badges and their links)
 * with the user's state of each badge and challenge, and the user's ski days with their tracking
 * files.
 */
public class TrackingDBHelper extends SQLiteOpenHelper {

    private static final String NAME = "skiplus_tracking.db";
    /**
     * Seconds in one day (24 * 3600 = 86400), the unit of the day dates; getAccruedStatistic(from,
     * to) uses it to widen its lower bound by one day.
     */
    private static final long DAY = 24 * 3600;
    /**
     * Replaced by getInstance whenever it is called with a different application context than the
     * one this instance holds.
     */
    private static TrackingDBHelper instance;

    private final Context context;

    private TrackingDBHelper(Context context) {
        // No cursor factory and schema version 1; SQLiteOpenHelper calls onCreate only when the
        // database file does not exist yet.
        super(context, NAME, null, 1);
        this.context = context;
    }

    public static synchronized TrackingDBHelper getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Holding only the application context keeps the static instance from holding an Activity.
        if (instance == null || instance.context != application) {
            instance = new TrackingDBHelper(application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The station id from the reference data is the primary key that upsert matches on.
        db.execSQL("CREATE TABLE station (id INTEGER PRIMARY KEY, name TEXT, photoRFID INTEGER, videoRFID INTEGER,"
                + " minLat REAL, minLng REAL, maxLat REAL, maxLng REAL)");
        // nbBadgeWon and percentage default to 0 and saveChallenge never writes them, so a new
        // challenge shows 0% until computePercentage runs.
        db.execSQL("CREATE TABLE challenge (id INTEGER PRIMARY KEY, parentId INTEGER, name TEXT, imageRect TEXT,"
                + " backgroundRect TEXT, backgroundColor TEXT, nbBadges INTEGER, nbBadgeWon INTEGER DEFAULT 0,"
                + " percentage REAL DEFAULT 0)");
        // Validity bounds are stored as fromDate and toDate; obtained, dateObtained and sent are
        // the user's state and start at 0.
        db.execSQL("CREATE TABLE badge (id INTEGER PRIMARY KEY, name TEXT, points INTEGER, criteriaType TEXT,"
                + " criteriaValue TEXT, fromDate INTEGER, toDate INTEGER, stationId INTEGER,"
                + " obtained INTEGER DEFAULT 0, dateObtained INTEGER DEFAULT 0, sent INTEGER DEFAULT 0)");
        // The composite key allows one row per badge and challenge pair, which is why saveBadge's
        // CONFLICT_IGNORE insert silently drops a repeated challenge id.
        db.execSQL("CREATE TABLE badge_challenge (badgeId INTEGER, challengeId INTEGER, PRIMARY KEY (badgeId, challengeId))");
        // statistic and tracking_file ids are assigned by SQLite and read back from the value
        // insert returns.
        db.execSQL("CREATE TABLE statistic (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, date INTEGER,"
                + " stationId INTEGER, distance REAL, denivele REAL, maxSpeed REAL, maxAltitude REAL, nbDown INTEGER,"
                + " pointsBadges INTEGER, pointsDenivele INTEGER, sent INTEGER)");
        // statisticId ties each file to its day row; sent and analyzed are stored as 1 or 0.
        db.execSQL("CREATE TABLE tracking_file (id INTEGER PRIMARY KEY AUTOINCREMENT, statisticId INTEGER, date INTEGER,"
                + " sent INTEGER, analyzed INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Reference data

    public void saveStation(Station station) {
        // Every column is written, as a station has no user state to keep.
        ContentValues values = new ContentValues();
        values.put("id", station.getId());
        values.put("name", station.getName());
        values.put("photoRFID", station.getPhotoRFID());
        values.put("videoRFID", station.getVideoRFID());
        values.put("minLat", station.getMinLat());
        values.put("minLng", station.getMinLng());
        values.put("maxLat", station.getMaxLat());
        values.put("maxLng", station.getMaxLng());
        upsert("station", values, station.getId());
    }

    /** Saves the challenge's description; the user's progress in it is kept. */
    public void saveChallenge(Challenge challenge) {
        ContentValues values = new ContentValues();
        values.put("id", challenge.getId());
        values.put("parentId", challenge.getParentId());
        values.put("name", challenge.getName());
        values.put("imageRect", challenge.getImageRect());
        values.put("backgroundRect", challenge.getBackgroundRect());
        values.put("backgroundColor", challenge.getBackgroundColor());
        values.put("nbBadges", challenge.getNbBadges());
        // Only description columns are in values, so an update keeps nbBadgeWon and percentage,
        // and an insert leaves them at their defaults.
        upsert("challenge", values, challenge.getId());
    }

    /** Saves the badge's description and challenges; whether the user won it is kept. */
    public void saveBadge(Badge badge) {
        // One transaction so the badge row and its links change together: if any step throws,
        // endTransaction runs without setTransactionSuccessful and all of it is rolled back.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("id", badge.getId());
            values.put("name", badge.getName());
            values.put("points", badge.getPoints());
            values.put("criteriaType", badge.getCriteriaType());
            values.put("criteriaValue", badge.getCriteriaValue());
            values.put("fromDate", badge.getFrom());
            values.put("toDate", badge.getTo());
            values.put("stationId", badge.getStationId());
            upsert("badge", values, badge.getId());
            // Old links go first, so a challenge dropped from the badge's list loses its link;
            // with challenges [3, 5] saved and then [5], only the link to 5 remains.
            db.delete("badge_challenge", "badgeId = ?", args(badge.getId()));
            for (int challengeId : badge.getChallenges()) {
                ContentValues link = new ContentValues();
                link.put("badgeId", badge.getId());
                link.put("challengeId", challengeId);
                db.insertWithOnConflict("badge_challenge", null, link, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Tries an UPDATE by id and INSERTs only when no row matched, so columns absent from values
     * keep their stored value on update and take their column defaults on insert. The two steps
     * are atomic only inside a caller's transaction, as in saveBadge.
     */
    private void upsert(String table, ContentValues values, int id) {
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(table, values, "id = ?", args(id)) == 0) {
            db.insert(table, null, values);
        }
    }

    /**
     * Null when no row has this id; the badge and day readers call it for every row they read.
     */
    public Station getStationWithId(int id) {
        List<Station> stations = stations("id = ?", args(id));
        return stations.isEmpty() ? null : stations.get(0);
    }

    /** @return the stations whose name holds {@code name} ("" for all), by name */
    public List<Station> searchStationsWithName(String name) {
        // The text is placed between % signs, so "" matches every station; % or _ inside name keep
        // their LIKE meaning, and SQLite's LIKE ignores case for ASCII letters.
        return stations("name LIKE ?", new String[]{"%" + name + "%"});
    }

    /** @return the station whose area holds the position, else null */
    public Station getStationAt(double lat, double lng) {
        // Positions are bound as strings; SQLite applies the REAL columns' affinity to them, so
        // the comparisons are numeric. When areas overlap, the first match by name wins.
        List<Station> stations = stations("minLat <= ? AND ? <= maxLat AND minLng <= ? AND ? <= maxLng",
                new String[]{String.valueOf(lat), String.valueOf(lat), String.valueOf(lng), String.valueOf(lng)});
        return stations.isEmpty() ? null : stations.get(0);
    }

    /**
     * Rows come sorted by name, each becoming a new Station; try-with-resources closes the cursor
     * even when getColumnIndexOrThrow throws on a missing column.
     */
    private List<Station> stations(String selection, String[] selectionArgs) {
        List<Station> stations = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("station", null, selection, selectionArgs, null, null, "name")) {
            while (cursor.moveToNext()) {
                Station station = new Station();
                station.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                station.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                station.setPhotoRFID(cursor.getInt(cursor.getColumnIndexOrThrow("photoRFID")));
                station.setVideoRFID(cursor.getInt(cursor.getColumnIndexOrThrow("videoRFID")));
                station.setMinLat(cursor.getDouble(cursor.getColumnIndexOrThrow("minLat")));
                station.setMinLng(cursor.getDouble(cursor.getColumnIndexOrThrow("minLng")));
                station.setMaxLat(cursor.getDouble(cursor.getColumnIndexOrThrow("maxLat")));
                station.setMaxLng(cursor.getDouble(cursor.getColumnIndexOrThrow("maxLng")));
                stations.add(station);
            }
        }
        return stations;
    }

    /**
     * Returns the direct children only, sorted by id, each with its stored progress.
     */
    public List<Challenge> getChildrenChallengeList(int parentChallengeId) {
        return challenges("parentId = ?", args(parentChallengeId));
    }

    /**
     * Rows come sorted by id, with the stored nbBadgeWon and percentage as computePercentage last
     * left them.
     */
    private List<Challenge> challenges(String selection, String[] selectionArgs) {
        List<Challenge> challenges = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("challenge", null, selection, selectionArgs, null, null, "id")) {
            while (cursor.moveToNext()) {
                Challenge challenge = new Challenge();
                challenge.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                challenge.setParentId(cursor.getInt(cursor.getColumnIndexOrThrow("parentId")));
                challenge.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                challenge.setImageRect(cursor.getString(cursor.getColumnIndexOrThrow("imageRect")));
                challenge.setBackgroundRect(cursor.getString(cursor.getColumnIndexOrThrow("backgroundRect")));
                challenge.setBackgroundColor(cursor.getString(cursor.getColumnIndexOrThrow("backgroundColor")));
                challenge.setNbBadges(cursor.getInt(cursor.getColumnIndexOrThrow("nbBadges")));
                challenge.setNbBadgeWon(cursor.getInt(cursor.getColumnIndexOrThrow("nbBadgeWon")));
                challenge.setPercentage(cursor.getFloat(cursor.getColumnIndexOrThrow("percentage")));
                challenges.add(challenge);
            }
        }
        return challenges;
    }

    public List<Badge> getBadgeList() {
        return badges(null, null);
    }

    /** @return the badges that count for the challenge */
    public List<Badge> getBadgeListOfChallenge(int challengeId) {
        // The subquery picks the linked badge ids, so a badge linked to the challenge once is
        // listed once.
        return badges("id IN (SELECT badgeId FROM badge_challenge WHERE challengeId = ?)", args(challengeId));
    }

    /** @return the badges won and not yet sent */
    public List<Badge> getWaitingBadgeList() {
        // Both flags are stored as 1 or 0, so this matches badges stored as won whose sent flag
        // updateBadge has not yet set.
        return badges("obtained = 1 AND sent = 0", null);
    }

    /**
     * Rows come sorted by id; each badge costs one extra station query, and its challenges list is
     * left at its empty default since no link rows are read here.
     */
    private List<Badge> badges(String selection, String[] selectionArgs) {
        List<Badge> badges = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("badge", null, selection, selectionArgs, null, null, "id")) {
            while (cursor.moveToNext()) {
                Badge badge = new Badge();
                badge.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                badge.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                badge.setPoints(cursor.getInt(cursor.getColumnIndexOrThrow("points")));
                badge.setCriteriaType(cursor.getString(cursor.getColumnIndexOrThrow("criteriaType")));
                badge.setCriteriaValue(cursor.getString(cursor.getColumnIndexOrThrow("criteriaValue")));
                badge.setFrom(cursor.getLong(cursor.getColumnIndexOrThrow("fromDate")));
                badge.setTo(cursor.getLong(cursor.getColumnIndexOrThrow("toDate")));
                badge.setStationId(cursor.getInt(cursor.getColumnIndexOrThrow("stationId")));
                // Resolves the stored id to a Station, or null when that station is not saved.
                badge.setStation(getStationWithId(badge.getStationId()));
                badge.setObtained(cursor.getInt(cursor.getColumnIndexOrThrow("obtained")) == 1);
                badge.setDateObtained(cursor.getLong(cursor.getColumnIndexOrThrow("dateObtained")));
                badge.setSent(cursor.getInt(cursor.getColumnIndexOrThrow("sent")) == 1);
                badges.add(badge);
            }
        }
        return badges;
    }

    /** Saves whether the user won the badge, when, and whether that was sent. */
    public void updateBadge(Badge badge) {
        ContentValues values = new ContentValues();
        values.put("obtained", badge.isObtained() ? 1 : 0);
        values.put("dateObtained", badge.getDateObtained());
        values.put("sent", badge.isSent() ? 1 : 0);
        // Only the user columns change; an id with no row updates nothing and raises no error.
        getWritableDatabase().update("badge", values, "id = ?", args(badge.getId()));
    }

    /**
     * Returns one BadgeChallenge per challenge linked to badgeId, ordered by challenge id, or an
     * empty list when the badge has no links.
     */
    public List<BadgeChallenge> searchBadgeChallengeWithIdBadge(int badgeId) {
        List<BadgeChallenge> links = new ArrayList<>();
        for (Challenge challenge : challenges("id IN (SELECT challengeId FROM badge_challenge WHERE badgeId = ?)", args(badgeId))) {
            links.add(new BadgeChallenge(badgeId, challenge));
        }
        return links;
    }

    /** Stores each challenge's won badges and percentage (won against the badges to win). */
    public void computePercentage() {
        // One transaction for all challenges, so a failure part way leaves every stored percentage
        // as it was.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Challenge challenge : challenges(null, null)) {
                String[] id = args(challenge.getId());
                int badges = count("SELECT COUNT(*) FROM badge_challenge WHERE challengeId = ?", id);
                int won = count("SELECT COUNT(*) FROM badge_challenge JOIN badge ON badge.id = badgeId"
                        + " WHERE challengeId = ? AND obtained = 1", id);
                // A positive nbBadges sets the target; otherwise the number of linked badges does.
                // With nbBadges 0, 4 linked and 3 won the result is 75; with nbBadges 2 and 3 won
                // it is 150.
                int toWin = challenge.getNbBadges() > 0 ? challenge.getNbBadges() : badges;
                ContentValues values = new ContentValues();
                values.put("nbBadgeWon", won);
                // A target of 0, such as nbBadges 0 with no links, stores 0 instead of dividing by
                // zero.
                values.put("percentage", toWin > 0 ? 100f * won / toWin : 0f);
                db.update("challenge", values, "id = ?", id);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads the stored value, so it reflects the last computePercentage run; 0 when no challenge
     * has this id.
     */
    public float getPercentage(int challengeId) {
        List<Challenge> challenges = challenges("id = ?", args(challengeId));
        return challenges.isEmpty() ? 0 : challenges.get(0).getPercentage();
    }

    // The user's days

    /** @return the user's days, oldest first, each with its station and tracking files */
    public List<Statistic> getStatistics(int userId) {
        // Ordered by the date column, with one station query and one file query per day.
        return statistics("userId = ?", args(userId));
    }

    /** @return the user's day starting at {@code date} (epoch seconds), added if new */
    public Statistic getOrCreateStatistic(int userId, long date) {
        // Matches the exact stored date, so the value must be the same normalized day start on
        // every call.
        List<Statistic> statistics = statistics("userId = ? AND date = ?", args(userId, date));
        if (!statistics.isEmpty()) {
            return statistics.get(0);
        }
        Statistic statistic = new Statistic();
        statistic.setUserId(userId);
        statistic.setDate(date);
        // insert returns the new row id (or -1 on failure), cast to int; the fresh object has no
        // station, so stationId 0 and zero measures are stored.
        statistic.setId((int) getWritableDatabase().insert("statistic", null, statisticValues(statistic)));
        return statistic;
    }

    /**
     * Each day gets its station and its files by one query each, so reading n days runs 2n + 1
     * queries.
     */
    private List<Statistic> statistics(String selection, String[] selectionArgs) {
        List<Statistic> statistics = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("statistic", null, selection, selectionArgs, null, null, "date")) {
            while (cursor.moveToNext()) {
                Statistic statistic = new Statistic();
                statistic.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                statistic.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("userId")));
                statistic.setDate(cursor.getLong(cursor.getColumnIndexOrThrow("date")));
                statistic.setStation(getStationWithId(cursor.getInt(cursor.getColumnIndexOrThrow("stationId"))));
                statistic.setDistance(cursor.getFloat(cursor.getColumnIndexOrThrow("distance")));
                statistic.setDenivele(cursor.getFloat(cursor.getColumnIndexOrThrow("denivele")));
                statistic.setMaxSpeed(cursor.getFloat(cursor.getColumnIndexOrThrow("maxSpeed")));
                statistic.setMaxAltitude(cursor.getFloat(cursor.getColumnIndexOrThrow("maxAltitude")));
                statistic.setNbDown(cursor.getInt(cursor.getColumnIndexOrThrow("nbDown")));
                statistic.setPointsBadges(cursor.getInt(cursor.getColumnIndexOrThrow("pointsBadges")));
                statistic.setPointsDenivele(cursor.getInt(cursor.getColumnIndexOrThrow("pointsDenivele")));
                statistic.setSent(cursor.getInt(cursor.getColumnIndexOrThrow("sent")) == 1);
                // Files come sorted by their date and each points back to this statistic object.
                statistic.setTrackings(trackingFiles("statisticId = ?", args(statistic.getId()), statistic));
                statistics.add(statistic);
            }
        }
        return statistics;
    }

    /** Saves the day's points from badges and whether it was sent. */
    public void updateStatistic(Statistic statistic) {
        // Only pointsBadges and sent are written; the measured columns stay as stored.
        ContentValues values = new ContentValues();
        values.put("pointsBadges", statistic.getPointsBadges());
        values.put("sent", statistic.isSent() ? 1 : 0);
        getWritableDatabase().update("statistic", values, "id = ?", args(statistic.getId()));
    }

    /** Saves what was measured of the day, to be sent again. */
    public void recordStatistic(Statistic statistic) {
        // Writes userId, date, stationId and every measure but not pointsBadges, so badge points
        // saved by updateStatistic survive; sent is forced to 0 so the day counts as unsent again.
        ContentValues values = statisticValues(statistic);
        values.remove("pointsBadges");
        values.put("sent", 0);
        getWritableDatabase().update("statistic", values, "id = ?", args(statistic.getId()));
    }

    /**
     * Shared by the insert in getOrCreateStatistic and the update in recordStatistic; stationId
     * comes from getStationId, so a missing station is written as 0.
     */
    private static ContentValues statisticValues(Statistic statistic) {
        ContentValues values = new ContentValues();
        values.put("userId", statistic.getUserId());
        values.put("date", statistic.getDate());
        values.put("stationId", statistic.getStationId());
        values.put("distance", statistic.getDistance());
        values.put("denivele", statistic.getDenivele());
        values.put("maxSpeed", statistic.getMaxSpeed());
        values.put("maxAltitude", statistic.getMaxAltitude());
        values.put("nbDown", statistic.getNbDown());
        values.put("pointsBadges", statistic.getPointsBadges());
        values.put("pointsDenivele", statistic.getPointsDenivele());
        values.put("sent", statistic.isSent() ? 1 : 0);
        return values;
    }

    /** @return a new tracking file of the day, named by {@code date} (epoch ms) */
    public TrackingFile addTrackingFile(Statistic statistic, long date) {
        // sent and analyzed are taken from the new object's current values through
        // trackingFileValues, then statisticId and date are added for the insert.
        TrackingFile trackingFile = new TrackingFile();
        trackingFile.setStatistic(statistic);
        trackingFile.setDate(date);
        ContentValues values = trackingFileValues(trackingFile);
        values.put("statisticId", statistic.getId());
        values.put("date", date);
        // Also appended to the day's in-memory list, so a caller holding that Statistic sees the
        // file without reloading.
        trackingFile.setId((int) getWritableDatabase().insert("tracking_file", null, values));
        statistic.getTrackings().add(trackingFile);
        return trackingFile;
    }

    public void updateTrackingFile(TrackingFile trackingFile) {
        // Writes only sent and analyzed; statisticId and date keep their stored values.
        getWritableDatabase().update("tracking_file", trackingFileValues(trackingFile), "id = ?", args(trackingFile.getId()));
    }

    private static ContentValues trackingFileValues(TrackingFile trackingFile) {
        ContentValues values = new ContentValues();
        values.put("sent", trackingFile.isSent() ? 1 : 0);
        values.put("analyzed", trackingFile.isAnalyzed() ? 1 : 0);
        return values;
    }

    /** @return true while the tracking file was neither sent nor checked for badges (it may grow) */
    public boolean isTrackingFileOpen(TrackingFile trackingFile) {
        // Reads the stored flags, not the object's, so changes not yet saved by updateTrackingFile
        // are ignored; an id with no row gives false.
        return count("SELECT COUNT(*) FROM tracking_file WHERE id = ? AND sent = 0 AND analyzed = 0", args(trackingFile.getId())) > 0;
    }

    /** @return the current user's tracking files not yet checked for badges, each with its day */
    public List<TrackingFile> getWaitingTrackingFile() {
        List<TrackingFile> waiting = new ArrayList<>();
        // Only the current user's days are read; files come in day order, then file date order,
        // each pointing to its day.
        for (Statistic statistic : getStatistics(UserHelper.getCurrentUserId(context))) {
            for (TrackingFile trackingFile : statistic.getTrackings()) {
                if (!trackingFile.isAnalyzed()) {
                    waiting.add(trackingFile);
                }
            }
        }
        return waiting;
    }

    /**
     * The statistic argument is set as every file's parent rather than loaded again, so all the
     * files share one object.
     */
    private List<TrackingFile> trackingFiles(String selection, String[] selectionArgs, Statistic statistic) {
        List<TrackingFile> trackingFiles = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("tracking_file", null, selection, selectionArgs, null, null, "date")) {
            while (cursor.moveToNext()) {
                TrackingFile trackingFile = new TrackingFile();
                trackingFile.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                trackingFile.setDate(cursor.getLong(cursor.getColumnIndexOrThrow("date")));
                trackingFile.setSent(cursor.getInt(cursor.getColumnIndexOrThrow("sent")) == 1);
                trackingFile.setAnalyzed(cursor.getInt(cursor.getColumnIndexOrThrow("analyzed")) == 1);
                trackingFile.setStatistic(statistic);
                trackingFiles.add(trackingFile);
            }
        }
        return trackingFiles;
    }

    /** @return the current user's totals over all days */
    public AccruedStatistic getAccruedStatistic() {
        // An empty period clause leaves the user id as the only condition.
        return accrued("", args(UserHelper.getCurrentUserId(context)));
    }

    /** @return the current user's totals over the days that meet from..to (epoch seconds) */
    public AccruedStatistic getAccruedStatistic(long from, long to) {
        // Keeps days with from - DAY < date <= to, that is, days ending after from. With from
        // 1000000 the bound is 913600, so a day starting at 950000, which runs past from, is
        // counted.
        return accrued(" AND date <= ? AND date > ?", args(UserHelper.getCurrentUserId(context), to, from - DAY));
    }

    private AccruedStatistic accrued(String period, String[] selectionArgs) {
        // MAX and SUM give NULL when no day matches, while COUNT(*) gives 0.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(maxSpeed), MAX(maxAltitude), SUM(distance),"
                + " SUM(denivele), SUM(nbDown), COUNT(*) FROM statistic WHERE userId = ?" + period, selectionArgs)) {
            // An aggregate query without GROUP BY always yields exactly one row, so the move's
            // result is not checked.
            cursor.moveToFirst();
            return new AccruedStatistic(cursor.getFloat(0), cursor.getFloat(1), cursor.getFloat(2), cursor.getFloat(3),
                    cursor.getInt(4), cursor.getInt(5));
        }
    }

    /** @return how many days the current user skied in the station */
    public int getNbSkiDaysInStation(Station station) {
        // station must not be null; days stored with stationId 0 match only a station whose id is
        // 0.
        return count("SELECT COUNT(*) FROM statistic WHERE userId = ? AND stationId = ?",
                args(UserHelper.getCurrentUserId(context), station.getId()));
    }

    /**
     * Returns the first column of the first row, or 0 when the query yields no row.
     */
    private int count(String sql, String[] selectionArgs) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** Removes the user's days and tracking files and what the user won. */
    public void cleanTrackingData() {
        // One transaction, so a failure restores everything. Days and files of every user are
        // deleted, not only the current user's; reference rows stay, and only the user columns go
        // back to their creation defaults.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("tracking_file", null, null);
            db.delete("statistic", null, null);
            ContentValues badge = new ContentValues();
            badge.put("obtained", 0);
            badge.put("dateObtained", 0);
            badge.put("sent", 0);
            db.update("badge", badge, null, null);
            ContentValues challenge = new ContentValues();
            challenge.put("nbBadgeWon", 0);
            challenge.put("percentage", 0);
            db.update("challenge", challenge, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Turns each value into its String.valueOf text for selection arguments, e.g. args(7, 86400L)
     * gives {"7", "86400"}.
     */
    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * Totals of the user's days: top speed and altitude, distance, vertical drop, runs and days.
     */
    public static class AccruedStatistic {

        /**
         * Units follow Statistic's fields: km/h for speed and metres for altitude, distance and
         * vertical drop.
         */
        private final float maxSpeed;
        private final float maxAltitude;
        private final float totalDistance;
        private final float totalDenivele;
        private final int nbDown;
        /**
         * COUNT(*) of the matching day rows, 0 when none match.
         */
        private final int nbDays;

        /**
         * Package-private, so only code in this package, here accrued, creates it.
         */
        AccruedStatistic(float maxSpeed, float maxAltitude, float totalDistance, float totalDenivele, int nbDown, int nbDays) {
            this.maxSpeed = maxSpeed;
            this.maxAltitude = maxAltitude;
            this.totalDistance = totalDistance;
            this.totalDenivele = totalDenivele;
            this.nbDown = nbDown;
            this.nbDays = nbDays;
        }

        public float getMaxSpeed() {
            return maxSpeed;
        }

        public float getMaxAltitude() {
            return maxAltitude;
        }

        public float getTotalDistance() {
            return totalDistance;
        }

        public float getTotalDenivele() {
            return totalDenivele;
        }

        public int getNbDown() {
            return nbDown;
        }

        public int getNbDays() {
            return nbDays;
        }
    }
}
