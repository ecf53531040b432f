package fr.zenberel.skiplus.modules.core.core.model

/**
 * A Ski+ account as the Ski+ web service gives and takes it; the id is the server's.
 */
open class User {
    var id: Int = 0
    var email: String? = null
    var firstname: String? = null
    var name: String? = null
    var birthdate: String? = null
    var provider: String? = null
    var providerUserId: String? = null
    var lang: String? = null
    var cguAcceptDate: String? = null
}
