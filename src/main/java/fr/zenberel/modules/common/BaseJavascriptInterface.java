package fr.zenberel.modules.common;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONObject;

import java.lang.reflect.Method;

import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.Logger;

/**
 * A module's bridge for the scripts of the pages shown in a WebView, added to it under the name of
 * the module type (e.g. {@code LOGIN}). The public {@link JavascriptInterface} methods of a subclass
 * are what a page calls; they return nothing and answer by calling the page's function
 * {@code zenberelAnswer(module, method, error, value)}: {@code error} null and {@code value} the
 * answer as JSON, or no {@code value} at all, or {@code error} the error's message.
 */
public abstract class BaseJavascriptInterface {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final WebView webView;
    protected final ObjectMapper jsonMapper = new ObjectMapper();
    private final ModuleType moduleType;

    protected BaseJavascriptInterface(WebView webView, ModuleType moduleType) {
        this.webView = webView;
        this.moduleType = moduleType;
    }

    /** @return the name the pages reach this bridge by */
    public String getName() {
        return moduleType.name();
    }

    /** Answers the running bridge method with {@code arg}. */
    protected void callCallback(Object arg) {
        callCallback(currentMethod(), arg);
    }

    protected void callCallback(String method, Object arg) {
        try {
            answer(method, "null, " + jsonMapper.writeValueAsString(arg));
        } catch (JsonProcessingException e) {
            Logger.warn("No JSON for the answer of %s", e, method);
            callCallbackWithError(method, String.valueOf(e.getMessage()));
        }
    }

    /** Answers the running bridge method with no value. */
    protected void callCallbackWithoutArg() {
        callCallbackWithoutArg(currentMethod());
    }

    protected void callCallbackWithoutArg(String method) {
        answer(method, "null");
    }

    protected void callCallbackWithError(String method, String message) {
        answer(method, JSONObject.quote(message));
    }

    private void answer(String method, String arguments) {
        final String script = "typeof zenberelAnswer === 'function' && zenberelAnswer("
                + JSONObject.quote(getName()) + ", " + JSONObject.quote(method) + ", " + arguments + ");";
        // The bridge methods run on the WebView's own thread: the page is called on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            MAIN.post(() -> webView.evaluateJavascript(script, null));
        }
    }

    /** @return the name of the bridge method of this class that is running on this thread */
    private String currentMethod() {
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            if (frame.getClassName().equals(getClass().getName())) {
                for (Method method : getClass().getMethods()) {
                    if (method.getName().equals(frame.getMethodName()) && method.isAnnotationPresent(JavascriptInterface.class)) {
                        return method.getName();
                    }
                }
            }
        }
        return null;
    }
}
