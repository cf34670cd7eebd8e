// Stand-in for the museum's HTTP API server (every ApiService endpoint and the voice endpoint), answering from MuseumData on loopback.
package museumserver

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import museumserver.MuseumData.actives
import museumserver.MuseumData.exhibitions
import museumserver.MuseumData.exhibits
import museumserver.MuseumData.kiosks
import museumserver.MuseumData.members
import museumserver.MuseumData.services
import museumserver.MuseumData.toilets
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.math.abs
import kotlin.math.hypot

/** An answer that is not a success: its code and message go into the envelope. */
class Fail(val code: Int, msg: String) : Exception(msg)

/** One request: its query or form parameters, its body and the server address it was sent to. */
class Req(val ex: HttpExchange, val params: Map<String, String>, val body: ByteArray) {
    private val base = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1") + "/"
    fun str(name: String) = params[name] ?: throw Fail(MuseumServer.BAD_REQUEST, "缺少参数$name")
    fun int(name: String) = str(name).toIntOrNull() ?: throw Fail(MuseumServer.BAD_REQUEST, "参数${name}无效")
    fun img(name: String) = base + "img/$name.png"
    fun page(name: String) = base + "page/$name.html"
    fun video(name: String) = base + "video/$name.mp4"
}

object MuseumServer {
    const val SUCCESS = 1 // AppConfig.HTTP_SUCCESS_CODE
    const val BAD_REQUEST = 400
    const val NOT_FOUND = 404
    const val UNAVAILABLE = 503

    /** Time source of the toilet occupancy and the volunteer date. */
    @JvmStatic
    var clock: () -> Long = { System.currentTimeMillis() }

    /** Every content the voice endpoint has received, in order. */
    @JvmStatic
    val voiceRecords: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** While true the server is down for maintenance: every API call answers an error envelope. */
    @JvmStatic
    @Volatile
    var maintenance = false

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val images = ConcurrentHashMap<String, ByteArray>()

