/*
 * Handles the positive button of the logout confirmation dialog: it logs out through a new
 * LoginManager with the application context and recreates the activity on success, while an error
 * leaves the activity unchanged.
 */
package fr.zenberel.modules.login

import android.app.Activity
import android.content.DialogInterface

import fr.zenberel.modules.login.core.LoginManager

internal class LogoutDialogListener(
        private val activity: Activity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val loginManager = LoginManager()
        loginManager.logout(activity.applicationContext, object : LoginManager.LogoutCallback {
            override fun onSuccess() {
                activity.recreate()
            }

            override fun onError(message: String?) {
            }
        })
    }
}
