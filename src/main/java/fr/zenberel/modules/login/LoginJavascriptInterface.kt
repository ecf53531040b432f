/*
 * Bridges a WebView's JavaScript to the login flow: reading the stored profile, authenticating,
 * logging out, fetching a token, and continuing as a guest. Each exposed method first asks
 * LoginManager.loadProfile() whether a profile is stored and answers through the inherited
 * callCallback helpers. When no profile exists in authenticate, or the token request is forbidden,
 * a pair of lambdas is stored and the login fragment of the first configured LOGIN source is
 * opened. The EventBus handlers below later run whichever lambdas are stored. Construction
 * registers the object on the default EventBus, so events can arrive from then on.
 */
package fr.zenberel.modules.login

import android.content.ContextWrapper
import android.webkit.JavascriptInterface
import android.webkit.WebView

import fr.zenberel.modules.common.BaseJavascriptInterface
import fr.zenberel.modules.common.ModuleFragmentListener
import fr.zenberel.modules.common.analytics.AnalyticsHelper
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter
import fr.zenberel.modules.common.ui.WebViewFragment_
import fr.zenberel.modules.login.core.LoginManager
import fr.zenberel.modules.login.core.model.Profile
import fr.zenberel.modules.login.ui.LoginFragment_

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginJavascriptInterface(webView: WebView, moduleType: ModuleType) : BaseJavascriptInterface(webView, moduleType) {
    /**
     * Assigned in init and shared by every JavaScript method; all of them decide their path from
     * its loadProfile() result.
     */
    private val manager: LoginManager

    // Callback to call once login succeeded
    private var loginSucceedCallback: ((profile: Profile) -> Any)? = null

    // Callback to call once login was canceled
    private var loginCanceledCallback: (() -> Any)? = null

    /**
     * Runs on the main thread when LoginManager posts a successful login; with no stored lambda
     * the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginManager.UserLoginEvent) {
        loginSucceedCallback?.invoke(event.profile)
    }

    /**
     * Same as above for a canceled login, running the stored cancel lambda if any.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginManager.UserLoginCancelEvent) {
        loginCanceledCallback?.invoke()
    }

    /**
     * Retrieve the user profile.
     */
    @JavascriptInterface
    fun getProfile() {
        // Callbacks here are called without a name, unlike authenticate, logout and token, which
        // pass their own name.
        val profile = manager.loadProfile()
        if (profile != null) {
            callCallback(profile)
        } else {
            callCallbackWithoutArg()
        }
    }

    @JavascriptInterface
    fun authenticate() {
        val profile = manager.loadProfile()
        if (profile != null) {
            // return profile
            callCallback(profile)
        } else {
            // if no profile then launch login module and return on callback
            loginSucceedCallback = { callCallback("authenticate", it) }
            // Both lambdas are stored before the login module opens so that the EventBus handlers
            // can answer under the "authenticate" name once the user finishes or cancels.
            loginCanceledCallback = { callCallbackWithoutArg("authenticate") }
            val config = Config.getInstance()
            // Returns null when no LOGIN source is configured, which turns into the "No login
            // module" error.
            val source = config.getFirstSourceForKey(ModuleType.LOGIN)
            if (source != null) {
                openLoginModule(source)
            } else {
                callCallbackWithError("authenticate", "No login module")
            }
        }
    }

    @JavascriptInterface
    fun logout() {
        if (manager.loadProfile() != null) {
            manager.logout(webView.context, object : LoginManager.LogoutCallback {
                override fun onSuccess() {
                    callCallbackWithoutArg("logout")
                }

                override fun onError(message: String?) {
                    // A null error message is sent as an empty string.
                    callCallbackWithError("logout", message ?: "")
                }
            })
        } else {
            // With no stored profile no logout request is made and the reply carries no argument.
            callCallbackWithoutArg()
        }
    }

    @JavascriptInterface
    fun token() {
        if (manager.loadProfile() != null) {
            manager.token(webView.context, object : LoginManager.TokenCallback {
                override fun onSuccess(profile: Profile) {
                    callCallback("token", profile)
                }

                override fun onError(message: String?) {
                    callCallbackWithError("token", message ?: "")
                }

                override fun onRedirect(url: String) {
                    // A redirect is shown in a new WebViewFragment rather than in the calling
                    // WebView.
                    openUrl(url)
                }

                override fun onAccessForbidden() {
                    // The stored lambda reuses this TokenCallback's onSuccess, so a login
                    // completed in the login module answers through callCallback("token",
                    // profile), the same as a direct token success.
                    loginSucceedCallback = {
                        // call success callback
                        onSuccess(it)
                    }
                    loginCanceledCallback = {
                        callCallbackWithoutArg("token")
                    }
                    val config = Config.getInstance()
                    val source = config.getFirstSourceForKey(ModuleType.LOGIN)
                    if (source != null) {
                        openLoginModule(source)
                    } else {
                        callCallbackWithError("token", "No login module")
                    }
                }
            })
        } else {
            callCallbackWithoutArg()
        }
    }

    @JavascriptInterface
    fun continueAsGuest() {
        // The analytics event and the reply are sent before the fragment removal, and they are
        // sent even when no listener is found.
        AnalyticsHelper.getInstance().loginPassed()
        callCallbackWithoutArg()
        var context = webView.context
        // The WebView context, else the context it wraps, is tested for ModuleFragmentListener. If
        // neither matches, nothing is removed.
        if (context !is ModuleFragmentListener && context is ContextWrapper) {
            context = context.baseContext
        }
        (context as? ModuleFragmentListener)?.removeFragment(2)
    }

    internal fun openLoginModule(source: Source) {
        var context = webView.context
        // Only one level of ContextWrapper is unwrapped; if that base context is not a
        // ModuleFragmentListener the method returns without opening anything.
        if (context !is ModuleFragmentListener && context is ContextWrapper) {
            context = context.baseContext
        }
        val listener = context as? ModuleFragmentListener ?: return

        val factory = source.factory
        (factory.getFragmentBuilder(context, source) as? LoginFragment_.FragmentBuilder_)?.apply {
            sourceIdToLaunch(source.id)
            displayInformationMessage(true)
            listener.openFragment(build())
        }
    }

    internal fun openUrl(url: String) {
        // Uses the same context resolution as openLoginModule; without a listener the URL is not
        // opened.
        var context = webView.context
        if (context !is ModuleFragmentListener && context is ContextWrapper) {
            context = context.baseContext
        }
        (context as? ModuleFragmentListener)?.run {
            val fragment = WebViewFragment_.FragmentBuilder_().url(url).build()
            openFragment(fragment)
        }
    }

    init {
        manager = LoginManager()
        // Applies this module's Jackson settings to the inherited jsonMapper used when serializing
        // callback arguments.
        CustomJacksonHttpMessageConverter.configureObjectMapper(jsonMapper)
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
}
