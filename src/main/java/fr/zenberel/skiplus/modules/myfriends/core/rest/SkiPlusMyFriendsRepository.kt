package fr.zenberel.skiplus.modules.myfriends.core.rest

import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.SkiPlusApiServiceBuilder

/**
 * The service declares no methods, so this class adds nothing beyond BaseRepository.
 */
class SkiPlusMyFriendsRepository(skiPlusRootUrl: String) :
    BaseRepository<SkiPlusMyFriendsService>(SkiPlusMyFriendsService::class.java, SkiPlusApiServiceBuilder(skiPlusRootUrl)) {
}
