/*
 * Shows one ranking as a list. The first row is the Ranking object itself, drawn with a header
 * layout and the signed-in user's avatar, and its list of other Rank entries follows in the item
 * layout. setData stores the mode and replaces the rows. onBindViewHolder then formats each row's
 * score from that mode and the distance unit setting, so setData must run before any bind.
 */
package fr.zenberel.skiplus.modules.ranking.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.CircleImageView;
import fr.zenberel.modules.common.utils.DistanceUtils;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.skiplus.modules.myfriends.util.FacebookUtil;
import fr.zenberel.skiplus.modules.ranking.R;
import fr.zenberel.skiplus.modules.ranking.core.model.Rank;
import fr.zenberel.skiplus.modules.ranking.core.model.RankMode;
import fr.zenberel.skiplus.modules.ranking.core.model.Ranking;
import fr.zenberel.skiplus.modules.trackingcore.core.model.User;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;

import java.text.DecimalFormat;

/**
 * Adapter managing all the item on the ranking page
 */
public class RankAdapter extends ArrayListRecyclerAdapter<Rank, RankAdapter.ViewHolder> {
    /**
     * Formatter used to display the rank values.
     */
    private final DecimalFormat format = new DecimalFormat("#,###");
    /**
     * The ranking mode used to format the rank items
     */
    private RankMode mode;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemViewType returns 0 only for position 0, so only the first row gets the header
        // layout.
        if(viewType == 0)
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sp_ranking_rank_header, viewGroup, false));

        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sp_ranking_rank_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Rank item = getItem(position);

        viewHolder.rank.setText(String.valueOf(item.getRank()));

        // Positions 1 to 3 are the first three entries after the header row. They get gold, silver
        // and bronze medals, and their numeric rank is blanked. Other non-header rows clear the
        // image, because a recycled holder may still show a medal from an earlier bind. Position 0
        // never touches rankImage.
        if(position >= 1 && position <= 3){
            switch(position) {
                case 1: viewHolder.rankImage.setImageResource(R.drawable.sp_ranking_medal_gold); break;
                case 2: viewHolder.rankImage.setImageResource(R.drawable.sp_ranking_medal_silver); break;
                case 3: viewHolder.rankImage.setImageResource(R.drawable.sp_ranking_medal_bronze); break;
            }
            viewHolder.rank.setText("");
        }
        else if(position > 0)
            viewHolder.rankImage.setImageResource(0);

        String firstname = item.getFirstname();
        // The name is the first name plus a space, then the full last name on the header row or
        // only its capitalised initial and a period on other rows. For example, "Ann" and "Lee"
        // give "Ann Lee" on row 0 and "Ann L." elsewhere. With no first name there is no leading
        // space.
        String name = StringUtils.hasLength(firstname) ? (firstname + " ") : "";

        if(StringUtils.hasLength(item.getName()))
            if (position == 0) name += item.getName();
            else name += (item.getName().substring(0,1).toUpperCase() + ".");

        if (position == 0) {
            // The header avatar belongs to the user returned by UserHelper, not to the row's own
            // data. It is resized to the avatar dimension, and the placeholder shows until the
            // image arrives.
            User user = UserHelper.getCurrentUser(viewHolder.profile.getContext());
            Picasso.get()
                    .load(FacebookUtil.getUserProfilePictureUrl(user != null ? user.getProviderUserId() : ""))
                    .resizeDimen(R.dimen.sp_ranking_your_avatar_size, R.dimen.sp_ranking_your_avatar_size)
                    .placeholder(R.drawable.sp_tracking_avatar_big)
                    .into(viewHolder.profile);
        }

        viewHolder.name.setText(name);

        // The unit setting is read on every bind, so a changed preference appears the next time a
        // row is rebound.
        boolean metricUnit = SettingsManager_.getInstance_(viewHolder.itemView.getContext()).isDistanceUnitMetric();

        float points;
        // Each mode shows one field of the Rank. Speed, length, altitude and height values are
        // converted when the unit is not metric, rounded to a whole number, grouped by format in
        // the default locale, and followed by the unit label. Points and runs use string resources
        // and are never converted.
        switch (mode){

            case MAX_POINTS:
                viewHolder.points.setText(viewHolder.points.getContext().getString(R.string.sp_ranking_points, item.getMaxPoints()));
                break;

            case MAX_SPEED:
                points = metricUnit ? item.getMaxSpd() : DistanceUtils.kmhToMph(item.getMaxSpd());
                viewHolder.points.setText(format.format(Math.round(points)) + " " + DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.SPEED, metricUnit));
                break;

            case MAX_LENGTH:
                // Length is divided by 1000 before any conversion to miles. For example, 12500
                // becomes 12.5, which rounds to 13 in metric.
                float length = item.getMaxLength() / 1000f;
                points = metricUnit ? length : (float)DistanceUtils.convertKmToMiles(length);
                viewHolder.points.setText(format.format(Math.round(points)) + " " + DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DISTANCE, metricUnit));
                break;

            case MAX_ALTITUDE:
                points = item.getMaxAlt();
                points = metricUnit ? points : (float)DistanceUtils.convertMeterToFeet(points);
                viewHolder.points.setText(format.format(Math.round(points)) + " " + DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.ALTITUDE, metricUnit));
                break;

            case MAX_HEIGHT_DIFFERENCE:
                points = item.getMaxDenivele();
                points = metricUnit ? points : (float)DistanceUtils.convertMeterToFeet(points);
                viewHolder.points.setText(format.format(Math.round(points)) + " " + DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DENIVELE, metricUnit));
                break;

            case MAX_DAILY_HEIGHT_DIFFERENCE:
                points = item.getMaxDeniveleJour();
                points = metricUnit ? points : (float)DistanceUtils.convertMeterToFeet(points);
                viewHolder.points.setText(format.format(Math.round(points)) + " " + DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DENIVELE, metricUnit));
                break;

            case MAX_DOWN:
                viewHolder.points.setText(viewHolder.points.getContext().getString(R.string.sp_ranking_runs, item.getMaxDesc()));
                break;
        }
    }

    /**
     * Set the data displayed, and initialize the ranking mode.
     * @param ranking the ranking data to set.
     * @param mode the ranking mode to set.
     */
    public void setData(Ranking ranking, RankMode mode) {
        // The Ranking goes in as row 0, ahead of its list, and that is why position 0 is the
        // header. Clearing first makes a new result replace the old rows instead of being appended
        // to them.
        this.mode = mode;
        clear();
        add(ranking);
        addAll(ranking.getRankings());
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Serves both layouts. When the inflated layout has no rankImage view, the rank background and
     * the circle outline are tinted with the theme's navbar colour.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView rank;
        final ImageView rankImage;
        final CircleImageView profile;
        final TextView name;
        final TextView points;

        public ViewHolder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.rank);
            rankImage = itemView.findViewById(R.id.rankImage);
            profile = itemView.findViewById(R.id.profile);
            name = itemView.findViewById(R.id.name);
            points = itemView.findViewById(R.id.points);

            if(rankImage == null){
                DrawableUtils.setSolidShapeColorDrawable(rank.getBackground(), ResourceUtil.getColor(rank.getContext(), R.attr.zenberel_background_navbar));
                DrawableUtils.setStrokeShapeColorDrawable(itemView.findViewById(R.id.circle).getBackground(), ResourceUtil.getColor(profile.getContext(), R.attr.zenberel_background_navbar));
            }
        }
    }
}
