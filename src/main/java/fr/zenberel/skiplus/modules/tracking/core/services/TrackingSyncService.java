/*
 * Runs a background pass that uploads unsent ski tracks and day statistics, awards badges from
 * newly recorded tracks, and uploads newly obtained badges. Passes run on one shared handler
 * thread: onStartCommand creates the REST client and schedules the first pass one second later,
 * and each pass then reschedules itself ten minutes on. Awarding a badge saves it, adds its points
 * to that day's statistic and marks both unsent so the later upload steps push them; it may also
 * post a notification and a broadcast when the badge belongs to a challenge. onDestroy runs one
 * last pass and holds back the real teardown for a minute.
 */
package fr.zenberel.skiplus.modules.tracking.core.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.skiplus.modules.tracking.R;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;
import fr.zenberel.skiplus.modules.trackingcore.core.SkiPlusConfig;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Badge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.BadgeChallenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Tracking;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingFile;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingFileHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingPosition;
import fr.zenberel.skiplus.modules.trackingcore.core.model.User;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrackingSyncService extends Service {
	public static final String ID_BADGE_EXTRA          = "idBadge";

	public static final String BADGE_UNLOCKED_INTENT = "BADGE_UNLOCKED_INTENT";
	public static final String BADGE_NOTIFICATION_TITLE = "BADGE_NOTIFICATION_TITLE";
	public static final String BADGE_NOTIFICATION_DESCRIPTION = "BADGE_NOTIFICATION_DESCRIPTION";
	public static final String BADGE_NOTIFICATION_ID_BADGE = "BADGE_NOTIFICATION_ID_BADGE";

	public static final String TRACKING_GAIN_BADGE_INTENT = "TRACKING_GAIN_BADGE_INTENT";
	private static final String LAUNCH_BADGE_ACTIVITY_ACTION = "com.zenberel.skiplus.BADGE";

	/**
	 * Activity opened from a badge notification; while it is null the notification intent targets
	 * this service class instead.
	 */
	public static Class mainActivity;

	private NotificationManager notificationManager;
	/**
	 * Static, so it is shared by every instance and by both the periodic and the final pass; a
	 * pass that finds it set is skipped rather than run twice.
	 */
	private static boolean inProgress;

	/**
	 * Milliseconds between passes: 10 × 60 × 1000 = 600,000.
	 */
	private static final long TIME_BETWEEN_SYNC = 10 * 60 * 1000; //10 minutes
	// Passes run on their own thread: they call the web service synchronously.
	private static final HandlerThread syncThread = new HandlerThread("TrackingSyncService");
	static {
		syncThread.start();
	}
	/**
	 * Static, so every instance posts to the same thread and queue.
	 */
	private static Handler handler = new Handler(syncThread.getLooper());
	private TrackingRestService trackingRestService;

	private Runnable syncData = new Runnable() {
		@Override
		public void run() {
			if (!inProgress) {
				inProgress = true;
				syncData();
				inProgress = false;
			}
			// Rescheduled even when the pass was skipped, so the loop keeps going until
			// removeCallbacks runs in onStartCommand or onDestroy.
			handler.postDelayed(this, TIME_BETWEEN_SYNC);
		}
	};

	// Binder given to clients
	IBinder binder = new LocalBinder();

	/**
	 * Gets the id of the challenge of each obtained badge that belongs to one, added before the
	 * notification check.
	 */
	private List<Integer> challengeIdListPushed = new ArrayList<Integer>();

	protected void syncData() {
		sendStatistics();
		try {
			// A failure here is only logged, so the badge and statistic uploads below still run.
			updateBadgesAndChallenges();
		}
		catch(Throwable error) {
			Logger.debug("", error);
		}
		sendBadges();
		// Second upload of statistics: it sends the points that obtainedBadge added and the
		// statistics it marked unsent during this pass.
		sendStatistics();
	}

	protected void sendBadges() {
		// Each waiting badge is tried on its own. A refused upload or an error leaves it unsent
		// for the next pass, and without a REST client nothing is sent.
		List<Badge> waitingBadgeList = TrackingDBHelper.getInstance(this).getWaitingBadgeList();
		for (final Badge badge : waitingBadgeList) {
			if(trackingRestService != null) {
				try {
					boolean result = trackingRestService.sendBadge(UserHelper.getCurrentUserId(this), badge.getId(), badge.getDateObtained());
					if(result) {
						badge.setSent(true);
						TrackingDBHelper.getInstance(this).updateBadge(badge);
					}
				}
				catch(Throwable error) {
					Logger.warn("", error);
				}
			}
		}
	}

	/**
	 * For each statistic, its unsent track files are uploaded first, then the statistic itself. A
	 * refused or failing track upload ends the whole method, so later statistics wait for the next
	 * pass. A failed statistic upload is only logged before the loop moves on.
	 */
	public void sendStatistics() {
		User user = UserHelper.getCurrentUser(this);
		if(user == null) {
			return;
		}
		if(CollectionUtils.hasItems(user.getStatistics())) {
			for (final Statistic statistic : user.getStatistics()) {
				for(final TrackingFile trackingFile : statistic.getTrackings()) {
					if(!trackingFile.isSent() && trackingRestService != null) {
						try {
							if(trackingRestService.sendTracking(user.getId(), TrackingFileHelper.readTrackingFile(this, trackingFile.getDate())).isOk()) {
								trackingFile.setSent(true);
								TrackingDBHelper.getInstance(this).updateTrackingFile(trackingFile);
							}
							else {
								return;
							}
						}
						catch(Throwable error) {
							Logger.warn("", error);
							return;
						}
					}
				}
				// Reached only when no track of this statistic failed to upload in this pass.
				if(!statistic.isSent() && trackingRestService != null) {
					try {
						if(trackingRestService.sendStatistic(statistic).isOk()) {
							statistic.setSent(true);
							TrackingDBHelper.getInstance(this).updateStatistic(statistic);
						}
					}
					catch(Throwable error) {
						Logger.warn("", error);
					}
				}
			}

		}
	}

	/**
	 * Checks every waiting track file against every badge, awards those whose criteria are met,
	 * then marks the file analyzed. Criteria ending in _p use totals limited to the badge's
	 * from/to period, _j criteria use the file's own day statistic, and the others use all-time
	 * totals. In each case the badge is awarded when the criteria value is at most the measured
	 * value; for example "50" against a maximum speed of 52.3 awards it.
	 */
	public void updateBadgesAndChallenges() throws Exception {
		List<TrackingFile> waitingTrackingFiles = TrackingDBHelper.getInstance(this).getWaitingTrackingFile();

		TrackingDBHelper.AccruedStatistic accruedStatistic = TrackingDBHelper.getInstance(this).getAccruedStatistic();
		// Seconds since the epoch, the unit that the badge from/to bounds are compared in.
		long currentDate = new Date().getTime() / 1000;

		for(TrackingFile waitingTrackingFile : waitingTrackingFiles) {
			Statistic stat = waitingTrackingFile.getStatistic();
			List<Badge> badgeList = TrackingDBHelper.getInstance(this).getBadgeList();
			// By the test below, a badge with from 1000 and to 2000 is checked only while
			// currentDate is between 1000 and 2000 inclusive. With both bounds 0 it is always
			// checked, and with just one of them 0 it is never checked.
			for(Badge badge : badgeList)
			{
				// Skip badges already obtained or outside their validity period
				if(!badge.isObtained() && ((badge.getFrom() != 0 && badge.getTo() != 0
						&& (badge.getFrom() <= currentDate && currentDate <= badge.getTo())) || (badge.getFrom() == 0 && badge.getTo() == 0))) {
					// Unknown criteria types award nothing. A criteria value that is not a number, or
					// a track file that cannot be read, throws out of this method, so the file is not
					// marked analyzed and is checked again on the next pass.
					switch (badge.getCriteriaType()) {
						case "spd":
							if (Float.parseFloat(badge.getCriteriaValue()) <= accruedStatistic.getMaxSpeed()) {
								obtainedBadge(stat, badge);
							}
							break;
						case "alt":
							if (Float.parseFloat(badge.getCriteriaValue()) <= accruedStatistic.getMaxAltitude()) {
								obtainedBadge(stat, badge);
							}
							break;
						case "pos":
							// Criteria value holds a bounding box: "minLat minLng maxLat maxLng"
							if (stat.getStation() != null && badge.getStation() != null && stat.getStation().getId() == badge.getStation().getId()) {
								String[] positions = badge.getCriteriaValue().split(" ");
								try {
									Tracking tracking = TrackingFileHelper.readTrackingFile(this, waitingTrackingFile.getDate());
									// A criteria value with fewer than four numbers awards
									// nothing.
									if (tracking != null && positions.length >= 4) {
										double bottom_latitude = Double.parseDouble(positions[0]);
										double bottom_longitude = Double.parseDouble(positions[1]);
										double top_latitude = Double.parseDouble(positions[2]);
										double top_longitude = Double.parseDouble(positions[3]);
										for (TrackingPosition trackingPosition : tracking.getTrack()) {
											if (bottom_latitude <= trackingPosition.getLat() && trackingPosition.getLat() <= top_latitude &&
													bottom_longitude <= trackingPosition.getLng() && trackingPosition.getLng() <= top_longitude) {
												obtainedBadge(stat, badge);
												// One position inside the box is enough; the break
												// keeps the same badge from being awarded again for
												// later positions.
												break;
											}
										}
									}
								} catch (IOException e) {
									throw e;
								}
							}
							break;
						case "dist_t":
							if (Float.parseFloat(badge.getCriteriaValue()) <= accruedStatistic.getTotalDistance()) {
								obtainedBadge(stat, badge);
							}
							break;
						case "deniv_t":
							if (Float.parseFloat(badge.getCriteriaValue()) <= accruedStatistic.getTotalDenivele()) {
								obtainedBadge(stat, badge);
							}
							break;

						case "dist_t_p": {
							// Totals between the badge's own from and to bounds rather than
							// all-time totals; the other _p cases below work the same way.
							TrackingDBHelper.AccruedStatistic periodStatistic = TrackingDBHelper.getInstance(this).getAccruedStatistic(badge.getFrom(), badge.getTo());
							if (Float.parseFloat(badge.getCriteriaValue()) <= periodStatistic.getTotalDistance()) {
								obtainedBadge(stat, badge);
							}
							break;
						}
						case "deniv_t_p": {
							TrackingDBHelper.AccruedStatistic periodStatistic = TrackingDBHelper.getInstance(this).getAccruedStatistic(badge.getFrom(), badge.getTo());
							if (Float.parseFloat(badge.getCriteriaValue()) <= periodStatistic.getTotalDenivele()) {
								obtainedBadge(stat, badge);
							}
							break;
						}
						case "alt_p": {
							TrackingDBHelper.AccruedStatistic periodStatistic = TrackingDBHelper.getInstance(this).getAccruedStatistic(badge.getFrom(), badge.getTo());
							if (Float.parseFloat(badge.getCriteriaValue()) <= periodStatistic.getMaxAltitude()) {
								obtainedBadge(stat, badge);
							}
							break;
						}
						case "spd_p": {
							TrackingDBHelper.AccruedStatistic periodStatistic = TrackingDBHelper.getInstance(this).getAccruedStatistic(badge.getFrom(), badge.getTo());
							if (Float.parseFloat(badge.getCriteriaValue()) <= periodStatistic.getMaxSpeed()) {
								obtainedBadge(stat, badge);
							}
							break;
						}
						case "down_p": {
							TrackingDBHelper.AccruedStatistic periodStatistic = TrackingDBHelper.getInstance(this).getAccruedStatistic(badge.getFrom(), badge.getTo());
							if (Float.parseFloat(badge.getCriteriaValue()) <= periodStatistic.getNbDown()) {
								obtainedBadge(stat, badge);
							}
							break;
						}
						case "days_p": {
							TrackingDBHelper.AccruedStatistic periodStatistic = TrackingDBHelper.getInstance(this).getAccruedStatistic(badge.getFrom(), badge.getTo());
							if (Float.parseFloat(badge.getCriteriaValue()) <= periodStatistic.getNbDays()) {
								obtainedBadge(stat, badge);
							}
							break;
						}

						case "dist_j":
							if (Float.parseFloat(badge.getCriteriaValue()) <=  stat.getDistance()) {
								obtainedBadge(stat, badge);
							}
							break;
						case "deniv_j":
							if (Float.parseFloat(badge.getCriteriaValue()) <= stat.getDenivele()) {
								obtainedBadge(stat, badge);
							}
							break;
						case "days":
							// A badge tied to a station counts ski days at that station only and
							// needs the file's station to match. A badge with no station is
							// checked against all ski days below.
							if(stat.getStation() != null && badge.getStation() != null && stat.getStation().getId() == badge.getStation().getId() && Float.parseFloat(badge.getCriteriaValue()) <= TrackingDBHelper.getInstance(this).getNbSkiDaysInStation(stat.getStation())) {
								obtainedBadge(stat, badge);
							}
							if(badge.getStation() == null) {
								if (Float.parseFloat(badge.getCriteriaValue()) <= accruedStatistic.getNbDays()) {
									obtainedBadge(stat, badge);
								}
							}
							break;
						case "down":
							if (Float.parseFloat(badge.getCriteriaValue()) <= accruedStatistic.getNbDown()) {
								obtainedBadge(stat, badge);
							}
							break;
					}
				}
			}
			waitingTrackingFile.setAnalyzed(true);
			TrackingDBHelper.getInstance(this).updateTrackingFile(waitingTrackingFile);
		}
		// Percentages are recomputed once more after the loop, even when no file was waiting.
		TrackingDBHelper.getInstance(this).computePercentage();
	}

	/**
	 * Records the badge as obtained now, in seconds, and adds its points to the statistic. Both
	 * are flagged unsent so that sendBadges and sendStatistics upload them. When the badge belongs
	 * to challenges, only the first match is used, and the notification text shows that
	 * challenge's progress capped at 100 percent.
	 */
	public void obtainedBadge(Statistic stat, Badge badge) {
		badge.setDateObtained(new Date().getTime() / 1000);
		badge.setObtained(true);
		badge.setSent(false);
		TrackingDBHelper.getInstance(this).updateBadge(badge);
		stat.setPointsBadges(stat.getPointsBadges() + badge.getPoints());
		stat.setSent(false);
		TrackingDBHelper.getInstance(this).updateStatistic(stat);
		TrackingDBHelper.getInstance(this).computePercentage();

		List<BadgeChallenge> badgeChallengeList = TrackingDBHelper.getInstance(this).searchBadgeChallengeWithIdBadge(badge.getId());
		if(badgeChallengeList.size() > 0) {
			BadgeChallenge badgeChallenge = badgeChallengeList.get(0);
			int percentage = (int) TrackingDBHelper.getInstance(this).getPercentage(badgeChallenge.getChallenge().getId());
			if(percentage > 100) percentage = 100;
			String name = badgeChallenge.getChallenge().getName() + getString(R.string.TRACKING_SYNC_SERVICE_FIRST_BADGE_TITLE);
			String desc = getString(R.string.TRACKING_SYNC_SERVICE_FIRST_BADGE_DESCRIPTION, badge.getName(), percentage, badgeChallenge.getChallenge().getName());

			challengeIdListPushed.add(badgeChallenge.getChallenge().getId());

			// Speed badges, whose criteria start with spd, notify only while speed display is on;
			// a null criteria type also notifies only then.
			if(SkiPlusConfig.displaySpeed || (badge.getCriteriaType() != null && !badge.getCriteriaType().startsWith("spd"))) {
				createNotificationForBadge(badge.getId(), name, desc);
			}
		}
	}

	private void createNotificationForBadge(int badgeId, String title, String description) {
		Class mainActivityToLaunch = mainActivity != null ? mainActivity : getClass();
		Intent openBadgeActivity = new Intent(this, mainActivityToLaunch);
		openBadgeActivity.setAction(LAUNCH_BADGE_ACTIVITY_ACTION);
		openBadgeActivity.putExtra(ID_BADGE_EXTRA, badgeId);
		// A request code from the uptime clock gives each PendingIntent its own identity, so
		// FLAG_UPDATE_CURRENT does not replace the badge id held by an earlier notification's
		// intent.
		PendingIntent openBadgeActivityPendingIntent = PendingIntent.getActivity(this, (int) SystemClock.elapsedRealtime(), openBadgeActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new NotificationCompat.Builder(this, TrackingService.CHANNEL_ID)
				.setContentTitle(title)
				.setContentText(description)
				.setSmallIcon(R.drawable.notification_ski_plus)
				.setAutoCancel(true)
				.setContentIntent(openBadgeActivityPendingIntent)
				.build();
		// The notification id is the badge id, so a second notice for the same badge replaces the
		// first.
		notificationManager.notify(badgeId, notification);
		// The action is the package name with the constant appended.
		Intent intent = new Intent(getPackageName() + BADGE_UNLOCKED_INTENT);
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Created anew on each start command. Until the first one, the send steps skip every
		// upload.
		trackingRestService = new TrackingRestService(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Removing the callback first keeps repeated start commands from stacking several loops.
		handler.removeCallbacks(syncData);
		handler.postDelayed(syncData, 1000l);
		// Asks the system to recreate the service after killing it, which runs this method again
		// and restarts the loop.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(syncData);
		// A final pass runs right away on the sync thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!inProgress) {
					inProgress = true;
					syncData();
					inProgress = false;
				}
			}
		});
		// Service.onDestroy is held back one minute on the calling thread's looper, which gives
		// the final pass time to run. Once the REST client is cleared, any pass still to come
		// skips uploads.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				trackingRestService = null;
				challengeIdListPushed = null;
				superOnDestroy();
			}
		}, 60 * 1000);//1 minute
	}

	/**
	 * Lets the delayed runnable reach Service.onDestroy, because the anonymous class cannot call
	 * super on the service itself.
	 */
	private void superOnDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Gives clients in the same process that bind through onBind direct access to this service
	 * instance.
	 */
	public class LocalBinder extends Binder {
		public TrackingSyncService getInstance() {
			return TrackingSyncService.this;
		}
	}

}
