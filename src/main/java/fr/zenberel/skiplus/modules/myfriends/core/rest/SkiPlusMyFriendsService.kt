package fr.zenberel.skiplus.modules.myfriends.core.rest

/**
 * There are no endpoints yet, but the type still parameterizes SkiPlusMyFriendsRepository.
 */
interface SkiPlusMyFriendsService {
}
