// Data set of the museum server stand-in: floors 1-3 with exhibitions, exhibits, activities, services, toilets, kiosks, volunteers and members.
package museumserver

/** type 1 is a permanent exhibition, 2 a temporary one; x and y are floor-map pixels. */
class Exhibition(val id: Int, val name: String, val type: Int, val floor: Int, val x: Int, val y: Int,
                 val recommend: Boolean, val visits: Int, val video: Boolean, val pano: Boolean)

class Exhibit(val id: Int, val name: String, val exhibition: Int, val recommend: Boolean, val images: Int,
              val video: Boolean, val model: Boolean)

class Active(val id: Int, val name: String, val cateId: Int, val cate: String, val floor: Int, val x: Int, val y: Int,
             val date: String, val start: String, val end: String, val place: String, val price: String)

class Point(val id: Int, val floor: Int, val x: Int, val y: Int)

class Service(val name: String, val points: List<Point>)

/** man, woman and baby are the place counts of the men's and women's rooms and the nursing room. */
class Toilet(val id: Int, val floor: Int, val x: Int, val y: Int, val man: Int, val woman: Int, val baby: Int)

class Kiosk(val id: Int, val floor: Int, val x: Int, val y: Int)

class Volunteer(val name: String, val title: String, val place: String, val wait: String, val start: String, val end: String)

class Order(val id: Int, val active: Int, val status: Int, val statusName: String, val time: String)

class Movie(val name: String, val type: Int, val date: String, val start: String, val end: String, val seats: List<String>)

/** rgb is the colour of the member's face photo, which facepad/recognize compares uploads with. */
class Member(val id: Int, val token: String, val name: String, val since: String, val type: String, val rgb: Int,
             val tickets: List<Pair<String, String>>, val orders: List<Order>, val movies: List<Movie>)

object MuseumData {
    var exhibitions = listOf(
        Exhibition(1, "古代青铜器展", 1, 1, 120, 160, true, 860, true, true),
        Exhibition(2, "楚国漆器展", 1, 1, 320, 180, false, 410, false, false),
        Exhibition(3, "明清瓷器展", 1, 2, 140, 260, true, 720, false, true),
        Exhibition(4, "书画精品展", 1, 3, 260, 140, false, 530, false, false),
        Exhibition(5, "丝路文物特展", 2, 1, 220, 380, true, 940, true, false),
        Exhibition(6, "近代服饰特展", 2, 3, 150, 330, true, 380, false, false)
    )

    val exhibits = listOf(
        Exhibit(1, "曾侯乙编钟", 1, true, 3, true, true),
        Exhibit(2, "越王勾践剑", 1, true, 2, false, false),
        Exhibit(3, "彩绘漆豆", 2, false, 1, false, false),
        Exhibit(4, "青花梅瓶", 3, true, 2, true, false),
        Exhibit(5, "山水图轴", 4, true, 1, false, true),
        Exhibit(6, "唐代骆驼俑", 5, true, 2, false, false),
        Exhibit(7, "刺绣旗袍", 6, false, 1, false, false)
    )

    var actives = listOf(
        Active(1, "青铜器拓片体验", 1, "手工体验", 1, 200, 240, "2024-06-01", "10:00", "11:30", "一层活动室", "20.00"),
        Active(2, "瓷器彩绘课堂", 2, "社教课堂", 2, 300, 200, "2024-06-02", "14:00", "15:30", "二层教室", "0.00"),
        Active(3, "丝路故事会", 2, "社教课堂", 1, 360, 300, "2024-06-08", "09:30", "10:30", "一层报告厅", "0.00")
    )

    val toilets = listOf(
        Toilet(1, 1, 80, 420, 6, 8, 2),
        Toilet(2, 1, 400, 60, 4, 6, 0),
        Toilet(3, 2, 90, 410, 6, 8, 2),
        Toilet(4, 3, 380, 420, 5, 7, 1)
    )

    /** The washroom service's points are the toilets themselves, under the toilets' ids. */
    var services = listOf(
        Service("导览驿站", listOf(Point(101, 1, 240, 60))),
        Service("服务台", listOf(Point(102, 1, 260, 90), Point(103, 3, 240, 90))),
        Service("无障碍电梯", listOf(Point(104, 1, 420, 240), Point(105, 2, 420, 240), Point(106, 3, 420, 240))),
        Service("电梯", listOf(Point(107, 1, 40, 240), Point(108, 2, 40, 240), Point(109, 3, 40, 240))),
        Service("咖啡厅", listOf(Point(110, 2, 300, 380))),
        Service("卫生间", toilets.map { Point(it.id, it.floor, it.x, it.y) })
    )

    /** Words that ask for a washroom. */
    var washroomWords = listOf("洗手间", "卫生间", "厕所", "WC")

    val kiosks = listOf(Kiosk(1, 1, 240, 300), Kiosk(2, 2, 240, 300), Kiosk(3, 3, 240, 300))

    var volunteers = listOf(
        Volunteer("王晓", "青铜器讲解", "一层大厅", "一层服务台", "09:30", "11:30"),
        Volunteer("陈敏", "瓷器讲解", "二层展厅", "二层电梯口", "10:00", "12:00"),
        Volunteer("赵磊", "书画讲解", "三层展厅", "三层服务台", "14:00", "16:00"),
        Volunteer("刘洋", "引导服务", "一层大厅", "一层服务台", "14:00", "17:00")
    )

    val members = listOf(
        Member(1, "tk-1001", "张三", "2023-03-15", "年卡会员", 0xC0392B,
            listOf("普通门票" to "2024-06-01", "丝路文物特展门票" to "2024-06-02"),
            listOf(Order(5001, 1, 1, "待使用", "2024-05-20 10:12"), Order(5002, 3, 2, "已使用", "2024-05-28 16:40")),
            listOf(Movie("文物里的中国", 1, "2024-06-01", "14:00", "15:10", listOf("5-6", "5-7", "5-8", "5-9", "5-10", "6-6")))),
        Member(2, "tk-1002", "李四", "2024-01-08", "普通会员", 0x2471A3, listOf(), listOf(), listOf())
    )
}
