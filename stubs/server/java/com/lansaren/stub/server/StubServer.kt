/*
 * Stand-in for the app's server (not reachable here): a small working replacement that serves the app's API
 * under /api/ and uploaded avatars under /avatars/ on this machine, on the port of the app's settings (8181)
 * unless one is given, and the offerwall SDK's server on the next port (8182).
 * Run: java -cp <classpath> com.lansaren.stub.server.StubServer [port] [catalogue.json]
 */
package com.lansaren.stub.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.Executors

class StubServer(port: Int, catalogueFile: File = File("stubs/server/catalogue.json")) {

    private val gson = Gson()
    private val catalogue = JsonParser().parse(catalogueFile.readText()).asJsonObject
    val app = AppServer(catalogue)
    val offerwall = OfferwallServer(catalogue, "http://localhost:${port + 1}")
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
    private val sdkServer = HttpServer.create(InetSocketAddress("localhost", port + 1), 0)

    init {
        server.executor = Executors.newCachedThreadPool()
        sdkServer.executor = Executors.newCachedThreadPool()
        server.createContext("/api/") { exchange ->
            exchange.use { send(it, app.handle(Call.read(it)), gson) }
        }
        server.createContext("/avatars/") { exchange ->
            exchange.use { send(it, app.picture(it.requestURI.path), gson) }
        }
        sdkServer.createContext("/") { exchange ->
            exchange.use { send(it, offerwall.handle(Call.read(it)), gson) }
        }
    }

    fun start() = apply {
        server.start()
        sdkServer.start()
    }

    fun stop() {
        server.stop(0)
        sdkServer.stop(0)
    }

    companion object {
        const val PORT = 8181

        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.getOrNull(0)?.toInt() ?: PORT
            StubServer(port, File(args.getOrNull(1) ?: "stubs/server/catalogue.json")).start()
            println("server replacement on http://localhost:$port/api/, the offerwall SDK's on http://localhost:${port + 1}/")
        }
    }
}
