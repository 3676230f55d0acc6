/*
 * Stand-in for the platform's REST server (com.jalrenex.lib.network.HttpConstants.getBaseUrl()),
 * which can't be had here. It is a plain HTTP server on 127.0.0.1 that holds no business logic:
 * each request is answered from a JSON file chosen by its method and path, and every request is
 * kept so that its caller can read back what the app sent. The app is pointed at it through the
 * system property "jzjx.server" (read in HttpConstants).
 *
 * Files: <dataDir>/<METHOD>/<path>.json, path segments as folders; the query plays no part, e.g.
 * POST /auth/oauth/token?grant_type=password -> <dataDir>/POST/auth/oauth/token.json. An answer set
 * with answer() wins over the files.
 *
 * A path with no file gets HTTP 404 and {"code":404,"msg":"no stub data for GET /x","data":null}.
 * The app's managers turn any non-2xx answer (retrofit2.HttpException) into a bean that keeps the
 * body's code and msg and drops its data, so the caller sees isSuccess false and shows msg (the
 * managers show a msg of up to 50 characters as it is, a longer one as their internal-error text).
 * 404 rather than 401: CustomInterceptor treats a 401 as "signed in elsewhere" and logs the user out.
 */
package stubserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class StubServer(private val dataDir: File) {

    /** One request as it came in; [headers] are read case-insensitively, several values joined by ",". */
    data class Recorded(
        val method: String,
        val path: String,
        val query: String?,
        val headers: Map<String, String>,
        val body: String
    )

    private class Answer(val status: Int, val json: String)

    private val recorded = CopyOnWriteArrayList<Recorded>()
    private val answers = ConcurrentHashMap<String, Answer>()
    private var server: HttpServer? = null

    /** The requests received so far, oldest first. */
    val requests: List<Recorded>
        get() = recorded.toList()

    fun clearRequests() = recorded.clear()

    /** Answers [method] [path] with [json] (and [status]) instead of the file, e.g. a test's own data. */
    fun answer(method: String, path: String, json: String, status: Int = 200) {
        answers["${method.uppercase()} $path"] = Answer(status, json)
    }

    /** Starts on a free port and returns the base URL, "http://127.0.0.1:<port>". */
    fun start(): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val method = exchange.requestMethod.uppercase()
        val path = exchange.requestURI.path
        val headers = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
        exchange.requestHeaders.forEach { (name, values) -> headers[name] = values.joinToString(",") }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        recorded.add(Recorded(method, path, exchange.requestURI.rawQuery, headers, body))

        val file = File(dataDir, "$method${path.trimEnd('/')}.json")
        val answer = answers["$method $path"]
            ?: if (file.isFile) Answer(200, file.readText())
            else Answer(404, """{"code":404,"msg":"no stub data for $method $path","data":null}""")
        val bytes = answer.json.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(answer.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** Runs the stand-in on its own: `StubServerKt [dataDir]` prints the base URL and serves until killed. */
fun main(args: Array<String>) {
    println(StubServer(File(args.firstOrNull() ?: "stubs/server/data")).start())
}
