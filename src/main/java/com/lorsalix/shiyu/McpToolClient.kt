package com.lorsalix.shiyu

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

/** Remote MCP servers (Streamable HTTP, JSON-RPC 2.0): the saved list, their tools and tool calls. */
object McpToolClient {
    private const val PREF_SERVERS = "mcp_servers"
    private const val PROTOCOL_VERSION = "2025-03-26"

    /** A saved server; its bearer token lives in SecureStore under [tokenKey]. */
    data class Server(val id: String, val name: String, val endpoint: String, val enabled: Boolean) {
        fun json(): JSONObject = JSONObject().put("id", id).put("name", name).put("endpoint", endpoint).put("enabled", enabled)

        companion object {
            fun from(o: JSONObject) = Server(o.optString("id"), o.optString("name"), o.optString("endpoint"), o.optBoolean("enabled", true))
        }
    }

    private fun prefs(context: Context) = context.getSharedPreferences(MainActivity.PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun servers(context: Context): List<Server> {
        val rows = runCatching { JSONArray(prefs(context).getString(PREF_SERVERS, "[]") ?: "[]") }.getOrDefault(JSONArray())
        return (0 until rows.length()).mapNotNull { rows.optJSONObject(it)?.let(Server::from) }.filter { it.id.isNotBlank() }
    }

    @JvmStatic
    fun saveServers(context: Context, servers: List<Server>) {
        val rows = JSONArray().apply { servers.forEach { put(it.json()) } }
        check(prefs(context).edit().putString(PREF_SERVERS, rows.toString()).commit()) { "MCP 服务保存失败" }
    }

    @JvmStatic
    fun deleteServer(context: Context, id: String) {
        saveServers(context, servers(context).filterNot { it.id == id })
        runCatching { SecureStore(context).clear(tokenKey(id)) }
    }

    @JvmStatic
    fun tokenKey(id: String): String = "mcp_token_$id"

    /** The endpoint as saved: an https URL without user info or fragment. */
    @JvmStatic
    fun validatedEndpoint(value: String): String {
        val uri = URI(value.trim())
        require(uri.scheme.equals("https", ignoreCase = true)) { "MCP 端点必须使用 HTTPS" }
        require(!uri.host.isNullOrBlank()) { "MCP 端点缺少主机名" }
        require(uri.rawUserInfo == null) { "MCP 端点不能包含账号信息" }
        return URI("https", null, uri.host.lowercase(), uri.port, uri.path.ifEmpty { "/" }, uri.query, null).toASCIIString()
    }

    /** Connects, initializes and lists the server's tools. */
    @JvmStatic
    fun test(context: Context, server: Server, token: String): JSONArray = Session(server, token).use { it.tools() }

    /** Calls tool [name] with [arguments]; returns the text of its content. */
    @JvmStatic
    fun call(context: Context, server: Server, token: String, name: String, arguments: JSONObject): String = Session(server, token).use { session ->
        val result = session.request("tools/call", JSONObject().put("name", name).put("arguments", arguments))
        val content = result.optJSONArray("content") ?: JSONArray()
        val text = (0 until content.length()).mapNotNull { content.optJSONObject(it) }
            .filter { it.optString("type") == "text" }.joinToString("\n") { it.optString("text") }
        if (result.optBoolean("isError")) throw IOException("MCP 工具返回错误：$text")
        text
    }

    private class Session(private val server: Server, private val token: String) : AutoCloseable {
        private val endpoint = validatedEndpoint(server.endpoint)
        private var sessionId = ""
        private var nextId = 1

        init {
            request("initialize", JSONObject().put("protocolVersion", PROTOCOL_VERSION).put("capabilities", JSONObject())
                .put("clientInfo", JSONObject().put("name", "ShiYu").put("version", BuildConfig.VERSION_NAME)))
            post(JSONObject().put("jsonrpc", "2.0").put("method", "notifications/initialized"))
        }

        fun tools(): JSONArray = request("tools/list", JSONObject()).optJSONArray("tools") ?: JSONArray()

        fun request(method: String, params: JSONObject): JSONObject {
            val id = nextId++
            val reply = post(JSONObject().put("jsonrpc", "2.0").put("id", id).put("method", method).put("params", params))
                ?: throw IOException("MCP 服务没有返回 $method 的结果")
            reply.optJSONObject("error")?.let { throw IOException("MCP ${it.optInt("code")}：${it.optString("message")}") }
            return reply.optJSONObject("result") ?: JSONObject()
        }

        /** Sends one message; returns the JSON-RPC response from a JSON or an event-stream body. */
        private fun post(message: JSONObject): JSONObject? {
            val connection = URL(endpoint).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.connectTimeout = 15_000
                connection.readTimeout = 60_000
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Accept", "application/json, text/event-stream")
                connection.setRequestProperty("MCP-Protocol-Version", PROTOCOL_VERSION)
                if (token.isNotBlank()) connection.setRequestProperty("Authorization", "Bearer ${token.trim()}")
                if (sessionId.isNotBlank()) connection.setRequestProperty("Mcp-Session-Id", sessionId)
                connection.outputStream.use { it.write(message.toString().toByteArray(Charsets.UTF_8)) }
                val code = connection.responseCode
                connection.getHeaderField("Mcp-Session-Id")?.let { if (it.isNotBlank()) sessionId = it }
                if (code == 202 || code == 204) return null
                val text = MainActivity.read(if (code < 300) connection.inputStream else connection.errorStream)
                if (code !in 200..299) throw IOException("MCP HTTP $code：${text.take(300)}")
                if (text.isBlank()) return null
                val type = connection.contentType.orEmpty()
                if (!type.contains("text/event-stream")) return JSONObject(text)
                val wanted = message.opt("id")
                return text.split("\n\n").asSequence()
                    .map { event -> event.lines().filter { it.startsWith("data:") }.joinToString("\n") { it.removePrefix("data:").trim() } }
                    .filter { it.isNotBlank() }.map { JSONObject(it) }
                    .lastOrNull { wanted == null || it.opt("id")?.toString() == wanted.toString() }
            } finally {
                connection.disconnect()
            }
        }

        override fun close() {
            if (sessionId.isBlank()) return
            runCatching {
                (URL(endpoint).openConnection() as HttpURLConnection).run {
                    requestMethod = "DELETE"
                    connectTimeout = 15_000
                    readTimeout = 60_000
                    setRequestProperty("Mcp-Session-Id", sessionId)
                    if (token.isNotBlank()) setRequestProperty("Authorization", "Bearer ${token.trim()}")
                    responseCode
                    disconnect()
                }
            }
        }
    }
}
