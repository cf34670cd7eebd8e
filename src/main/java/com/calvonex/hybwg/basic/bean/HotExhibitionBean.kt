package com.calvonex.hybwg.basic.bean

//展览名与展览热度值
data class HotExhibitionBean(
    var probe_exhibition_name: String,//展览名称
    var counts: String//热度值
)
