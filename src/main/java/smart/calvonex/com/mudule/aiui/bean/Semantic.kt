/*
 * Holds one intent result: score, hazard flag, template and its filled slots.
 */
package smart.calvonex.com.mudule.aiui.bean

data class Semantic(
        val entrypoint: String,
        val hazard: Boolean,
        val intent: String,
        val score: Int,
        val slots: List<Slot>,
        val template: String
)
