package com.calvonex.hybwg.basic.bean

/**
 * Each *_use count is places remaining, paired with a matching *_all total.
 */
data class WCBean(
        var man_all : Int,//男厕所总坑位
        val man_use : Int,//男厕所剩余坑位
        val wc_id : Int,
        val woman_use : Int,//女厕所剩余坑位
        var woman_all : Int,//女厕所总坑位
        val xb_use : Int,//新闻发布处母婴室剩余位置数量
        var xb_all : Int)//新闻发布处母婴室总位置数量
