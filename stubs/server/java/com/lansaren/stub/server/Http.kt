/*
 * Stand-in for the app's server (not reachable here): the HTTP plumbing of the replacement in stubs/server.
 * Requests are read into a Call (path, query, form or multipart fields, files, bearer token); a handler
 * answers with JSON and a status, or with an error body in the shape that ErrorResponseParser reads.
 */
package com.lansaren.stub.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

class Call(val method: String, val path: String, val query: Map<String, String>, val fields: Map<String, String>,
           val files: Map<String, List<ByteArray>>, val token: String?) {

    fun int(name: String, default: Int) = (query[name] ?: fields[name])?.toIntOrNull() ?: default

    companion object {
        fun read(exchange: HttpExchange): Call {
            val body = exchange.requestBody.readBytes()
            val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
            val fields = HashMap<String, String>()
            val files = HashMap<String, MutableList<ByteArray>>()
            if (type.startsWith("multipart/form-data")) {
                readMultipart(body, type.substringAfter("boundary=").trim('"'), fields, files)
            } else {
                fields.putAll(decode(String(body, Charsets.UTF_8)))
            }
            val auth = exchange.requestHeaders.getFirst("Authorization")
            return Call(exchange.requestMethod, exchange.requestURI.path, decode(exchange.requestURI.rawQuery ?: ""),
                fields, files, auth?.removePrefix("Bearer ")?.trim())
        }

        private fun decode(text: String): Map<String, String> = text.split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

        private fun readMultipart(body: ByteArray, boundary: String, fields: MutableMap<String, String>, files: MutableMap<String, MutableList<ByteArray>>) {
            val text = String(body, Charsets.ISO_8859_1)
            text.split("--$boundary").forEach { part ->
                val head = part.substringBefore("\r\n\r\n", "")
                if (head.isEmpty()) return@forEach
                val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
                val value = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
                if (head.contains("filename=")) files.getOrPut(name) { mutableListOf() }.add(value.toByteArray(Charsets.ISO_8859_1))
                else fields[name] = String(value.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8).trimEnd('\r', '\n')
            }
        }
    }
}

class Answer(val status: Int, val body: Any?, val headers: Map<String, String> = emptyMap())

class ApiError(val status: Int, val type: String, val text: String, val value: Int? = null) : RuntimeException(text) {

    fun answer(): Answer {
        val error: Any = if (value == null) text else mapOf("message" to text, "value" to value)
        return Answer(status, mapOf("errors" to mapOf(type to error)))
    }
}

fun send(exchange: HttpExchange, answer: Answer, gson: Gson) {
    answer.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
    val bytes = when (answer.body) {
        null -> ByteArray(0)
        is JsonObject -> answer.body.toString().toByteArray()
        is String -> answer.body.toByteArray()
        is ByteArray -> answer.body
        else -> gson.toJson(answer.body).toByteArray()
    }
    if (answer.body != null && answer.body !is String && answer.body !is ByteArray) exchange.responseHeaders.add("Content-Type", "application/json")
    exchange.sendResponseHeaders(answer.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
}
