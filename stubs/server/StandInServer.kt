// Stand-in of the app's backend: an in-memory HTTPS server on this machine that answers what RenberioApi sends.
package server

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * One running server per JVM (class loader). The hosts the app names resolve to this machine through the
 * hosts file given to the JVM; the certificate comes from the keystore named by `standin.keystore`.
 */
object StandInServer {
    private const val PASSWORD = "changeit"
    private var https: HttpsServer? = null
    private var executor: ExecutorService? = null

    /** What the server keeps: accounts, sessions, codes sent, journeys, logs. A fresh one on each start. */
    @JvmStatic
    @Volatile
    var store = Store()
        private set

    /**
     * Starts the server once; later calls return the running one. It listens where the hosts file sends the
     * app's hosts, on port 443 unless `standin.port` says otherwise.
     */
    @JvmStatic
    @Synchronized
    fun start(): StandInServer {
        if (https != null) return this
        val port = System.getProperty("standin.port", "443").toInt()
        val server = HttpsServer.create(InetSocketAddress(InetAddress.getByName("api.travelapp.example"), port), 0)
        val ssl = sslContext()
        // Builds the JDK's TLS tables now, before Robolectric puts Conscrypt first among the providers (they fail under it)
        ssl.createSSLEngine()
        server.httpsConfigurator = HttpsConfigurator(ssl)
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "stand-in-server").apply { isDaemon = true } }
        server.executor = pool
        server.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        store = Store()
        server.start()
        https = server
        executor = pool
        return this
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        https?.stop(0)
        executor?.shutdownNow()
        https = null
        executor = null
    }

    /** The last verification code sent to [mobile] (the phone receiving the SMS), or null if none was sent. */
    @JvmStatic
    fun lastCode(mobile: String): String? = synchronized(store) { store.smsSent[mobile] }

    private fun sslContext(): SSLContext {
        val path = System.getProperty("standin.keystore") ?: error("system property standin.keystore is not set")
        val keyStore = KeyStore.getInstance("PKCS12")
        File(path).inputStream().use { keyStore.load(it, PASSWORD.toCharArray()) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(keyStore, PASSWORD.toCharArray())
        return SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
    }

    private val gson = GsonBuilder().disableHtmlEscaping().create()

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes()
        val method = exchange.requestMethod
        val path = exchange.requestURI.rawPath
        val state = store
        val reply = synchronized(state) {
            try {
                dispatch(exchange, method, path, body, state)
            } catch (e: BadRequest) {
                Reply(400, failure(e.message ?: "请求格式错误"))
            } catch (e: Exception) {
                Reply(500, failure(e.toString()))
            }
        }
        if (System.getProperty("standin.log") == "true") println("[stand-in] $method $path -> ${reply.status}")
        val bytes = reply.body?.let { it as? ByteArray ?: gson.toJson(it).toByteArray() }
        exchange.responseHeaders.set("Content-Type", "application/json;charset=utf-8")
        exchange.sendResponseHeaders(reply.status, bytes?.size?.toLong() ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
    }

    private fun dispatch(exchange: HttpExchange, method: String, path: String, body: ByteArray, state: Store): Reply {
        for (route in Routes.table) {
            val params = route.match(method, path) ?: continue
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            val account = token?.let { state.accountFor(it) }
            if (route.needsAccount && account == null) return Reply(401, failure("未登录或登录已过期"))
            return route.handle(Call(exchange, params, body, account, state))
        }
        return Reply(404, failure("no route for $method $path"))
    }
}

/** One entry of the route table: method plus a path pattern whose `{name}` segments become path parameters. */
class Route(val method: String, pattern: String, val needsAccount: Boolean, val handle: (Call) -> Reply) {
    private val names = mutableListOf<String>()
    private val regex = Regex(pattern.trim('/').split('/').joinToString("/", prefix = "/") { segment ->
        if (segment.startsWith("{") && segment.endsWith("}")) {
            names += segment.substring(1, segment.length - 1)
            "([^/]+)"
        } else Regex.escape(segment)
    })

    fun match(method: String, path: String): Map<String, String>? {
        if (method != this.method) return null
        val found = regex.matchEntire(path) ?: return null
        return names.zip(found.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }).toMap()
    }
}

/** A request as a handler sees it: path parameters, body, and the account its token names (if any). */
class Call(val exchange: HttpExchange, val params: Map<String, String>, val body: ByteArray, val account: Account?, val store: Store) {
    val me: Account get() = account!!

    val query: Map<String, String>
        get() = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    fun text(): String = String(body, Charsets.UTF_8)

    fun json(): JsonObject = try {
        JsonParser.parseString(text()).asJsonObject
    } catch (e: Exception) {
        throw BadRequest("请求体不是 JSON 对象")
    }

    /** A string field of the JSON body, "" when absent or null. */
    fun field(name: String): String = json().get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    /** The parts of a multipart/form-data body, by name. */
    fun multipart(): Map<String, Part> {
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(type)?.groupValues?.get(1) ?: throw BadRequest("不是 multipart 请求")
        val raw = String(body, Charsets.ISO_8859_1)  // one char per byte, so file bytes survive
        return raw.split("--$boundary").drop(1).filter { !it.startsWith("--") }.associate { chunk ->
            val part = chunk.removePrefix("\r\n").removeSuffix("\r\n")
            val headers = part.substringBefore("\r\n\r\n")
            val name = Regex("(?<!file)name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1).orEmpty()
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            name to Part(fileName, part.substringAfter("\r\n\r\n", "").toByteArray(Charsets.ISO_8859_1))
        }
    }
}

class Part(val fileName: String?, val bytes: ByteArray) {
    val text: String get() = String(bytes, Charsets.UTF_8)
}

class Reply(val status: Int, val body: Any?)

class BadRequest(message: String) : Exception(message)

/** The {status:"success", message, data} envelope that ResultCallback and most callbacks read. */
fun success(data: Any? = null, message: String? = null) = mapOf("status" to "success", "message" to message, "data" to data)

fun failure(message: String) = mapOf("status" to "fail", "message" to message, "data" to null)

fun ok(body: Any?) = Reply(200, body)
