// Stand-in of the app's backend: what the server keeps in memory (accounts, sessions, codes, journeys, logs).
package server

import java.security.SecureRandom

class Account(val platformId: String, val wechatCode: String) {
    var nickname = "微信用户" + platformId.takeLast(4)
    /** A WeChat head image: the placeholder picture the stand-in serves (SettingsRoutes.kt). */
    var avatar = "https://api.service.example/static-service/images/avatars/$platformId.png"
    var mobile = ""
    /** The last permission report the app sent for this account (raw JSON). */
    var permissions: String? = null
    /** Whether the account has signed the user agreement (consent-service). */
    var agreementSigned = false
    /** The profile's vehicle: the link to its model in the car catalogue, null until one is set. */
    var vehicleHref: String? = null
    /** Policies linked to this account, as the policy service returns them. */
    val policies = mutableListOf<Map<String, Any?>>()
    /** Days (yyyy-MM-dd) the account checked in on the points shop's sign page. */
    val checkIns = mutableSetOf<String>()
    /** The code other accounts enter to name this one as their inviter, and the platformId of this account's inviter. */
    val inviteCode = platformId.takeLast(6).uppercase()
    var inviter: String? = null
    /** Feedback the account sent (title to text), oldest first. */
    val feedbacks = mutableListOf<Pair<String, String>>()
    /** Tasks the app reported done for this account (task-service). */
    val tasks = mutableSetOf<String>()
}

class Session(val token: String, val account: Account, val iat: Long, val validForSeconds: Int) {
    val valid: Boolean get() = System.currentTimeMillis() / 1000 < iat + validForSeconds
}

class Journey(
    val journeyId: String, val platformId: String, val platform: String, val outerPlatformId: String,
    val fileName: String, val details: ByteArray, var summary: String
)

class LogEntry(val platformId: String?, val body: String)

/** All state; handlers run one at a time while holding this object's lock. */
class Store {
    private val random = SecureRandom()
    val accountsByWechatCode = mutableMapOf<String, Account>()
    val sessions = mutableMapOf<String, Session>()
    /** The last code sent to each number, as the phone would show it. */
    val smsSent = mutableMapOf<String, String>()
    /** Codes not yet used to bind a number. */
    val pendingCodes = mutableMapOf<String, String>()
    val journeys = mutableListOf<Journey>()
    /** Likes: each account's platformId → the platformIds of the accounts that liked it. */
    val likes = mutableMapOf<String, MutableSet<String>>()
    val logs = mutableListOf<LogEntry>()
    /** Points-shop sign-in sessions handed out, to the account each one signs in. */
    val shopSessions = mutableMapOf<String, String>()
    /** Claims filed, oldest first, and the pictures uploaded (oss-service), by name. */
    val claims = mutableListOf<Claim>()
    val objects = mutableMapOf<String, ByteArray>()
    /** The insurer's policies, as the policy service returns them (PolicyRoutes.kt); a test or a run puts them here. */
    val insurerPolicies = mutableListOf<Map<String, Any?>>()
    /** Gas stations, car parks and traffic violations (ServicesRoutes.kt). */
    val services = ServicesState()

    /** Settings the SDK reads by type; imjy's aab_scope is its rollout: user ids ending in 0 to this digit record. */
    val sdkSettings = mutableMapOf("imjy" to mutableMapOf<String, Any>("aab_scope" to "9"))

    fun newId(): String = (1..12).joinToString("") { "%02x".format(random.nextInt(256)) }

    fun newCode(): String = "%06d".format(random.nextInt(1_000_000))

    fun accountFor(token: String): Account? = sessions[token]?.takeIf { it.valid }?.account

    fun accountByMobile(mobile: String): Account? = accountsByWechatCode.values.firstOrNull { it.mobile == mobile }
}
