/*
 * Loads the url fragment argument each time the views are ready; load leaves a page kept on return
 * untouched.
 */
package fr.zenberel.modules.common.ui;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * Shows the web page at {@link #url}.
 */
@EFragment
public class WebViewFragment extends BaseWebViewFragment {

    @FragmentArg
    protected String url;

    @AfterViews
    void afterViews() {
        load(url);
    }
}
