package openfoodfacts

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import okhttp3.MultipartReader
import okio.buffer
import okio.source

/**
 * Stands in for the OpenFoodFacts server, which cannot be reached from here: an HTTP server on
 * 127.0.0.1 answering what the app calls. Products come from a JSON data file (`products.json`
 * beside this file: `{"products": [<product as the API gives it, with "code">, ...]}`) and are kept
 * in memory with what is saved or uploaded while it runs.
 * - GET  api/v2/product/{code}.json: the product, or HTTP 404 with status 0 for an unknown code.
 * - POST cgi/product_jqm2.pl (form): sets the product's fields (a new code makes a new product).
 * - POST cgi/product_image_upload.pl (multipart `code`, `imagefield`, `imgupload_<field>`): keeps
 *   the image, served under images/products/, and sets the product's image_url and image_thumb_url.
 * The app is pointed at it by the Java system property `off.url` (its URL, ending in "/").
 * Start: `OpenFoodFactsServer(File("stubs/openfoodfacts/products.json")).start()` returns that URL;
 * `main` runs it alone (arguments: data file, port).
 */
class OpenFoodFactsServer(dataFile: File) {
    private val products = HashMap<String, JsonObject>()
    private val images = HashMap<String, ByteArray>()
    private var server: HttpServer? = null
    private lateinit var url: String

    init {
        JsonParser.parseString(dataFile.readText()).asJsonObject["products"].asJsonArray.forEach {
            products[it.asJsonObject["code"].asString] = it.asJsonObject
        }
    }

    fun start(port: Int = 0): String {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        http.start()
        server = http
        url = "http://127.0.0.1:${http.address.port}/"
        return url
    }

    fun stop() {
        server?.stop(0)
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        // Only the path is matched, so query parameters such as fields, which the real API uses to
        // trim the product it returns, are ignored and the whole stored object is sent.
        val lookup = Regex("/api/v2/product/([^/]+)\\.json").matchEntire(path)
        when {
            lookup != null && exchange.requestMethod == "GET" -> {
                val code = lookup.groupValues[1]
                val product = products[code]
                val answer = JsonObject().apply {
                    addProperty("code", code)
                    addProperty("status", if (product == null) 0 else 1)
                    addProperty("status_verbose", if (product == null) "product not found" else "product found")
                    product?.let { add("product", it) }
                }
                send(exchange, if (product == null) 404 else 200, answer)
            }
            path == "/cgi/product_jqm2.pl" && exchange.requestMethod == "POST" -> {
                val fields = String(exchange.requestBody.readBytes()).split("&").filter { it.contains("=") }
                    .associate { field -> field.split("=", limit = 2).map { URLDecoder.decode(it, "UTF-8") }.let { it[0] to it[1] } }
                val code = fields["code"]
                if (code.isNullOrEmpty()) return send(exchange, 200, status(0, "no code or invalid code"))
                val product = productFor(code)
                for ((name, value) in fields - setOf("code", "user_id", "password", "comment")) {
                    product.addProperty(name, value)
                    if (name.startsWith("product_name_")) product["languages_codes"].asJsonObject.addProperty(name.removePrefix("product_name_"), 1)
                    if (name == "brands") product.add("brands_tags", JsonArray().apply {
                        value.split(",").map { it.trim().lowercase().replace(' ', '-') }.filter { it.isNotEmpty() }.forEach { add(it) }
                    })
                }
                send(exchange, 200, status(1, "fields saved"))
            }
            path == "/cgi/product_image_upload.pl" && exchange.requestMethod == "POST" -> {
                val boundary = exchange.requestHeaders.getFirst("Content-Type").substringAfter("boundary=").trim('"')
                val parts = HashMap<String, ByteArray>()
                MultipartReader(exchange.requestBody.source().buffer(), boundary).use { reader ->
                    while (true) {
                        val part = reader.nextPart() ?: break
                        val name = part.headers["Content-Disposition"]?.let { Regex("name=\"([^\"]*)\"").find(it)?.groupValues?.get(1) }
                        if (name != null) parts[name] = part.body.readByteArray()
                    }
                }
                val code = parts["code"]?.let { String(it) }
                val field = parts["imagefield"]?.let { String(it) } ?: "front"
                val image = parts["imgupload_$field"]
                if (code.isNullOrEmpty() || image == null) {
                    return send(exchange, 200, JsonObject().apply { addProperty("status", "status not ok") })
                }
                // The id is one more than the entries in images, which all products share, and
                // each upload adds two entries, so ids run 1, 3, 5, whereas OpenFoodFacts numbers
                // each product's images 1, 2, 3.
                val id = images.size + 1
                // Both sizes map to the same uploaded bytes, unlike the real server, which keeps
                // copies resized to 400 and 100 pixels.
                images["$code/$field.$id.400.jpg"] = image
                images["$code/$field.$id.100.jpg"] = image
                productFor(code).apply {
                    // The code goes into the path as one segment, while the real image URLs split
                    // long barcodes into folders of three digits.
                    addProperty("image_url", "${url}images/products/$code/$field.$id.400.jpg")
                    addProperty("image_thumb_url", "${url}images/products/$code/$field.$id.100.jpg")
                }
                send(exchange, 200, JsonObject().apply {
                    addProperty("status", "status ok")
                    addProperty("imagefield", field)
                    add("image", JsonObject().apply {
                        addProperty("imgid", id)
                        addProperty("thumb_url", "$field.$id.100.jpg")
                        addProperty("crop_url", "$field.$id.400.jpg")
                    })
                })
            }
            path.startsWith("/images/products/") && images.containsKey(path.removePrefix("/images/products/")) -> {
                val image = images.getValue(path.removePrefix("/images/products/"))
                exchange.responseHeaders.add("Content-Type", "image/jpeg")
                exchange.sendResponseHeaders(200, image.size.toLong())
                exchange.responseBody.write(image)
            }
            else -> send(exchange, 404, status(0, "not found"))
        }
    }

    private fun productFor(code: String) = products.getOrPut(code) {
        JsonObject().apply {
            addProperty("code", code)
            add("languages_codes", JsonObject())
        }
    }

    private fun status(status: Int, verbose: String) = JsonObject().apply {
        addProperty("status", status)
        addProperty("status_verbose", verbose)
    }

    private fun send(exchange: HttpExchange, code: Int, body: JsonObject) {
        val bytes = Gson().toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = OpenFoodFactsServer(File(args.getOrElse(0) { "stubs/openfoodfacts/products.json" }))
            println(server.start(args.getOrNull(1)?.toInt() ?: 0))
        }
    }
}
