/*
 * Fills a flipping home-tile banner with challenges. The constructor queues a task on
 * SkiPlusManager's single background executor. That task updates the reference data, reads the
 * challenges whose parent is 0 from the database, and then hands them back on the UI thread. There
 * they replace the adapter's items and clear the loading state. Each item is inflated from
 * challenge_view_holder and bound by ChallengeWidgetView.setChallenge, which sets the name and
 * background colour and loads two pictures from paths joined to the web-service root.
 */
package fr.zenberel.skiplus.modules.activity.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.common.widget.BaseWidgetRecyclerAdapter;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.core.SkiPlusManager;
import fr.zenberel.skiplus.modules.tracking.ui.utils.SkiPlusImageUtils;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Challenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;

/**
 * The Ski+ banner of a home tile: the challenges, one after the other, with their pictures. They
 * are read once the Ski+ reference data are updated.
 */
public class SkiPlusWidgetAdapter extends BaseWidgetRecyclerAdapter<Challenge, SkiPlusWidgetAdapter.ChallengeWidgetView> {

    public SkiPlusWidgetAdapter(Context context, final FlippingWidgetView flippingWidgetView, WidgetHolder widgetHolder) {
        super(flippingWidgetView, widgetHolder);
        // Only the application context goes into the background task, so the task does not hold on
        // to the context passed in, which may be an activity.
        final Context application = context.getApplicationContext();
        SkiPlusManager.execute(() -> {
            SkiPlusManager.updateReferenceData(application);
            // The challenges are read after the reference update, in the same task, so they
            // reflect the update if it succeeded. If the update fails it is only logged, and the
            // stored data is read anyway.
            final List<Challenge> challenges = TrackingDBHelper.getInstance(application).getChildrenChallengeList(0);
            // replaceAll and setLoadingState change the adapter and its view, so they run on the
            // UI thread. The items are replaced before the loading state is cleared.
            flippingWidgetView.runOnUiThread(() -> {
                replaceAll(challenges);
                setLoadingState(false);
            });
        });
    }

    @NonNull
    @Override
    public ChallengeWidgetView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches item views itself.
        return new ChallengeWidgetView(LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge_view_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChallengeWidgetView holder, int position) {
        holder.setChallenge(getItem(position));
    }

    /** A challenge of the banner: its name over its pictures and colour */
    public static class ChallengeWidgetView extends BaseWidgetView {

        ChallengeWidgetView(View itemView) {
            super(itemView);
        }

        void setChallenge(Challenge challenge) {
            // The image paths are appended straight to this root, with no separator added between
            // them.
            String root = ConfigHelper.getInstance(itemView.getContext()).getURLWebService();
            ((TextView) itemView.findViewById(R.id.title)).setText(challenge.getName());
            ImageView background = itemView.findViewById(R.id.backgroundImage);
            // The colour is set before the image loads, so it shows behind the image while
            // loading. Color.LTGRAY is passed as the fallback colour.
            background.setBackgroundColor(ColorUtils.parseColor(challenge.getBackgroundColor(), Color.LTGRAY));
            SkiPlusImageUtils.loadSmallThenBig(root + challenge.getBackgroundRect(), background, false, true);
            SkiPlusImageUtils.loadSmallThenBig(root + challenge.getImageRect(), itemView.findViewById(R.id.challengeImage), true, false);
        }
    }
}
