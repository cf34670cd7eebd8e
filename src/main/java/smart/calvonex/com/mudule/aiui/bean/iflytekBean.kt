/*
 * Holds one reply's service, category, session id and text, plus a list of Semantic results, each
 * holding Slot entries.
 */
package smart.calvonex.com.mudule.aiui.bean

data class iflytekBean(
        val category: String,
        val intentType: String,
        val rc: Int,
        val semanticType: Int,
        val service: String,
        val uuid: String,
        val vendor: String,
        val version: String,
        val semantic: List<Semantic>,
        val state: Any,
        val sid: String,  //会话id
        val text: String
)
