package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseJavascriptInterface;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.modules.ModuleRegistry;
import fr.zenberel.modules.common.utils.StringUtils;

/**
 * A screen showing a web page in its own WebView, with an error message when it can't load.
 */
public class BaseWebViewFragment extends AbstractModuleFragment {

    @FragmentArg
    protected boolean alwaysHideActionBar;

    protected WebView webView;
    private View error;
    /** True once the view shown before came back: its page stays as it is */
    private boolean pageKept;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back on this screen (from one its page opened), the page that asked gets the answers: the
        // view shown before comes back, its WebView with its page and its bridges
        pageKept = webView != null;
        if (pageKept) {
            View kept = (View) webView.getParent();
            if (kept.getParent() != null) {
                ((ViewGroup) kept.getParent()).removeView(kept);
            }
            return kept;
        }
        View view = inflateViewWithTheme(inflater, container, R.layout.lp_web_view_fragment);
        webView = view.findViewById(R.id.webView);
        error = view.findViewById(R.id.error);
        // The pages reach the modules' bridges by their names
        for (BaseModuleFactory factory : ModuleRegistry.getFactories()) {
            BaseJavascriptInterface bridge = factory.getJavascriptInterface(webView);
            if (bridge != null) {
                webView.addJavascriptInterface(bridge, bridge.getName());
            }
        }
        return view;
    }

    @Override
    protected void setupTopBarConfig(android.content.Context context) {
        super.setupTopBarConfig(context);
        topBarConfig.setVisible(!alwaysHideActionBar);
    }

    /**
     * Loads {@code url}, with the language and platform parameters the app's own pages take; the
     * page kept when the view came back stays as it is.
     */
    @UiThread
    public void load(String url) {
        if (pageKept) {
            pageKept = false;
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                displayError();
            }
        });
        error.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(StringUtils.getTransformedUri(url));
    }

    @UiThread
    public void displayError() {
        webView.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the top bar as this screen wants it once a page is shown.
     */
    protected void requestNavigationBarsUpdate() {
        if (getActivity() instanceof AppCompatActivity) {
            topBarConfig.apply((AppCompatActivity) getActivity());
        }
    }
}
