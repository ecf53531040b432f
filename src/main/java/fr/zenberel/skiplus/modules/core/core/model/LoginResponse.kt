package fr.zenberel.skiplus.modules.core.core.model

/**
 * The Ski+ web service's answer to a login: statut 0 with the user, -10, -11 or -12 when the terms
 * of use must be accepted, any other value for a failure.
 */
class LoginResponse {
    var statut: Int? = null
    var user: User? = null
}
