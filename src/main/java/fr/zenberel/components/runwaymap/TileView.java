/*
 * Extends the subsampling image view with three things: an image downloaded from a URL into the
 * cache directory, a layer hook for subclasses, and markers. Markers are views that are not
 * children of this view; it measures, lays out and draws them itself at positions in definition
 * units. A position becomes source pixels through getDefinitionScale, then view pixels through
 * sourceToViewCoord, both for drawing and for tap hit tests. A centring request made before the
 * image is ready waits for onReady.
 */
package fr.zenberel.components.runwaymap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import fr.zenberel.modules.common.utils.Logger;

/**
 * A zoomable image, loaded in tiles, with views placed over it as markers. Positions over the
 * image are in definition units: the image's width is {@code definitionWidth} units.
 */
public class TileView extends SubsamplingScaleImageView {

    public enum MarkerType {
        OTHER
    }

    private static class Marker {
        final View view;
        final float x;
        final float y;

        Marker(View view, float x, float y) {
            this.view = view;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Kept in insertion order: later markers are drawn over earlier ones and are hit-tested first.
     */
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Scratch point that receives each coordinate conversion in onDraw and clickMarkerAt.
     */
    private final PointF viewPoint = new PointF();
    private final GestureDetector tapDetector;
    private float definitionWidth;
    /**
     * Set when animateToCenter runs before the image is ready; onReady clears it and centres.
     */
    private boolean centerWhenReady;

    public TileView(Context context) {
        this(context, null);
    }

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return clickMarkerAt(e.getX(), e.getY());
            }
        });
    }

    /**
     * Downloads the image at {@code url} and shows it.
     *
     * @param definitionWidth the image's width in definition units
     */
    public void setImageUrl(final String url, float definitionWidth) {
        this.definitionWidth = definitionWidth;
        // The file name comes from the URL's hash, so the same URL always maps to the same cache
        // file, and each download overwrites it.
        final File file = new File(getContext().getCacheDir(), "tileview-" + Integer.toHexString(url.hashCode()));
        final Handler main = new Handler(Looper.getMainLooper());
        // The download runs off the main thread, and setImage is posted back to the main looper,
        // because the view may only be changed there. A failed download is only logged, and no
        // image is set.
        BackgroundExecutor.execute(() -> {
            try {
                FileUtils.copyURLToFile(new URL(url), file);
                main.post(() -> setImage(ImageSource.uri(Uri.fromFile(file))));
            } catch (IOException e) {
                Logger.warn("Couldn't load the map image '%s'", e, url);
            }
        });
    }

    /**
     * @return source pixels per definition unit
     */
    public float getDefinitionScale() {
        // Example: an image 4000 source pixels wide with a definition width of 1000 gives 4, so x
        // = 250 lands on source pixel 1000. A width of 0 or less gives 1, so units count as source
        // pixels.
        return definitionWidth > 0 ? getSWidth() / definitionWidth : 1f;
    }

    /**
     * Places {@code view} over the image, centred on (x, y) in definition units.
     */
    public void addMarker(View view, float x, float y, MarkerType type) {
        // Marker views have no parent to lay them out, so they are measured at their wanted size
        // and placed at the origin here. Without this, their width and height would stay 0, and
        // nothing would be drawn or hit.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        markers.add(new Marker(view, x, y));
        invalidate();
    }

    /**
     * Moves the image so that the markers' middle (the image's without markers) is in the middle of
     * the view, once the image is shown.
     */
    public void animateToCenter() {
        // animateCenter is tried only once the image is ready; a null animation also defers
        // centring to onReady.
        AnimationBuilder animation = isReady() ? animateCenter(getMarkersCenter()) : null;
        if (animation != null) {
            animation.start();
        } else {
            centerWhenReady = true;
        }
    }

    @Override
    protected void onReady() {
        super.onReady();
        if (centerWhenReady) {
            centerWhenReady = false;
            // Once the image is ready, the view jumps straight to the centre at the current scale,
            // with no animation.
            setScaleAndCenter(getScale(), getMarkersCenter());
        }
    }

    private PointF getMarkersCenter() {
        if (markers.isEmpty()) {
            return new PointF(getSWidth() / 2f, getSHeight() / 2f);
        }
        float x = 0;
        float y = 0;
        for (Marker marker : markers) {
            x += marker.x;
            y += marker.y;
        }
        float scale = getDefinitionScale();
        // Averages in definition units, then scales: markers at (100, 200) and (300, 400) with
        // scale 2 give (400, 600).
        return new PointF(x * scale / markers.size(), y * scale / markers.size());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until the image is ready, layers and markers are skipped, and the base view draws alone.
        if (!isReady()) {
            return;
        }
        float scale = getDefinitionScale();
        onDrawLayers(canvas, scale);
        for (Marker marker : markers) {
            View view = marker.view;
            sourceToViewCoord(marker.x * scale, marker.y * scale, viewPoint);
            canvas.save();
            // Shifts by half the view's size, so the marker's centre, not its corner, sits on the
            // point.
            canvas.translate(viewPoint.x - view.getWidth() / 2f, viewPoint.y - view.getHeight() / 2f);
            view.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Draws what lies between the image and the markers.
     */
    protected void onDrawLayers(Canvas canvas, float definitionScale) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        // The tap detector only watches; the event still reaches the base view, so panning and
        // zooming keep working.
        return super.onTouchEvent(event);
    }

    /**
     * Clicks the topmost marker at (x, y) in view pixels.
     */
    private boolean clickMarkerAt(float x, float y) {
        if (!isReady()) {
            return false;
        }
        float scale = getDefinitionScale();
        // Walks from the last marker back, so where markers overlap, the one drawn on top gets the
        // click.
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            sourceToViewCoord(marker.x * scale, marker.y * scale, viewPoint);
            float halfWidth = marker.view.getWidth() / 2f;
            float halfHeight = marker.view.getHeight() / 2f;
            // Example: a 40 by 20 marker centred at (100, 100) in view pixels is hit by a tap at
            // (118, 92) but not by one at (121, 100).
            if (Math.abs(x - viewPoint.x) <= halfWidth && Math.abs(y - viewPoint.y) <= halfHeight) {
                return marker.view.performClick();
            }
        }
        return false;
    }
}
