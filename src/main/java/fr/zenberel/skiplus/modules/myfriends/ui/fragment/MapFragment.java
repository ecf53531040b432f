/*
 * Draws friends as pins on a Google map once the base map fragment reports the map ready.
 * onMapReady calls displayFriends, which falls back to the single friend when no list was
 * supplied, adds a marker for each friend with a non-zero position and animates the camera to fit
 * the markers it placed. Each marker icon is a bitmap from generatePlaceHolder: a grey circle, or
 * a circular picture when one is passed, above a blue rounded box with a white border that holds
 * the first name. The size fields are pixel values that MapFragment_ loads from resources before
 * onMapReady runs.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;

import java.util.ArrayList;

public class MapFragment extends fr.zenberel.modules.common.map.MapFragment {

    /**
     * Friends to place on the map; when null, displayFriends replaces it with a list holding only
     * friend, or an empty list when friend is null too.
     */
    ArrayList<Friend> friends;

    Friend friend;

    /**
     * This field and the ones below are pin dimensions in pixels, read by generatePlaceHolder;
     * this class never assigns them, so they stay 0 unless a subclass fills them.
     */
    int textSize;

    int textPadding;

    int textBoxHeight;

    int profilePictureSize;

    int textBoxMarginTop;

    int textBoxRoundCorner;

    int strokeSize;

    @Override
    protected void onMapReady(final GoogleMap googleMap) {
        super.onMapReady(googleMap);
        displayFriends();
    }

    private void displayFriends() {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean extendBound = false;

        if(friends == null){
            friends = new ArrayList<>();
            if(friend != null){
                friends.add(friend);
            }
        }

        for(Friend friend : friends){

            double lat = friend.getLatitude();
            double lng = friend.getLongitude();
            Logger.debug("createMarker " + lat + " " + lng);

            // A zero latitude or a zero longitude counts as no position, so a friend at (45.9,
            // 0.0) on the prime meridian also gets no marker and is left out of the camera bounds.
            if(lat != 0 && lng != 0){
                Marker marker = createMarker(lat, lng, friend);
                builder.include(marker.getPosition());
                extendBound = true;
            }

        }

        // LatLngBounds.Builder.build throws when no point was included, so the camera only moves
        // once at least one marker exists.
        if(extendBound){
            LatLngBounds bounds = builder.build();
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            // The bounds are fitted into a map size taken as the full screen in pixels, with a 50
            // px margin on each side.
            int padding = 50;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            animateCamera(cu);
        }
    }

    /**
     * Always passes a null picture, so each new marker starts with the grey placeholder;
     * onProfilePictureLoaded can later swap its icon.
     */
    public Marker createMarker(double latitude, double longitude, Friend friend){
        Logger.debug("createMarker " + latitude + " " + longitude);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromBitmap(generatePlaceHolder(friend, null)));
        Marker marker = map.addMarker(markerOptions);
        // Centres the icon bitmap on the friend's position instead of hanging it above the point.
        marker.setAnchor(0.5f,0.5f);
        return marker;
    }

    /**
     * Example: a name measuring 60 px with textPadding 8 gives textWidth 76; with
     * profilePictureSize 40 the bitmap is 76 wide, and with textBoxHeight 20 and textBoxMarginTop
     * 10 it is 40 + 20 - 10 = 50 high, the name box overlapping the circle's bottom by
     * textBoxMarginTop.
     */
    private Bitmap generatePlaceHolder(Friend friend, Bitmap profilePicture){

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        // width of the name box: the text plus its padding on both sides
        int textWidth = (int) textPaint.measureText(friend.getFirstName()) + (2 * textPadding);
        int width = Math.max(textWidth, profilePictureSize);
        int height = profilePictureSize + textBoxHeight - textBoxMarginTop;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint imagePaint = new Paint();
        imagePaint.setAntiAlias(true);


        if(profilePicture == null){

            imagePaint.setColor(Color.parseColor("#999999"));
            imagePaint.setStyle(Paint.Style.FILL);
            // Centres the circle horizontally: with width 76 and size 40 it spans x 18 to 58.
            canvas.drawOval(new RectF((width - profilePictureSize) / 2, 0, profilePictureSize + ((width - profilePictureSize) / 2), profilePictureSize), imagePaint);
        }
        else {

            imagePaint.setDither(true);

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(profilePicture, profilePictureSize, profilePictureSize, true);
            // The oval is later drawn at the origin of a translated canvas, so the shader's
            // bitmap, which starts at (0,0), lines up with the circle.
            Shader shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            imagePaint.setShader(shader);

            // save and restore keep the translation from shifting the name box drawn afterwards.
            canvas.save();

            int translate = (width - profilePictureSize) / 2;
            canvas.translate(translate, 0);
            RectF circle = new RectF(0, 0, profilePictureSize, profilePictureSize);
            canvas.drawOval(circle,imagePaint);

            canvas.restore();
        }


        Paint paintStroke = new Paint();
        paintStroke.setAntiAlias(true);
        paintStroke.setColor(Color.parseColor("#00B1EB"));
        // The filled box spans the full width, from textBoxMarginTop above the circle's bottom
        // edge down to the bottom of the bitmap.
        RectF rectF = new RectF(0, profilePictureSize - textBoxMarginTop, width, height);
        canvas.drawRoundRect(rectF, textBoxRoundCorner, textBoxRoundCorner, paintStroke);
        paintStroke.setColor(Color.WHITE);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(strokeSize);
        // The border rectangle is inset by half the stroke width so that the whole stroke, which
        // straddles its path, stays inside the bitmap.
        RectF border = new RectF(0 + (strokeSize / 2), profilePictureSize - textBoxMarginTop + (strokeSize / 2), width - (strokeSize / 2), height - (strokeSize / 2));
        canvas.drawRoundRect(border, textBoxRoundCorner, textBoxRoundCorner, paintStroke);

        // Centres the text in the bitmap; when the name box is the widest part, this gives
        // textLeft = textPadding.
        int textLeft = ((width - textWidth) / 2) + textPadding;
        canvas.drawText(friend.getFirstName(), textLeft, profilePictureSize + (textBoxMarginTop * 0.5f), textPaint);

        return bitmap;

    }

    /**
     * Uses the bitmap as given; it is not cropped or framed the way generatePlaceHolder frames a
     * picture.
     */
    protected void onProfilePictureLoaded(Marker marker, Bitmap bitmap) {
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

}
