/*
 * Logs a profile into the Ski+ web service and maps the server's status onto one of three callback
 * outcomes. The constructor reads the service root URL from ConfigHelper and builds the auth
 * repository once. Login then copies the profile into a User and sends it through that repository.
 */
package fr.zenberel.skiplus.modules.core.core

import android.content.Context
import fr.zenberel.modules.common.AbstractManager
import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.login.core.model.Profile
import fr.zenberel.skiplus.modules.core.core.model.LoginResponse
import fr.zenberel.skiplus.modules.core.core.model.User
import fr.zenberel.skiplus.modules.core.core.rest.SkiPlusAuthRepository
import fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper
import org.joda.time.DateTime
import java.util.Locale

open class SkiPlusLoginManager(context: Context) : AbstractManager() {

    private val repository: SkiPlusAuthRepository

    init {
        val urlWebService = ConfigHelper.getInstance(context).urlWebService
        repository = SkiPlusAuthRepository(urlWebService)
    }

    open fun login(profile: Profile, cguAcceptDate: DateTime?, callback: LoginCallback) {
        val user = User()
        user.email = profile.email
        user.firstname = profile.firstname
        user.name = profile.lastname
        user.birthdate = profile.birthdate
        user.provider = profile.providerType
        user.providerUserId = profile.username
        user.lang = Locale.getDefault().language
        // The date is written as year-month-day hour:minute:second on a 24-hour clock, or left
        // null when no date is given; the language is the device default locale's code.
        user.cguAcceptDate = cguAcceptDate?.toString("yyyy-MM-dd HH:mm:ss")

        repository.auth(user, object : ApiCache.Callback<LoginResponse> {
            override fun onDataRetrieved(data: LoginResponse, wasInCache: Boolean, e: Exception?) {
                // Status 0 with a user succeeds and status 0 without a user fails. Status -10, -11
                // or -12 asks for acceptance, and any other status, including null, fails; for
                // example, -11 calls onCCUAcceptanceNeeded.
                val status = data.statut

                if (status != null && status == 0)
                    if (data.user != null)
                        callback.onSucceed(data.user!!)
                    else
                        callback.onFailed()
                // these statuses mean the terms of use have to be accepted
                else if (status != null && status == -10 ||
                    status != null && status == -11 ||
                    status != null && status == -12
                )
                    callback.onCCUAcceptanceNeeded()
                else
                    callback.onFailed()
            }

            // A failed request becomes a plain failure, and the exception is not passed on.
            override fun onDataNotRetrieved(e: Exception?) {
                callback.onFailed()
            }
        })
    }

    interface LoginCallback {

        fun onSucceed(user: User)

        fun onCCUAcceptanceNeeded()

        fun onFailed()
    }
}
