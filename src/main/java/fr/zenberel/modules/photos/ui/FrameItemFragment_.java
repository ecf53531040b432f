/*
 * Subclass that puts FrameItemFragment's annotations into effect: the frameUrl argument is copied
 * from the Bundle in onCreate, lp_photo_frame_item_fragment is inflated, and once the view exists
 * the frame image view is bound and afterViews runs. Unlike FinishFragment_, it has no
 * viewDestroyed_ flag and no thread rerouting, so every call runs on the caller's thread.
 */
package fr.zenberel.modules.photos.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.zenberel.modules.photos.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FrameItemFragment_
    extends FrameItemFragment
    implements HasViews, OnViewChangedListener
{


    public final static String FRAME_URL_ARG = "frameUrl";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers through its own notifier during init_, then restores the previous one, so only
        // this fragment is notified from onViewCreated.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Returns null once contentView_ is cleared in onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localContentView = super.onCreateView(inflater, container, savedInstanceState);
        if (localContentView == null) {
            // Inflated only when the superclass gives no view.
            localContentView = inflater.inflate(R.layout.lp_photo_frame_item_fragment, container, false);
        }
        contentView_ = localContentView;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // frame is cleared along with the view; onViewChanged binds it again for the next view.
        frame = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FrameItemFragment_.FragmentBuilder_ builder() {
        return new FrameItemFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound before afterViews runs; it is null if the layout lacks that id.
        frame = ((ImageView) hasViews.internalFindViewById(R.id.frame));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A null frameUrl is stored as well, because putString keeps the key, and
            // FramesFragment builds its first, frameless page that way.
            if (args_.containsKey(FRAME_URL_ARG)) {
                frameUrl = args_.getString(FRAME_URL_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FrameItemFragment_.FragmentBuilder_, FrameItemFragment>
    {


        @Override
        public FrameItemFragment build() {
            FrameItemFragment_ fragment_ = new FrameItemFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the URL under FRAME_URL_ARG and returns the builder for chaining.
         */
        public FrameItemFragment_.FragmentBuilder_ frameUrl(String frameUrl) {
            args.putString(FRAME_URL_ARG, frameUrl);
            return this;
        }

    }

}
