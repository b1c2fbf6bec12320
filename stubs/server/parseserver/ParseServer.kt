// Stand-in for the Parse server that the multiplayer part talks to through the Parse Android SDK: the
// part of Parse's REST protocol the SDK sends for what the app does, as seen in its requests. A JDK HTTP
// server on 127.0.0.1 (the app's setting parseServerUrl: port 1337, path /parse/) keeping every class's
// objects in memory: POST classes/<Class> creates (objectId, createdAt), PUT classes/<Class>/<id>
// updates (updatedAt), GET classes/<Class>/<id> fetches, GET classes/<Class> queries (where with
// equality, $ne, $in, $or; order; skip; limit), POST batch runs several of these.
package parseserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID

class ParseServer(private val port: Int = 1337) {

    /** The objects of each class, in creation order. */
    val classes = HashMap<String, MutableList<JsonObject>>()
    private var server: HttpServer? = null

    fun start(): ParseServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/parse/") { handle(it) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    @Synchronized
    fun clear() = classes.clear()

    /** The objects of [className] (copies) that match every key/value of [fields]. */
    @Synchronized
    fun find(className: String, vararg fields: Pair<String, Any>): List<JsonObject> =
        classes[className].orEmpty().filter { o -> fields.all { (k, v) -> o.get(k)?.asString == v.toString() } }.map { it.deepCopy() }

    /** Adds an object to [className] as a client's POST would; its objectId. */
    fun create(className: String, body: JsonObject): String = run("POST", "classes/$className", body).get("objectId").asString

    /**
     * No request header is read here, so every request is served; Parse Server answers a request
     * that lacks the application id header with 403 and an unauthorized error.
     */
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.removePrefix("/parse/")
        val params = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val text = exchange.requestBody.readBytes().decodeToString()
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        val method = body.remove("_method")?.asString ?: exchange.requestMethod
        params.forEach { (k, v) -> body.addProperty(k, v) }
        val answer = try {
            if (path == "batch") JsonArray().apply {
                // A sub-request that fails makes the whole batch answer one error object with
                // status 404, whereas Parse answers a batch with one success or error entry for
                // each request.
                body.getAsJsonArray("requests").forEach { r ->
                    val req = r.asJsonObject
                    val result = run(req.get("method").asString, req.get("path").asString.substringAfter("/parse/").removePrefix("/"),
                        req.getAsJsonObject("body") ?: JsonObject())
                    add(JsonObject().apply { add("success", result) })
                }
            } else run(method, path, body)
        } catch (e: NoSuchElementException) {
            JsonObject().apply { addProperty("code", 101); addProperty("error", "Object not found.") }
        }
        val bytes = answer.toString().toByteArray()
        val status = if (answer is JsonObject && answer.has("error")) 404 else if (method == "POST" && path != "batch") 201 else 200
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    @Synchronized
    private fun run(method: String, path: String, body: JsonObject): JsonObject {
        val parts = path.trim('/').split("/")
        // Parse endpoints outside classes/, such as users, login or functions, get code 101
        // "Object not found." here, whereas Parse Server serves them.
        if (parts.size < 2 || parts[0] != "classes") throw NoSuchElementException(path)
        val objects = classes.getOrPut(parts[1]) { ArrayList() }
        val now = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now())
        if (parts.size == 2 && method == "POST") {
            val o = JsonObject()
            apply(o, body)
            o.addProperty("objectId", UUID.randomUUID().toString().take(10))
            o.addProperty("createdAt", now)
            o.addProperty("updatedAt", now)
            objects.add(o)
            return JsonObject().apply { add("objectId", o.get("objectId")); addProperty("createdAt", now) }
        }
        if (parts.size == 2) return query(objects, body)
        val o = objects.firstOrNull { it.get("objectId").asString == parts[2] } ?: throw NoSuchElementException(path)
        when (method) {
            "PUT" -> { apply(o, body); o.addProperty("updatedAt", now); return JsonObject().apply { addProperty("updatedAt", now) } }
            "DELETE" -> { objects.remove(o); return JsonObject() }
        }
        return o
    }

    /** Sets each field of [changes] on [o]: a plain value, or an operation (Delete, Increment). */
    private fun apply(o: JsonObject, changes: JsonObject) {
        for ((k, v) in changes.entrySet()) {
            val op = (v as? JsonObject)?.get("__op")?.asString
            // Only Delete and Increment are carried out, and any other operation gets code 101
            // here, whereas Parse also applies Add, AddUnique and Remove to array fields.
            when (op) {
                null -> o.add(k, v)
                "Delete" -> o.remove(k)
                "Increment" -> o.addProperty(k, (o.get(k)?.asLong ?: 0L) + v.asJsonObject.get("amount").asLong)
                else -> throw NoSuchElementException(op)
            }
        }
    }

    private fun query(objects: List<JsonObject>, params: JsonObject): JsonObject {
        val where = params.get("where")?.let { JsonParser.parseString(it.asString).asJsonObject } ?: JsonObject()
        var found = objects.filter { matches(it, where) }
        params.get("order")?.asString?.split(",")?.reversed()?.forEach { key ->
            val k = key.removePrefix("-")
            val sorted = found.sortedWith(compareBy { sortKey(it.get(k)) })
            found = if (key.startsWith("-")) sorted.reversed() else sorted
        }
        val skip = params.get("skip")?.asString?.toInt() ?: 0
        val limit = params.get("limit")?.asString?.toInt() ?: 100
        return JsonObject().apply {
            if (params.get("count")?.asString == "1") addProperty("count", found.size)
            add("results", JsonArray().apply { found.drop(skip).take(if (limit < 0) Int.MAX_VALUE else limit).forEach { add(it.deepCopy()) } })
        }
    }

    private fun sortKey(v: JsonElement?): Comparable<*>? = when {
        v == null || v is JsonNull -> null
        v.isJsonPrimitive && v.asJsonPrimitive.isNumber -> v.asDouble
        v.isJsonPrimitive -> v.asString
        v is JsonObject && v.has("iso") -> v.get("iso").asString
        else -> v.toString()
    }

    private fun matches(o: JsonObject, where: JsonObject): Boolean = where.entrySet().all { (k, c) ->
        if (k == "\$or") return@all c.asJsonArray.any { matches(o, it.asJsonObject) }
        val v = o.get(k)
        // Only $ne, $in and $nin are handled, and any other operator gets code 101 here, whereas
        // Parse also supports operators such as $lt, $gt and $exists.
        if (c is JsonObject && c.keySet().any { it.startsWith("$") }) c.entrySet().all { (op, x) ->
            when (op) {
                "\$ne" -> !same(v, x)
                "\$in" -> x.asJsonArray.any { same(v, it) }
                "\$nin" -> x.asJsonArray.none { same(v, it) }
                else -> throw NoSuchElementException(op)
            }
        } else same(v, c)
    }

    private fun same(a: JsonElement?, b: JsonElement?): Boolean =
        if (a != null && b != null && a.isJsonPrimitive && b.isJsonPrimitive && a.asJsonPrimitive.isNumber && b.asJsonPrimitive.isNumber)
            a.asDouble == b.asDouble else (a ?: JsonNull.INSTANCE) == (b ?: JsonNull.INSTANCE)
}
