/*
 * Wraps one chat row for a multi-type list: type selects the row layout, text is the shown string,
 * and the optional bean carries the exhibit, exhibition or toilet lists that richer rows display.
 */
package smart.hengda.com.mudule.aiui.ui

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.calvonex.hybwg.basic.bean.VoiceHelperBean
import smart.hengda.com.mudule.aiui.R

data class MultipleItem(val type: Int, val text: String, val VoiceHelperBean: VoiceHelperBean?) : MultiItemEntity {
    private var mExhibitAdapter = VoiceExhibitAdapter(R.layout.aiui_item_exhibit)
    private var mExhibitionAdapter = VoiceExhibitionAdapter(R.layout.aiui_item_exhibition)
    companion object {
        //文字字幕
        val ANSWER = 0
        //定位结果
        val PUBLIC_SERVICES = 1
        //展品推荐
        val EXHIBIT = 2
        //展厅推荐
        val EXHIBITION = 3
        //用户
        val ASK = 4
        // 初始文案
        val FIRST = 5
    }

    /**
     * The adapter keys its layouts on this value, matching the codes above.
     */
    override fun getItemType(): Int = type
}
