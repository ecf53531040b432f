/*
 * Provides the login module: it builds the login fragment from a Source's settings, supplies
 * settings-screen entries, creates the JavaScript bridge for WebViews, and answers the
 * LoginInterface queries other modules use. Connection state is decided on each call by whether a
 * fresh LoginManager loads a stored profile. The settings list holds logout and optional account
 * entries when connected, otherwise a login entry behind a confirmation dialog. getLoginFragment
 * builds through the inherited getFragmentBuilder and returns null when that builder is not a
 * LoginFragment_ builder.
 */
package fr.zenberel.modules.login

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.webkit.WebView

import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.BaseJavascriptInterface
import fr.zenberel.modules.common.BaseModuleFactory
import fr.zenberel.modules.common.ModuleFragmentListener
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.modules.moduleLogin.LoginInterface
import fr.zenberel.modules.common.settings.SettingsItem
import fr.zenberel.modules.common.settings.SettingsItemAction
import fr.zenberel.modules.common.settings.SettingsItemNamedAction
import fr.zenberel.modules.common.settings.SettingsSectionHeader
import fr.zenberel.modules.common.ui.WebViewFragment_
import fr.zenberel.modules.common.utils.ColorUtils
import fr.zenberel.modules.login.core.LoginManager
import fr.zenberel.modules.login.ui.LoginFragment_

import org.androidannotations.api.builder.FragmentBuilder

class ModuleLoginFactory : BaseModuleFactory(), LoginInterface {

    override fun getType() = ModuleType.LOGIN

    override fun buildFragmentBuilder(context: Context, args: Source): FragmentBuilder<*, out AbstractModuleFragment> {
        // Both image keys default to an empty string; backgroundColor has no default and is handed
        // to ColorUtils.parseColor as read.
        val backgroundImage = args.getString("backgroundImage", "")
        val headerImage = args.getString("headerImage", "")
        val hexColor = args.getString("backgroundColor")

        val backgroundColor = ColorUtils.parseColor(hexColor)

        return LoginFragment_.builder()
            .backgroundColor(backgroundColor)
            .backgroundImage(backgroundImage)
            .headerImage(headerImage)
    }

    override fun getModuleSettings(activity: Activity, args: Source): List<SettingsItem> {
        // Items are ordered: section header first, then either the logout and account entries or
        // the single login entry.
        val settings = ArrayList<SettingsItem>()

        val section = activity.getString(R.string.lp_login_settings_section_title)
        settings.add(SettingsSectionHeader(section))

        val currentProfile = LoginManager().loadProfile()
        if (currentProfile != null) {
            val name = currentProfile.fullname
            val logout = activity.getString(R.string.lp_login_settings_logout)
            // Shows the profile's full name with the logout label; clicking asks for confirmation,
            // and only the positive button runs LogoutDialogListener, while the negative button
            // just closes the dialog.
            settings.add(SettingsItemNamedAction(name, logout) {
                val builder = AlertDialog.Builder(activity)
                builder.setMessage(activity.getString(R.string.lp_login_logout_alert_message))
                builder.setPositiveButton(R.string.lp_alert_logout, LogoutDialogListener(activity))
                builder.setNegativeButton(R.string.lp_alert_cancel, null)
                builder.show()
            })

            val myAccountUrl = args.getString("myAccountUrl")
            // A missing or blank URL, such as "  ", adds no account entry; otherwise the URL opens
            // in a WebViewFragment when the activity is a ModuleFragmentListener.
            if (myAccountUrl != null && !myAccountUrl.isBlank()) {
                val myAccountTitle = activity.getString(R.string.lp_login_my_account)
                settings.add(SettingsItemAction(myAccountTitle) {
                    val fragment = WebViewFragment_.FragmentBuilder_().url(myAccountUrl).build()
                    (activity as? ModuleFragmentListener)?.openFragment(fragment)
                })
            }
            // if user is connected, don't return login click
            if (currentProfile != null) {
                // Returning here keeps the login entry off the list while a profile exists.
                return settings
            }
        }

        val login = activity.getString(R.string.lp_login_settings_login)
        settings.add(SettingsItemAction(login) {
            val builder = AlertDialog.Builder(activity, R.style.lp_AlertDialogStyle)
            builder.setMessage(R.string.lp_login_dialog_message)
            // OK opens the fragment of the first LOGIN source, passing its own id as
            // sourceIdToLaunch and true to show the information message; with no source, or an
            // activity that is not a ModuleFragmentListener, nothing opens.
            builder.setPositiveButton(R.string.lp_alert_ok_button) { _, _ ->
                val config = Config.getInstance()
                val source = config.getFirstSourceForKey(ModuleType.LOGIN)
                if (source != null) {
                    getLoginFragment(activity, source, source.id, true)?.let {
                        (activity as? ModuleFragmentListener)?.openFragment(it.build())
                    }
                }
            }
            // The cancel button has no listener, so it only dismisses the dialog.
            builder.setNegativeButton(R.string.lp_alert_cancel_button, null)

            val dialog = builder.create()
            dialog.show()
        })

        return settings
    }

    override fun getJavascriptInterface(webView: WebView): BaseJavascriptInterface {
        // Each WebView gets its own bridge, tagged with this factory's LOGIN type.
        return LoginJavascriptInterface(webView, type)
    }

    fun launchOnStartup(args: Source): Boolean {
        // Returns false when the source has no launchOnStartup value.
        return args.getBoolean("launchOnStartup", false)
    }

    //region LoginInterface

    override fun isConnected(): Boolean {
        // True exactly when a stored profile can be loaded.
        return LoginManager().loadProfile() != null
    }

    override fun getLoginFragment(context: Context, source: Source,
                                  sourceIdToLaunch: Long, displayInformationMessage: Boolean): FragmentBuilder<*, out AbstractModuleFragment>? {
        // Returns null when the builder is not a LoginFragment_ builder; otherwise the two launch
        // arguments are set on it and it is returned unbuilt.
        return (getFragmentBuilder(context, source) as? LoginFragment_.FragmentBuilder_)?.apply {
            sourceIdToLaunch(sourceIdToLaunch)
            displayInformationMessage(displayInformationMessage)
        }
    }

    //endregion

}
