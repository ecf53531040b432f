/*
 * Sends Ski+ authentication requests through SkiPlusAuthService to the root URL given to the
 * constructor, and both calls skip the cache with CacheStrategy.NO_CACHE.
 */
package fr.zenberel.skiplus.modules.core.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.SkiPlusApiServiceBuilder
import fr.zenberel.skiplus.modules.core.core.model.LoginResponse
import fr.zenberel.skiplus.modules.core.core.model.User
import org.joda.time.DateTime
import org.json.JSONException
import org.json.JSONObject

class SkiPlusAuthRepository(skiPlusRootUrl: String) :
    BaseRepository<SkiPlusAuthService>(SkiPlusAuthService::class.java, SkiPlusApiServiceBuilder(skiPlusRootUrl)) {

    fun auth(user: User, callback: ApiCache.Callback<LoginResponse>) {
        val call = service.auth(user)
        makeCall(call, CacheStrategy.NO_CACHE, callback)
    }

    @Throws(JSONException::class)
    fun oldEmailAndPasswordAuth(email: String, password: String, cguAcceptDate: DateTime?, callback: ApiCache.Callback<LoginResponse>) {

        // Builds the request body by hand: email and password are always set, and cguAcceptDate is
        // set only when a date is given, in the same year-month-day hour:minute:second pattern the
        // login manager uses; a failing put surfaces as the declared JSONException.
        val json = JSONObject()
        json.put("email", email)
        json.put("password", password)

        if (cguAcceptDate != null)
            json.put("cguAcceptDate", cguAcceptDate.toString("yyyy-MM-dd HH:mm:ss"))

        val call = service.oldEmailAndPasswordAuth(json)
        makeCall(call, CacheStrategy.NO_CACHE, callback)
    }
}
