/*
 * Receives high-accuracy location updates and turns each one into an update of the day's
 * Statistic, stored through TrackingDBHelper, plus one line appended to the open tracking file
 * through TrackingFileHelper. onStartCommand must run first: it checks sign-in and location
 * permission, moves the service to the foreground and subscribes once. The fields previous, high,
 * low and descending link consecutive fixes. When the day or user changes, previous is dropped and
 * high and low restart. onDestroy unsubscribes.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.io.IOException;
import java.util.Calendar;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.skiplus.modules.core.location.LocationManager;
import fr.zenberel.skiplus.modules.core.location.LocationManager_;
import fr.zenberel.skiplus.modules.tracking.R;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Station;
import fr.zenberel.skiplus.modules.trackingcore.core.model.StationHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingFile;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingFileHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingPosition;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;

/**
 * Records the signed-in user's positions, while it runs (in the foreground), into the day's tracking
 * file and statistic: distance, vertical drop, top speed and altitude, runs (a descent of
 * {@link #RUN_DROP} m after a climb) and the station skied in.
 */
public class TrackingService extends Service implements LocationListener {

    /** The channel of the Ski+ notifications */
    public static final String CHANNEL_ID = "FOREGROUND_CHANNEL_ID";
    /**
     * A fixed id, so each start command replaces the same ongoing notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = Integer.MAX_VALUE;
    /**
     * The metres of altitude change that switch between climbing and descending in the run
     * detection.
     */
    private static final double RUN_DROP = 50;
    private static final int METRES_PER_POINT = 100;

    /**
     * Stays null until an accepted start command, and doubles as the sign that updates were
     * requested.
     */
    LocationManager locationManager;

    private Statistic statistic;
    private TrackingFile trackingFile;
    /**
     * The last fix, used for distance and drop. While it is null, the next fix only seeds high and
     * low.
     */
    private Location previous;
    private double high;
    private double low;
    private boolean descending;

    /**
     * Channels exist only from Android O, so older versions skip this. Creating a channel that
     * already exists is harmless, which lets each start call it.
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.sp_tracking_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no signed-in user (id 0) or no fine location permission, nothing could be recorded.
        // The service stops, and START_NOT_STICKY asks the system not to restart it.
        if (UserHelper.getCurrentUserId(this) == 0 || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return START_NOT_STICKY;
        }
        createNotificationChannel(this);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.sp_tracking_running))
                .setSmallIcon(R.drawable.notification_ski_plus)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        // Repeated start commands reach this point too. The null check subscribes only once, at 5
        // s intervals, at most every 2 s, with high accuracy.
        if (locationManager == null) {
            locationManager = LocationManager_.getInstance_(this);
            locationManager.requestLocationUpdates(new LocationRequest().setInterval(5000).setFastestInterval(2000)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY), this, null);
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        int userId = UserHelper.getCurrentUserId(this);
        if (userId == 0) {
            return;
        }
        TrackingDBHelper db = TrackingDBHelper.getInstance(this);
        long day = startOfDay(location.getTime());
        // A new day or user swaps the statistic and forgets the file and the last fix, so distance
        // and drop never join two days.
        if (statistic == null || statistic.getDate() != day || statistic.getUserId() != userId) {
            statistic = db.getOrCreateStatistic(userId, day);
            trackingFile = null;
            previous = null;
        }
        if (trackingFile == null || !db.isTrackingFileOpen(trackingFile)) {
            // a file once sent or checked for badges is closed: later positions go to a new one
            trackingFile = db.addTrackingFile(statistic, location.getTime());
        }
        Station station = db.getStationAt(location.getLatitude(), location.getLongitude());
        if (station != null) {
            statistic.setStation(station);
            StationHelper.setSavedStation(station);
        }
        double altitude = location.getAltitude();
        // Location speed is in m/s, and multiplying by 3.6 gives km/h: for example, 10 m/s becomes
        // 36 km/h.
        float speed = location.getSpeed() * 3.6f;
        if (previous == null) {
            high = altitude;
            low = altitude;
        } else {
            statistic.setDistance(statistic.getDistance() + previous.distanceTo(location));
            // Only descents add to the drop: going from 2000 to 1990 m adds 10, and going from
            // 1990 to 1995 m adds 0.
            statistic.setDenivele(statistic.getDenivele() + (float) Math.max(0, previous.getAltitude() - altitude));
        }
        high = Math.max(high, altitude);
        low = Math.min(low, altitude);
        // Example: with high at 2000 m, a fix at 1950 m is a drop of 50, so a run is counted and
        // low restarts at 1950. If low then reaches 1900, a climb back to 1950 ends the descent
        // and high restarts there. Swings under 50 m never change the state.
        if (!descending && high - altitude >= RUN_DROP) {
            descending = true;
            low = altitude;
            statistic.setNbDown(statistic.getNbDown() + 1);
        } else if (descending && altitude - low >= RUN_DROP) {
            descending = false;
            high = altitude;
        }
        statistic.setMaxSpeed(Math.max(statistic.getMaxSpeed(), speed));
        statistic.setMaxAltitude((float) Math.max(statistic.getMaxAltitude(), altitude));
        // The cast applies to the drop before the division, so 250.7 m gives 250 / 100 = 2 points.
        statistic.setPointsDenivele((int) statistic.getDenivele() / METRES_PER_POINT);
        // Stored before the file write, so a failed write, which is only logged, does not lose the
        // statistic update.
        db.recordStatistic(statistic);
        try {
            TrackingFileHelper.addPosition(this, trackingFile.getDate(), new TrackingPosition(location.getTime(),
                    location.getLatitude(), location.getLongitude(), altitude, speed));
        } catch (IOException e) {
            Logger.warn("Position not recorded", e);
        }
        previous = location;
    }

    /** @return the start of the day of {@code time} (epoch ms), in epoch seconds */
    private static long startOfDay(long time) {
        // Uses the device's default time zone, so a day starts at local midnight. The result is
        // divided by 1000 to compare with the statistic's date in seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    @Override
    public void onDestroy() {
        // Stays null when the start command stopped early, and then there are no updates to
        // remove.
        if (locationManager != null) {
            locationManager.removeLocationUpdates(this);
            locationManager.disconnectLocationClient();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
