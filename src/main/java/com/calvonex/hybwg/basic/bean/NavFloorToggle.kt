package com.calvonex.hybwg.basic.bean

//地图页floor变化数据
data class NavFloorToggle(var floor: Int)
