// Stand-in for the short-video site's API and pages, which are unreachable here: a small HTTP server
// on 127.0.0.1 (JDK com.sun.net.httpserver) whose answers are computed from catalogue.json beside
// this file (read as the class-path resource /apiserver/catalogue.json). URLs in its answers are
// absolute, built from the Host the request came in on.
// Run: java -cp <classes>:<gson>:<kotlin-stdlib> apiserver.ApiStandInServerKt [port]
package apiserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO

object ApiStandInServer {
    private class Video(val id: String, val author: String, val short: String, val createTime: Long, val soundId: String, val desc: String)
    private class User(val nickname: String, val name: String, val bio: String, val verified: Boolean, val fans: String)
    private class Sound(val id: String, val title: String, val artist: String)
    private class Catalogue(val videos: List<Video>, val users: List<User>, val sounds: List<Sound>)

    private val gson = Gson()
    private val catalogue: Catalogue by lazy {
        val stream = ApiStandInServer::class.java.getResourceAsStream("/apiserver/catalogue.json")
            ?: error("apiserver/catalogue.json is not on the class path")
        stream.reader().use { Gson().fromJson(it, Catalogue::class.java) }
    }
    private var server: HttpServer? = null

    /** Starts on 127.0.0.1 ([port] 0 = any free port) and returns the bound port. */
    @Synchronized
    fun start(port: Int = 0): Int {
        stop()
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        // No executor is set, so the JDK's default runs every handler on the one thread that
        // start() creates. Requests are therefore answered one at a time, and a slow answer holds
        // up the rest, unlike the site this server imitates, which serves many requests at once.
        s.createContext("/") { exchange -> exchange.use { handle(it) } }
        s.start()
        server = s
        return s.address.port
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val base = baseUrl(ex)
        val path = ex.requestURI.path
        val query = parseQuery(ex.requestURI.rawQuery)
        val videoPage = Regex("/@([^/]+)/video/(\\d+)/?").matchEntire(path)
        val shortLink = Regex("/t/([A-Za-z0-9]+)/?").matchEntire(path)
        val media = Regex("/media/([A-Za-z0-9._-]+)\\.(mp4|mp3|jpg)").matchEntire(path)
        when {
            path == "/aweme/v1/feed/" ->
                sendJson(ex, mapOf("status_code" to 0, "aweme_list" to listOfNotNull(video(query["aweme_id"])?.let { aweme(it, base) })))
            path == "/aweme/v1/aweme/detail/" -> sendJson(ex, buildMap<String, Any> {
                put("status_code", 0)
                video(query["aweme_id"])?.let { put("aweme_detail", aweme(it, base)) }
            })
            path == "/api/item/detail/" -> {
                val v = video(query["itemId"])
                sendJson(ex, if (v == null) mapOf("statusCode" to 10204, "statusMsg" to "item doesn't exist")
                else mapOf("statusCode" to 0, "itemInfo" to mapOf("itemStruct" to itemStruct(v, base))))
            }
            path == "/node/share/discover" -> sendJson(ex, discover(base))
            shortLink != null -> {
                val v = catalogue.videos.firstOrNull { it.short == shortLink.groupValues[1] }
                if (v == null) send(ex, 404, "text/plain", "not found".toByteArray())
                else {
                    ex.responseHeaders.add("Location", "$base/@${v.author}/video/${v.id}")
                    send(ex, 301, "text/plain", ByteArray(0))
                }
            }
            videoPage != null -> {
                val v = video(videoPage.groupValues[2])
                if (v == null) send(ex, 404, "text/plain", "not found".toByteArray())
                else send(ex, 200, "text/html; charset=utf-8", videoHtml(v, base).toByteArray())
            }
            media != null -> {
                val (id, ext) = media.destructured
                val bytes = mediaBytes(id, ext)
                if (bytes == null) send(ex, 404, "text/plain", "not found".toByteArray())
                else send(ex, 200, mapOf("mp4" to "video/mp4", "mp3" to "audio/mpeg", "jpg" to "image/jpeg").getValue(ext), bytes)
            }
            else -> send(ex, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun video(id: String?) = catalogue.videos.firstOrNull { it.id == id }
    private fun sound(id: String) = catalogue.sounds.first { it.id == id }
    private fun user(nickname: String) = catalogue.users.firstOrNull { it.nickname == nickname }

    private fun aweme(v: Video, base: String): Map<String, Any> {
        val s = sound(v.soundId)
        return mapOf(
            "aweme_id" to v.id,
            "desc" to v.desc,
            "create_time" to v.createTime,
            "author" to mapOf("nickname" to v.author, "avatar_300x300" to urls("$base/media/${v.author}.jpg")),
            "video" to mapOf(
                "has_watermark" to false,
                "play_addr" to mapOf("data_size" to mp4(v.id).size, "url_list" to listOf("$base/media/${v.id}.mp4")),
                "cover" to urls("$base/media/${v.id}.jpg"),
            ),
            "music" to mapOf("title" to s.title, "owner_nickname" to s.artist, "play_url" to urls("$base/media/${s.id}.mp3")),
        )
    }

    private fun itemStruct(v: Video, base: String): Map<String, Any> {
        val s = sound(v.soundId)
        return mapOf(
            "aweme_id" to v.id,
            "desc" to v.desc,
            "createTime" to v.createTime,
            "author" to mapOf("nickname" to v.author),
            "music" to mapOf("title" to s.title, "play_url" to "$base/media/${s.id}.mp3"),
            "video" to mapOf("downloadAddr" to "$base/media/${v.id}.mp4", "cover" to "$base/media/${v.id}.jpg", "ratio" to "720p"),
        )
    }

    private fun urls(url: String) = mapOf("url_list" to listOf(url))

    /** Discover feed: one section each of users (type 1), sounds (type 2) and hashtags (type 3). */
    private fun discover(base: String): Map<String, Any> {
        fun card(type: Int, cover: String?, title: String, subTitle: String, description: String?, link: String, extraInfo: Map<String, Any>?) =
            mapOf("cardItem" to listOfNotNull(
                "type" to type, cover?.let { "cover" to it }, "title" to title, "subTitle" to subTitle,
                description?.let { "description" to it }, "link" to link, extraInfo?.let { "extraInfo" to it },
            ).toMap())
        val users = catalogue.users.map { u ->
            card(1, "$base/media/${u.nickname}.jpg", u.name, "@${u.nickname}", u.bio, "$base/@${u.nickname}",
                mapOf("verified" to u.verified, "fans" to u.fans))
        }
        val sounds = catalogue.sounds.map { s ->
            val uses = catalogue.videos.count { it.soundId == s.id }
            card(2, "$base/media/${s.id}.jpg", s.title, videos(uses), s.artist, "$base/music/${s.id}",
                mapOf("musicId" to s.id, "playUrl" to "$base/media/${s.id}.mp3"))
        }
        val tags = catalogue.videos.flatMap { v -> Regex("#(\\w+)").findAll(v.desc).map { it.groupValues[1] }.distinct() }
            .groupingBy { it }.eachCount().entries.sortedByDescending { it.value }
            .map { (tag, n) -> card(3, null, "#$tag", videos(n), null, "$base/tag/$tag", null) }
        return mapOf("body" to listOf(users, sounds, tags).map { mapOf("exploreList" to it) })
    }

    private fun videos(n: Int) = if (n == 1) "1 video" else "$n videos"

    private fun videoHtml(v: Video, base: String): String {
        val link = "$base/@${v.author}/video/${v.id}"
        return """<!DOCTYPE html><html><head><meta charset="utf-8"><title>${esc(v.desc)} | @${esc(v.author)}</title>
            |<link rel="canonical" href="$link"><meta property="og:url" content="$link"></head>
            |<body><div id="video" data-video-id="${v.id}"><video src="$base/media/${v.id}.mp4" poster="$base/media/${v.id}.jpg"></video>
            |<p>${esc(v.desc)}</p><a href="$base/@${esc(v.author)}">@${esc(v.author)}</a></div>
            |<script>window.videoId = "${v.id}";</script></body></html>""".trimMargin()
    }

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    /** Media for catalogue ids only: mp4 for videos, mp3 for sounds, jpg for videos, sounds and users. */
    private fun mediaBytes(id: String, ext: String): ByteArray? = when {
        ext == "mp4" && video(id) != null -> mp4(id)
        ext == "mp3" && catalogue.sounds.any { it.id == id } -> mp3
        ext == "jpg" && (video(id) != null || catalogue.sounds.any { it.id == id } || user(id) != null) -> jpeg(id)
        else -> null
    }

    /** An ISO media file header (ftyp) and a media-data box; not a playable stream. */
    private fun mp4(id: String): ByteArray {
        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        fun box(type: String, body: ByteArray) {
            data.writeInt(8 + body.size); data.writeBytes(type); data.write(body)
        }
        box("ftyp", "isom".toByteArray() + byteArrayOf(0, 0, 2, 0) + "isommp41".toByteArray())
        box("mdat", ByteArray(4096) { (id.hashCode() + it).toByte() })
        return out.toByteArray()
    }

    /** About one second of silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono, 417 bytes each). */
    private val mp3: ByteArray by lazy {
        ByteArray(417 * 38).also { b ->
            for (f in 0 until 38) byteArrayOf(0xFF.toByte(), 0xFB.toByte(), 0x90.toByte(), 0xC4.toByte()).copyInto(b, f * 417)
        }
    }

    /** A 64x64 JPEG in a colour derived from the id. */
    private fun jpeg(id: String): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color((id.hashCode() and 0xFFFFFF) or 0x404040)
        g.fillRect(0, 0, 64, 64)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    private fun baseUrl(ex: HttpExchange): String {
        val host = ex.requestHeaders.getFirst("Host")?.takeIf { it.matches(Regex("[A-Za-z0-9.\\-]+(:\\d+)?")) }
        return "http://" + (host ?: "127.0.0.1:${ex.localAddress.port}")
    }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.isNotEmpty() }
        .associate { part -> part.substringBefore("=").let { URLDecoder.decode(it, "UTF-8") } to URLDecoder.decode(part.substringAfter("=", ""), "UTF-8") }

    private fun sendJson(ex: HttpExchange, body: Any) =
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).toByteArray())

    private fun send(ex: HttpExchange, status: Int, contentType: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", contentType)
        ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
    }
}

fun main(args: Array<String>) {
    val port = ApiStandInServer.start(args.firstOrNull()?.toInt() ?: 8089)
    println("API stand-in server at http://127.0.0.1:$port/")
}