    /** Starts the server on the loopback address at [port] (0 picks a free port). */
    @JvmStatic
    fun start(port: Int): HttpServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { handle(it) }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "museum-server").apply { isDaemon = true } }
        server.start()
        return server
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.trimEnd('/')
            when {
                path.contains("/img/") && path.endsWith(".png") ->
                    send(ex, 200, "image/png", png(path.substringAfterLast('/').removeSuffix(".png")))
                path.contains("/page/") -> send(ex, 200, "text/html; charset=utf-8",
                    "<html><body><h1>${path.substringAfterLast('/')}</h1></body></html>".toByteArray())
                else -> answer(ex, path)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ex.close()
        }
    }

    private fun answer(ex: HttpExchange, path: String) {
        val key = routes.keys.firstOrNull { path.endsWith("/" + it.substringAfter(' ')) }
        if (key == null || !key.startsWith(ex.requestMethod + " ")) {
            sendJson(ex, 404, envelope(NOT_FOUND, "没有此接口: ${ex.requestMethod} $path", null))
            return
        }
        if (maintenance) {
            sendJson(ex, 200, envelope(UNAVAILABLE, "服务器维护中，请稍后再试", null))
            return
        }
        val body = ex.requestBody.readBytes()
        val params = decode(ex.requestURI.rawQuery).toMutableMap()
        if (ex.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded")) {
            params.putAll(decode(String(body, Charsets.UTF_8)))
        }
        val json = try {
            envelope(SUCCESS, "success", routes.getValue(key)(Req(ex, params, body)))
        } catch (f: Fail) {
            envelope(f.code, f.message, null)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            envelope(500, e.toString(), null)
        }
        sendJson(ex, 200, json)
    }

    private fun envelope(code: Int, msg: String?, data: Any?) =
        gson.toJson(linkedMapOf("code" to code, "msg" to msg, "data" to data))

    private fun decode(s: String?): Map<String, String> =
        s.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    private fun sendJson(ex: HttpExchange, status: Int, json: String) =
        send(ex, status, "application/json; charset=utf-8", json.toByteArray(Charsets.UTF_8))

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    // ---------------------------------------------------------------- images

    /** The colour of an image: a member's face photo has the member's colour, others one from the name. */
    private fun colour(name: String): Int =
        members.firstOrNull { name == "face_${it.id}" }?.rgb
            ?: java.awt.Color.HSBtoRGB((name.hashCode() and 0xffff) / 65536f, 0.5f, 0.85f) and 0xffffff

    /** A solid PNG; floor and outdoor maps are map sized, landscape when the name ends in _2. */
    private fun png(name: String): ByteArray = images.getOrPut(name) {
        val map = name.startsWith("floor") || name.startsWith("outdoor")
        val w = if (!map) 96 else if (name.endsWith("_2")) 480 else 360
        val h = if (!map) 96 else if (name.endsWith("_2")) 360 else 480
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        val rgb = colour(name)
        for (x in 0 until w) for (y in 0 until h) img.setRGB(x, y, rgb)
        ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    /** The mean colour of an uploaded image, or null when it is no image. */
    private fun meanColour(bytes: ByteArray): IntArray? {
        val img = ImageIO.read(ByteArrayInputStream(bytes)) ?: return null
        val sum = IntArray(3)
        var n = 0
        for (x in 0 until img.width step maxOf(1, img.width / 16)) for (y in 0 until img.height step maxOf(1, img.height / 16)) {
            val p = img.getRGB(x, y)
            sum[0] += p shr 16 and 0xff; sum[1] += p shr 8 and 0xff; sum[2] += p and 0xff; n++
        }
        return IntArray(3) { sum[it] / n }
    }

    /** The bytes of the multipart part called [name]. */
    private fun part(r: Req, name: String): ByteArray? {
        val type = r.ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val boundary = "--" + type.substringAfter("boundary=", "").substringBefore(';').trim('"')
        return String(r.body, Charsets.ISO_8859_1).split(boundary)
            .firstOrNull { it.substringBefore("\r\n\r\n").contains("name=\"$name\"") }
            ?.substringAfter("\r\n\r\n")?.removeSuffix("\r\n")?.toByteArray(Charsets.ISO_8859_1)
    }

    // ---------------------------------------------------------------- lookups

    private fun exhibition(id: Int) = exhibitions.firstOrNull { it.id == id } ?: throw Fail(NOT_FOUND, "展览${id}不存在")
    private fun exhibit(id: Int) = exhibits.firstOrNull { it.id == id } ?: throw Fail(NOT_FOUND, "展品${id}不存在")
    private fun kiosk(id: Int) = kiosks.firstOrNull { it.id == id } ?: throw Fail(NOT_FOUND, "导视屏编号${id}不存在")
    private fun member(r: Req) = r.str("api_token").let { t -> members.firstOrNull { it.token == t } ?: throw Fail(NOT_FOUND, "用户未登录") }

    private fun matches(name: String, keyword: String) = keyword.isNotEmpty() && (name.contains(keyword) || keyword.contains(name))
    private fun washroom(keyword: String) = keyword.isNotEmpty() && MuseumData.washroomWords.any { keyword.contains(it, true) }

    /** Services named by the keyword: a washroom word names the washroom, else an exact name before a partial one. */
    private fun servicesFor(keyword: String) = when {
        keyword.isEmpty() -> services
        washroom(keyword) -> services.filter { it.name == "卫生间" }
        else -> services.filter { it.name == keyword }.ifEmpty { services.filter { matches(it.name, keyword) } }
    }

    /** Free places now: each count cycles through 0..all, one step every 5 seconds. */
    private fun free(all: Int, seed: Int) = ((clock() / 5000 + seed) % (all + 1)).toInt()

    private fun unity(floor: Int, x: Int, y: Int) =
        mapOf("m_x" to (x / 10.0).toString(), "m_y" to (floor * 4.5).toString(), "m_z" to (y / 10.0).toString())

    private fun floorMap(r: Req, floor: Int, type: Int) = r.img("floor_${floor}_$type")

    // ---------------------------------------------------------------- beans

    private fun temporary(r: Req, e: Exhibition) = mapOf("exhibition_name" to e.name, "exhibition_address" to "${e.floor}层${e.id}号展厅",
        "exhibition_img" to r.img("exhibition_${e.id}"), "exhibition_id" to e.id, "floor_id" to e.floor,
        "icon_selected" to r.img("icon_on_${e.id}"), "icon_unselect" to r.img("icon_off_${e.id}"), "map_id" to e.floor) + unity(e.floor, e.x, e.y)

    private fun exhibitionLists(r: Req, list: List<Exhibition>) = mapOf(
        "temporary_new" to list.filter { it.type == 2 }.map { temporary(r, it) },
        "temporary_new_dsp" to list.filter { it.type == 2 }.map { temporary(r, it) },
        "theme" to list.filter { it.type == 1 }.map { temporary(r, it) + mapOf("x" to it.x.toDouble(), "y" to it.y.toDouble()) })

    private fun exhibitPos(e: Exhibit): Pair<Int, Int> = exhibition(e.exhibition).let { it.x + 10 * e.id to it.y + 10 }

    private fun toilet(r: Req, t: Toilet) = mapOf("service_id" to t.id, "x" to t.x, "y" to t.y,
        "man_use" to free(t.man, t.id * 7), "man_all" to t.man, "woman_use" to free(t.woman, t.id * 11), "woman_all" to t.woman,
        "img" to floorMap(r, t.floor, r.params["type"]?.toIntOrNull() ?: 1), "floor" to t.floor,
        "xb_use" to free(t.baby, t.id * 13), "xb_all" to t.baby)

    private fun service(r: Req, s: Service) = mapOf("icon" to r.img("service_${services.indexOf(s)}"),
        "icon_2" to r.img("service_mark_${services.indexOf(s)}"), "name" to s.name,
        "list" to s.points.map { mapOf("floor" to it.floor, "service_id" to it.id, "x" to it.x.toString(), "y" to it.y.toString()) })

    /** A stop of a route: its label, floor, map position and icon. */
    private class Stop(val label: String, val floor: Int, val x: Int, val y: Int, val icon: String, val toilet: Toilet? = null)

    /** Route steps from the kiosk to [to], through the lifts when the floors differ; step i leads from stop i to stop i+1. */
    private fun route(r: Req, k: Kiosk, to: Stop): List<Map<String, Any>> {
        val lift = services.first { it.name == "电梯" }.points
        val stops = mutableListOf(Stop("您的位置（${k.floor}层）", k.floor, k.x, k.y, r.img("icon_me")))
        if (to.floor != k.floor) {
            lift.filter { it.floor == k.floor || it.floor == to.floor }.sortedBy { if (it.floor == k.floor) 0 else 1 }
                .forEach { stops += Stop("${it.floor}层电梯", it.floor, it.x, it.y, r.img("icon_lift")) }
        }
        stops += to
        return stops.mapIndexed { i, s ->
            val next = stops.getOrElse(i + 1) { s }
            val tip = when {
                i == stops.lastIndex -> "已到达${s.label}"
                next.floor != s.floor -> "乘电梯到${next.floor}层"
                else -> "步行约${(hypot((next.x - s.x).toDouble(), (next.y - s.y).toDouble()) / 10).toInt()}米到${next.label}"
            }
            val t = next.toilet?.takeIf { i == stops.lastIndex - 1 }
            mapOf("my" to s.label, "tip" to tip, "start" to unity(s.floor, s.x, s.y).values.joinToString(","), "start_icon" to s.icon, "end_icon" to next.icon,
                "end" to unity(next.floor, next.x, next.y).values.joinToString(","), "floor" to s.floor, "type" to if (i == 0) 1 else if (i == stops.lastIndex) 3 else 2,
                "man_use" to (t?.let { free(it.man, it.id * 7) } ?: -1), "man_all" to (t?.man ?: 0),
                "woman_use" to (t?.let { free(it.woman, it.id * 11) } ?: -1), "woman_all" to (t?.woman ?: 0),
                "man_all_bc" to (t?.baby ?: 0), "man_use_bc" to (t?.let { free(it.baby, it.id * 13) } ?: -1))
        }
    }

    private fun exhibitionStop(r: Req, e: Exhibition, label: String) =
        Stop(label.takeIf { it.isNotEmpty() && it != "null" } ?: e.name, e.floor, e.x, e.y, r.img("icon_on_${e.id}"))

    /** The stop of a service point: a toilet carries its occupancy. */
    private fun pointStop(r: Req, s: Service, p: Point) =
        Stop(s.name, p.floor, p.x, p.y, r.img("service_mark_${services.indexOf(s)}"), toilets.firstOrNull { s.name == "卫生间" && it.id == p.id })

    /** The point of [s] nearest the kiosk: same floor first, then the nearest floor, then the shortest way. */
    private fun nearest(k: Kiosk, s: Service) =
        s.points.minByOrNull { abs(it.floor - k.floor) * 100000 + hypot((it.x - k.x).toDouble(), (it.y - k.y).toDouble()) }!!

    private fun servicePoint(id: Int) = services.flatMap { s -> s.points.map { s to it } }.firstOrNull { it.second.id == id }
        ?: throw Fail(NOT_FOUND, "服务设施${id}不存在")

    private fun parent(r: Req, k: Kiosk, to: Stop, key: String) = mapOf("url" to r.page("route_${k.id}_$key"), "data" to route(r, k, to))

    // ---------------------------------------------------------------- endpoints

    private val routes: Map<String, (Req) -> Any?> = linkedMapOf(
        "POST voice/takeIn" to { r -> voiceRecords.add(r.str("content")); synchronized(voiceRecords) { voiceRecords.toList() } },
        "GET web/dsp_qrcode" to { r -> r.img("qrcode") },
        "GET web/dsp_position" to { r -> kiosk(r.int("id")).let { mapOf("x" to it.x.toString(), "y" to it.y.toString(), "floor" to it.floor) + unity(it.floor, it.x, it.y) } },
        "GET web/dsp_route_des" to { r ->
            val k = kiosk(r.int("dsp_id"))
            if (r.params.containsKey("floor")) {
                // The older form: a list of steps to the exhibition.
                route(r, k, exhibitionStop(r, exhibition(r.int("exhibition_id")), r.str("name")))
            } else {
                val type = r.str("type")
                val sid = r.int("service_id")
                when {
                    type == "exhibition" -> exhibition(r.int("exhibition_id")).let { parent(r, k, exhibitionStop(r, it, r.str("name")), "e${it.id}") }
                    sid > 0 -> servicePoint(sid).let { (s, p) -> parent(r, k, pointStop(r, s, p), "s${p.id}") }
                    else -> servicesFor(type).firstOrNull()?.let { s -> nearest(k, s).let { parent(r, k, pointStop(r, s, it), "s${it.id}") } }
                        ?: throw Fail(NOT_FOUND, "未找到$type")
                }
            }
        },
        "GET web/dsp_route_des_new" to { r -> val k = kiosk(r.int("dsp_id")); servicePoint(r.int("service_id")).let { (s, p) -> parent(r, k, pointStop(r, s, p), "s${p.id}") } },
        "GET vol_explain_order" to { _ ->
            mapOf("date_now" to SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(Date(clock())),
                "list" to MuseumData.volunteers.groupBy { it.place }.entries.mapIndexed { i, (place, vs) ->
                    mapOf("place" to place, "place_color" to listOf("#E57373", "#64B5F6", "#81C784")[i % 3],
                        "data" to vs.map { mapOf("name" to it.name, "title" to it.title, "active_place" to it.place,
                            "active_wait_place" to it.wait, "active_start_time" to it.start, "active_end_time" to it.end) })
                })
        },
        "GET web/service_list_new" to { r ->
            val type = r.int("type")
            mapOf("floor_img_1" to floorMap(r, 1, type), "floor_img_2" to floorMap(r, 2, type), "floor_img_3" to floorMap(r, 3, type),
                "service_list" to servicesFor(r.str("key_word")).map { service(r, it) })
        },
        "GET order_log" to { r ->
            val status = r.int("order_status")
            val list = member(r).orders.filter { status == 0 || it.status == status }.map { o ->
                val a = actives.first { it.id == o.active }
                mapOf("order_status" to o.status, "torder_id" to o.id, "add_time" to o.time, "order_amount" to a.price,
                    "cate_id" to a.cateId, "cate_name" to a.cate, "is_type" to if (a.price == "0.00") 0 else 1, "active_name" to a.name,
                    "active_place" to a.place, "active_start_time" to a.start, "active_end_time" to a.end,
                    "active_content" to "<p>${a.name}，地点：${a.place}</p>", "active_img" to r.img("active_${a.id}"),
                    "default_price" to a.price, "order_status_name" to o.statusName, "active_date" to a.date,
                    "can_refund" to (o.status == 1), "active_date_new" to "${a.date} ${a.start}-${a.end}")
            }
            mapOf("count" to list.size, "list" to list)
        },
        "GET user_order/trip" to { r ->
            member(r).movies.map { m ->
                mapOf("movie_name" to m.name, "movie_type" to m.type, "start_time" to m.start, "end_time" to m.end, "status" to 1,
                    "seat_arr" to m.seats.map { mapOf("seat" to it, "seat_name" to "${it.substringBefore('-')}排${it.substringAfter('-')}座") },
                    "seat_num" to m.seats.size, "movie_date" to m.date,
                    "week" to LocalDate.parse(m.date).dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.CHINA))
            }
        },
        "GET my/ticketorder/member_detail" to { r -> member(r).tickets.map { mapOf("ticket_name" to it.first, "t_date_show" to it.second) } },
        "POST facepad/recognize" to { r ->
            val c = part(r, "image")?.let { meanColour(it) } ?: throw Fail(BAD_REQUEST, "图片无效")
            val m = members.firstOrNull { m -> (0..2).all { abs((m.rgb shr (16 - 8 * it) and 0xff) - c[it]) <= 24 } }
                ?: throw Fail(NOT_FOUND, "未识别到会员")
            mapOf("avatar" to r.img("face_${m.id}"), "name" to m.name, "id" to m.id, "api_token" to m.token,
                "open_time" to m.since, "member_type" to m.type)
        },
        "GET web/get_recommend_route" to { r ->
            listOf("精品速览" to exhibitions.filter { it.recommend }, "全馆游览" to exhibitions.sortedBy { it.floor }).mapIndexed { i, (name, list) ->
                mapOf("road_id" to i + 1, "name" to name, "num" to list.size.toString(), "time" to "约${list.size * 15}分钟",
                    "img" to r.img("route_${i + 1}"), "route" to mapOf("num" to list.size.toString(),
                        "Position" to list.map { e -> unity(e.floor, e.x, e.y).values.joinToString(",") }))
            }
        },
        "GET web/dsp_search" to { r ->
            val kw = r.str("keyword").trim()
            val floor = kiosks.firstOrNull { it.id == r.params["dsp_id"]?.toIntOrNull() }?.floor ?: 1
            val ex = exhibits.filter { matches(it.name, kw) }
            val es = exhibitions.filter { matches(it.name, kw) }
            val type = when {
                washroom(kw) || (kw.isNotEmpty() && servicesFor(kw).isNotEmpty()) -> 3
                ex.isNotEmpty() -> 2
                es.isNotEmpty() -> 1
                else -> 0
            }
            mapOf("img_url" to floorMap(r, floor, r.int("type")), "type" to type,
                "exhibit_list" to (if (type == 2) ex else listOf()).map { mapOf("exhibit_id" to it.id, "exhibit_name" to it.name, "exhibit_img" to r.img("exhibit_${it.id}_1")) },
                "exhibition_list" to (if (type == 1) es else listOf()).map { mapOf("exhibition_id" to it.id, "exhibition_name" to it.name, "exhibition_img" to r.img("exhibition_${it.id}")) },
                "list" to (if (washroom(kw)) toilets else listOf()).map { toilet(r, it) })
        },
        "GET wxmini_get_active" to { r ->
            val floor = r.int("floor_id")
            actives.filter { floor == -1 || it.floor == floor }.map { a ->
                mapOf("active_id" to a.id, "active_name" to a.name, "cate_name" to a.cate, "active_img" to r.img("active_${a.id}"),
                    "active_date" to "${a.date} ${a.start}-${a.end}", "map_id" to a.floor, "active_floor_x" to a.x.toString(),
                    "active_floor_y" to a.y.toString(), "active_m_x" to (a.x / 10.0).toString(), "active_m_y" to (a.floor * 4.5).toString(),
                    "active_m_z" to (a.y / 10.0).toString())
            }
        },
        "GET exhibition_list_recommend" to { r -> r.int("type").let { t -> exhibitionLists(r, exhibitions.filter { t != 1 || it.recommend }) } },
        "GET get_wc_data" to { _ ->
            toilets.map { t -> mapOf("wc_id" to t.id, "man_all" to t.man, "man_use" to free(t.man, t.id * 7), "woman_all" to t.woman,
                "woman_use" to free(t.woman, t.id * 11), "xb_all" to t.baby, "xb_use" to free(t.baby, t.id * 13)) }
        },
        "GET web/out_map" to { r -> mapOf("img" to r.img("outdoor")) },
        "GET web/dsp_recommend" to { r ->
            val floor = r.int("floor")
            exhibitions.filter { it.floor == floor }.mapNotNull { e ->
                val n = exhibits.count { it.exhibition == e.id && it.recommend }
                if (n == 0) null else mapOf("exhibition_name" to e.name, "icon_unselect" to r.img("icon_off_${e.id}"),
                    "icon_selected" to r.img("icon_on_${e.id}"), "exhibt_num" to n.toString(), "exhibition_id" to e.id) + unity(e.floor, e.x, e.y)
            }
        },
        "GET web/service_facilities_list" to { r ->
            services.mapIndexed { i, s -> mapOf("icon" to r.img("service_$i"), "h_img" to r.img("service_${i}_h"), "w_img" to r.img("service_${i}_w"), "name" to s.name) }
        },
        "GET datas_probe_hot_exhibition" to { r ->
            val order = r.int("order")
            exhibitions.sortedBy { if (order == 1) it.visits else -it.visits }.map { mapOf("probe_exhibition_name" to it.name, "counts" to it.visits.toString()) }
        },
        "GET exhibition_info" to { r ->
            exhibition(r.int("exhibition_id")).let { e ->
                mapOf("exhibition_name" to e.name, "exhibition_address" to "${e.floor}层${e.id}号展厅",
                    "content" to "<p>${e.name}位于博物馆${e.floor}层${e.id}号展厅。</p><p>展品${exhibits.count { it.exhibition == e.id }}件。</p>",
                    "exhibition_img" to r.img("exhibition_${e.id}"), "exhibition_id" to e.id, "floor" to e.floor, "type" to e.type,
                    "icon_selected" to r.img("icon_on_${e.id}"), "video" to if (e.video) r.video("exhibition_${e.id}") else "",
                    "full_url" to if (e.pano) r.page("panorama_${e.id}") else "") + unity(e.floor, e.x, e.y)
            }
        },
        "GET exhibit_info" to { r ->
            exhibit(r.int("exhibit_id")).let { e ->
                val ex = exhibition(e.exhibition)
                val (x, y) = exhibitPos(e)
                mapOf("exhibit_name" to e.name, "exhibit_imgs" to (1..e.images).map { r.img("exhibit_${e.id}_$it") }, "exhibit_id" to e.id,
                    "exhibition_id" to ex.id, "content" to "<p>${e.name}，${ex.name}展品。</p>", "exhibit_icon1" to r.img("exhibit_icon_${e.id}"),
                    "exhibition_name" to ex.name, "floor_id" to ex.floor, "video_path" to if (e.video) r.video("exhibit_${e.id}") else "",
                    "mini_3d_path" to if (e.model) r.page("model_${e.id}") else "") + unity(ex.floor, x, y)
            }
        },
        "GET exhibition_list" to { r -> exhibitionLists(r, exhibitions) },
        "GET exhibit_list" to { r ->
            val rec = r.int("is_recommend")
            exhibits.filter { rec != 1 || it.recommend }.drop(maxOf(0, r.int("skip"))).take(maxOf(0, r.int("take"))).map { e ->
                val ex = exhibition(e.exhibition)
                val (x, y) = exhibitPos(e)
                mapOf("exhibit_list_img" to r.img("exhibit_${e.id}_1"), "exhibit_name" to e.name, "exhibit_id" to e.id, "exhibition_id" to ex.id,
                    "floor_id" to ex.floor, "map_icon" to r.img("exhibit_icon_${e.id}"), "map_id" to ex.floor, "x" to x.toString(), "y" to y.toString())
            }
        }
    )
}

/** Starts the server on the loopback port given as the first argument (8099 when none). */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 8099
    val server = MuseumServer.start(port)
    println("Museum server stand-in on http://127.0.0.1:${server.address.port}/")
}
