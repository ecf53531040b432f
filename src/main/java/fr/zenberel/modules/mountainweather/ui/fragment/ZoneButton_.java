package fr.zenberel.modules.mountainweather.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import fr.zenberel.modules.mountainweather.ui.WeatherHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the helper of ZoneButton; create it through build() so its inflation is completed.
 */
public final class ZoneButton_
    extends ZoneButton
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ZoneButton_(Context context) {
        super(context);
        init_();
    }

    public ZoneButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ZoneButton_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ZoneButton build(Context context) {
        ZoneButton_ instance = new ZoneButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The alreadyInflated_ hack is needed because of an Android bug which leads to infinite calls
     * of onFinishInflate() when inflating a layout with a parent and using the &lt;merge /&gt; tag.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The base inflates its own layout; only the helper is injected.
        weatherHelper = WeatherHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
