package fr.zenberel.app;

import android.app.Activity;
import android.webkit.WebView;

import fr.zenberel.run.Screen;

import static org.robolectric.Shadows.shadowOf;

/**
 * The web view shown, with the modules' bridges a page's script calls (on a thread of its own).
 */
public final class TestPage {

    public final WebView view;

    public TestPage(Activity activity) {
        view = Screen.webView(activity);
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
}
