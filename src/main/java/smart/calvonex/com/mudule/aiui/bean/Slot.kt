/*
 * Holds a named slot's text, normalized value and begin/end numbers.
 */
package smart.calvonex.com.mudule.aiui.bean

data class Slot(
        val begin: Int,
        val end: Int,
        val name: String,
        val normValue: String,//规范化的值
        val value: String//文本值
)
