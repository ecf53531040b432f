/*
 * Saves the user's dashboard customization through the shared BaseRepository call path, using a
 * DashboardService built by ApiServiceBuilder.
 */
package fr.zenberel.modules.common.userpreference.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.common.userpreference.model.CustomizationInformation
import okhttp3.ResponseBody

class DashboardRepository : BaseRepository<DashboardService>(DashboardService::class.java, ApiServiceBuilder()) {
    fun saveDashboard(dashboard: CustomizationInformation, callback: ApiCache.Callback<ResponseBody>) {
        // Uses CacheStrategy.NO_CACHE for this save, with the callback typed on the raw
        // ResponseBody.
        makeCall(service.saveDashboard(dashboard), CacheStrategy.NO_CACHE, callback)
    }
}
