/*
 * Adds up a list of Statistic objects into four totals and writes them to four text views, either
 * at once or counting up from zero. The constructor looks up the views once. It also hides or
 * shows the speed column from SkiPlusConfig.displaySpeed and, for a dark background, turns every
 * text white. setStatistics adds up distance, vertical drop and runs, takes the highest top speed,
 * and reads the unit setting once. It then calls show either once with part 1 or on every animator
 * frame with the current fraction. show scales all four totals by the same fraction, so they climb
 * together.
 */
package fr.zenberel.skiplus.modules.activity.ui.viewHolder;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.utils.DistanceUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.trackingcore.core.SkiPlusConfig;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;

/**
 * The totals of the user's ski days: distance, vertical drop, top speed (when the source shows
 * speeds) and runs, in the units of the settings; "-" without days.
 */
public class NumbersViewHolder extends RecyclerView.ViewHolder {

    private final TextView distance;
    private final TextView denivele;
    private final TextView speed;
    private final TextView runs;

    /**
     * @param light light texts, for a dark background
     */
    public NumbersViewHolder(View itemView, boolean light) {
        super(itemView);
        distance = itemView.findViewById(R.id.distance);
        denivele = itemView.findViewById(R.id.denivele);
        speed = itemView.findViewById(R.id.speed);
        runs = itemView.findViewById(R.id.runs);
        // This is read only when the holder is built, so a later change to displaySpeed does not
        // affect holders that already exist; the speed view still gets its text in show even while
        // hidden.
        itemView.findViewById(R.id.speedColumn).setVisibility(SkiPlusConfig.displaySpeed ? View.VISIBLE : View.GONE);
        ViewGroup row = (ViewGroup) itemView;
        // Because light is part of the loop condition, the body never runs when light is false.
        // The loop expects each direct child of itemView to be a ViewGroup whose children are all
        // TextViews; any other child type makes a cast throw ClassCastException.
        for (int i = 0; light && i < row.getChildCount(); i++) {
            ViewGroup column = (ViewGroup) row.getChildAt(i);
            for (int j = 0; j < column.getChildCount(); j++) {
                ((TextView) column.getChildAt(j)).setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * @param animate the numbers count up from 0
     */
    public void setStatistics(final List<Statistic> statistics, Boolean animate) {
        // A null list shows "-" in all four fields. An empty list skips this branch and shows zero
        // totals instead.
        if (statistics == null) {
            for (TextView view : new TextView[]{distance, denivele, speed, runs}) {
                view.setText("-");
            }
            return;
        }
        float distanceSum = 0;
        float deniveleSum = 0;
        // The maximum starts at 0, so the speed shown is never below 0.
        float speedMax = 0;
        int downSum = 0;
        for (Statistic statistic : statistics) {
            distanceSum += statistic.getDistance();
            deniveleSum += statistic.getDenivele();
            speedMax = Math.max(speedMax, statistic.getMaxSpeed());
            downSum += statistic.getNbDown();
        }
        // The sums are copied into final locals because the animator lambda can only capture
        // effectively final variables.
        final float totalDistance = distanceSum;
        final float totalDenivele = deniveleSum;
        final float maxSpeed = speedMax;
        final int nbDown = downSum;
        // The unit is read once per call, so the animation keeps the same units even if the
        // setting changes while it runs.
        final boolean metric = SettingsManager_.getInstance_(itemView.getContext()).isDistanceUnitMetric();
        // A null Boolean counts as no animation, and the null check comes before unboxing.
        if (animate != null && animate) {
            // The fraction goes from 0 to 1 over 1000 ms, and each frame redraws every total at
            // that fraction. The last frame uses 1, so the animation ends on the full totals.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(1000);
            animator.addUpdateListener(animation -> show(totalDistance, totalDenivele, maxSpeed, nbDown, metric, (float) animation.getAnimatedValue()));
            animator.start();
        } else {
            show(totalDistance, totalDenivele, maxSpeed, nbDown, metric, 1);
        }
    }

    /** Shows {@code part} of the totals: distance (m), vertical drop (m), top speed (km/h), runs */
    private void show(float totalDistance, float totalDenivele, float maxSpeed, int nbDown, boolean metric, float part) {
        // The metres are turned into kilometres before scaling. For example, 12345 m at part 0.5
        // gives 6.1725 km, which %.1f shows as "6.2".
        float km = totalDistance / 1000 * part;
        distance.setText(String.format(Locale.getDefault(), "%.1f %s", metric ? km : DistanceUtils.convertKmToMiles(km),
                DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DISTANCE, metric)));
        float metres = totalDenivele * part;
        // The vertical drop is shown as a whole number, so 1234.6 m is shown as 1235.
        denivele.setText(String.format(Locale.getDefault(), "%d %s", Math.round(metric ? metres : DistanceUtils.convertMeterToFeet(metres)),
                DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DENIVELE, metric)));
        float kmh = maxSpeed * part;
        speed.setText(String.format(Locale.getDefault(), "%d %s", Math.round(metric ? kmh : DistanceUtils.kmhToMph(kmh)),
                DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.SPEED, metric)));
        // The runs are rounded after scaling. For example, 7 runs at part 0.5 gives 3.5, which
        // Math.round turns into 4.
        runs.setText(String.valueOf(Math.round(nbDown * part)));
    }
}
