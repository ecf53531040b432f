/*
 * Loads a page in the inherited web view and watches each navigation for a payment return address.
 * afterViews installs a logging client and then calls load, which replaces it with a client that
 * reports errors, drives the loading state and handles the return address. load also enables
 * JavaScript, blocks mixed content and starts loading. On the return address, one character after
 * "&RE=" decides the outcome: a nonzero digit opens A121Fragment_ with openingMode, and anything
 * else shows a cancelled toast and removes this fragment.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import fr.zenberel.modules.common.ui.BaseWebViewFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.skipassjbconcept.R;

public class PaymentFragment
    extends BaseWebViewFragment
{

    /**
     * Set from outside before afterViews, which loads it; openingMode is passed on unchanged to
     * A121Fragment_.
     */
    protected String url;
    int openingMode;

    void afterViews() {
        // load, called next, installs its own client, so this one is replaced before the first
        // page request is made.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger.debug(("loading url "+ request.getUrl().toString()));
                return super.shouldOverrideUrlLoading(view, request);
            }

        }
        );
        load(url);
    }

    @Override
    public void load(String loadUrl) {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Logs and then shows the parent's error display for any load failure this
                // callback reports.
                Logger.warn("Couldn't load webpage with url %s: [%d] %s", failingUrl, errorCode, description);
                displayError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Logger.debug(("loading url "+ url));
                // Payment return URL: the character after "&RE=" holds the result code
                if (url.indexOf("http://www.payment-return.example")== 0) {
                    // Trace: for "...&RE=1", reIndex points at '&', the substring is "1" and r
                    // becomes 1, so the success path runs. A letter or '-' makes parseInt throw,
                    // leaving r at 0, which leads to the cancelled path. Only one character is
                    // read, so "&RE=12" gives 1. If the marker is absent, indexOf returns -1 and
                    // the character at index 3 is read instead.
                    int reIndex = url.indexOf("&RE=");
                    String rs = url.substring(reIndex + 4, reIndex + 5);
                    int r = 0;
                    try {
                        r = Integer.parseInt(rs);
                    } catch (NumberFormatException nfe) {
                    }
                    if (!((r == -1)||(r == 0))) {
                        startFragment(A121Fragment_.builder().openingMode(openingMode));
                    } else {
                        Toast.makeText(getActivity(), R.string.a12_payment_cancelled, Toast.LENGTH_SHORT).show();
                        removeFragment(1);
                    }
                    // Returning false for the return address leaves loading to the WebView itself,
                    // after the app has already been told the result.
                    return false;
                } else {
                    // Any other address is loaded explicitly and true is returned, so each
                    // navigation stays inside this WebView.
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.debug(("onPageStarted url "+ url));
                // The loading indicator goes on at each page start and off at each finish, after
                // the navigation bars are updated.
                setLoadingState(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.debug(("onPageFinished url "+ url));
                requestNavigationBarsUpdate();
                setLoadingState(false);
            }

        }
        );
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the loaded pages; MIXED_CONTENT_NEVER_ALLOW makes the WebView
        // refuse plain HTTP resources inside a secure page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // A plain WebChromeClient so the WebView has a chrome client while the page runs.
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(loadUrl);
    }

}
