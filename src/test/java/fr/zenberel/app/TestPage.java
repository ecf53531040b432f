package fr.zenberel.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import fr.zenberel.run.Screen;

import static org.robolectric.Shadows.shadowOf;

/**
 * The web view shown, with the modules' bridges a page's script calls (on a thread of its own).
 */
public final class TestPage {

    public final WebView view;

    public TestPage(Activity activity) {
        view = webView(activity.getWindow().getDecorView());
    }

    /** @return the bridge the page reaches under {@code name} */
    @SuppressWarnings("unchecked")
    public <T> T bridge(String name) {
        return (T) shadowOf(view).getJavascriptInterface(name);
    }

    /** Calls the bridge as the page does, and returns what the page was answered. */
    public String call(Runnable method) throws InterruptedException {
        view.evaluateJavascript(null, null);
        Thread script = new Thread(method);
        script.start();
        script.join();
        Screen.idle();
        return answer();
    }

    /** @return the page's last answer: "zenberelAnswer(module, method, error[, value]);" */
    public String answer() {
        String script = shadowOf(view).getLastEvaluatedJavascript();
        return script == null ? null : script.replaceFirst("^typeof zenberelAnswer === 'function' && ", "");
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
