/*
 * Stand-in for the app's server (not reachable here): a small working replacement that serves the app's API
 * under /api/ on this machine, on the port of the app's api_base_url setting (8181) unless one is given.
 * Run: java -cp <classpath> com.lansaren.stub.server.StubServer [port] [catalogue.json]
 */
package com.lansaren.stub.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class StubServer(port: Int, catalogueFile: File = File("stubs/server/catalogue.json")) {

    private val gson = Gson()
    private val catalogue = JsonParser().parse(catalogueFile.readText()).asJsonObject
    val app = AppServer(catalogue)
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)

    init {
        server.createContext("/api/") { exchange ->
            exchange.use { send(it, app.handle(Call.read(it)), gson) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    companion object {
        const val PORT = 8181

        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.getOrNull(0)?.toInt() ?: PORT
            StubServer(port, File(args.getOrNull(1) ?: "stubs/server/catalogue.json")).start()
            println("server replacement on http://localhost:$port/api/")
        }
    }
}
