package com.calvonex.hybwg.basic.bean

//地图页floor变化数据
data class FloorDatasToUnity(
    var floor: Int,//楼层
    var list1: List<exhibition_temporary_new>? = null,
    var list2: List<exhibition_theme>? = null,
    var list3: List<BestExhibitionInfo>? = null,
    var list4: List<ActiveBean>? = null,

    )
