/*
 * Shows friends as markers on a slope map. afterViews starts the map, and its ready callback calls
 * displayFriends. For each friend with a nonzero position, displayFriends finds the closest point
 * on the station slope and places a marker there. Each marker image is drawn by getMarkerBitmap: a
 * grey circle above a rounded blue label that holds the first name. The fields friends, friend and
 * mapData are filled from the fragment arguments by RunwayMapFragment_.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fr.zenberel.components.runwaymap.MapData;
import fr.zenberel.components.runwaymap.RunwayMapView;
import fr.zenberel.components.runwaymap.TileView;
import fr.zenberel.components.runwaymap.model.SlopePathPoint;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.skiplus.modules.myfriends.R;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

public class RunwayMapFragment extends AbstractModuleFragment {

    /**
     * When this is null, displayFriends builds a list from friend alone and stores it here.
     */
    ArrayList<Friend> friends;

    /**
     * Used only when friends is null. If both are set, this one is ignored.
     */
    Friend friend;

    /**
     * Passed to map.init in afterViews.
     */
    MapData mapData;

    @ViewById
    RunwayMapView map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching (false), so the fragment system adds the view to the
        // container itself.
        return inflater.inflate(R.layout.skiplus_myfriends_fragment_runway_map, container, false);
    }

    @Override
    protected void setupTopBarConfig(Context context) {
        // The base config runs first, so this title replaces whatever title it set.
        super.setupTopBarConfig(context);
        topBarConfig.setTitle(getString(R.string.skiplus_myfriends_title));
    }

    @AfterViews
    public void afterViews() {
        // Marker placement reads the station slope, known once the map's domain has arrived.
        map.init(mapData, readyMap -> displayFriends());
    }

    @UiThread
    protected void displayFriends() {

        // Skips marker placement when the activity is finished, since the map callback can arrive
        // late.
        if (isActivityFinished())
            return;

        // The list built here is kept in the field, so a later call reuses it. With neither
        // argument set, it stays empty and nothing is drawn.
        if (friends == null) {
            friends = new ArrayList<Friend>();

            if (friend != null) {
                friends.add(friend);
            }
        }

        for (Friend friend : friends) {
            double latitude = friend.getLatitude();
            double longitude = friend.getLongitude();

            // A friend with latitude or longitude exactly 0 is skipped. So is every friend while
            // the map has no station slope yet.
            if (latitude != 0 && longitude != 0 && map.getStationSlope() != null) {
                //JUST IGNORE ANY UNPLACED FRIENDS BY CATCHING ANY EXCEPTION
                try {
                    SlopePathPoint closestPoint = map.getStationSlope().getClosestPointFromLocation(latitude, longitude);

                    if (closestPoint != null && closestPoint.getPosition() != null) {
                        FrameLayout markerFrameLayout = new FrameLayout(getActivity());
                        ImageView marker = new ImageView(getContext());
                        // The marker is 48dp square. For example, at a display density of 2.0 it
                        // is 96 by 96 pixels.
                        marker.setLayoutParams(new FrameLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                                getActivity().getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                                        getActivity().getResources().getDisplayMetrics())));
                        markerFrameLayout.addView(marker);
                        marker.setImageBitmap(getMarkerBitmap(getActivity(), friend));
                        map.addMarker(markerFrameLayout, closestPoint.getPosition().x, closestPoint.getPosition().y, TileView.MarkerType.OTHER);
                        // Runs after every marker that is placed, not once after the whole loop.
                        map.animateToCenter();
                    }
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Draws a grey circle, then a blue rounded box that overlaps the circle's bottom by
     * textMarginTop, then a white border and the white first name. The bitmap is as wide as the
     * wider of the circle and the padded text.
     */
    private Bitmap getMarkerBitmap(Context context, Friend friend) {
        Resources res = context.getResources();
        int textSize = res.getDimensionPixelSize(R.dimen.skiplus_friend_pin_text_size);
        int textPadding = res.getDimensionPixelSize(R.dimen.skiplus_friend_pin_text_padding);
        int textBoxHeight = res.getDimensionPixelSize(R.dimen.skiplus_friend_pin_textbox_height);
        int profilePictureSize = res.getDimensionPixelSize(R.dimen.skiplus_friend_pin_profile_picture_size);
        int textMarginTop = res.getDimensionPixelSize(R.dimen.skiplus_friend_pin_textbox_margin_top);
        int textBoxRoundedCorner = res.getDimensionPixelSize(R.dimen.skiplus_friend_pin_textbox_round_corder);
        int strokeSize = res.getDimensionPixelSize(R.dimen.skiplus_friend_pin_stroke_size);

        //TEXT
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        // With a name measuring 60px and a padding of 8, textWidth is 76. With a picture size of
        // 64, width is then 76.
        int textWidth = (int) textPaint.measureText(friend.getFirstName()) + textPadding * 2;
        int width = Math.max(textWidth, profilePictureSize);
        // The label box starts textMarginTop above the circle's bottom edge, so the height is the
        // picture plus the box minus that overlap.
        Bitmap bitmap = Bitmap.createBitmap(width, profilePictureSize + textBoxHeight - textMarginTop, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        //CIRCLE
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(0xFF999999);
        p.setStyle(Paint.Style.FILL);

        // Centers the circle horizontally. In the example above, (76 - 64) / 2 = 6.
        int pictureStartX = (width - profilePictureSize) / 2;
        canvas.drawOval(new RectF(pictureStartX, 0, pictureStartX + profilePictureSize, profilePictureSize), p);

        //RECT
        p = new Paint();
        p.setAntiAlias(true);
        p.setColor(0xFF00B1EB);
        canvas.drawRoundRect(new RectF(0, profilePictureSize - textMarginTop, width, textBoxHeight + profilePictureSize - textMarginTop), textBoxRoundedCorner, textBoxRoundedCorner, p);

        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeSize);
        // A stroke is centered on its path, so the border rectangle is inset by half the stroke
        // width to keep it inside the bitmap. With integer division, a stroke of 3 gives an inset
        // of 1.
        canvas.drawRoundRect(new RectF(strokeSize/2, profilePictureSize - textMarginTop + strokeSize/2, width - strokeSize/2, textBoxHeight + profilePictureSize - textMarginTop - strokeSize/2), textBoxRoundedCorner, textBoxRoundedCorner, p);

        // When the text is wider than the picture, width equals textWidth and x is just
        // textPadding. Otherwise the padded text is centered. The y value is the text baseline.
        canvas.drawText(friend.getFirstName(), (width - textWidth) / 2 + textPadding, profilePictureSize + textMarginTop * 0.5f, textPaint);

        return bitmap;
    }
}
