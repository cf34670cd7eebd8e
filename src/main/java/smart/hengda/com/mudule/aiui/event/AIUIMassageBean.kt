/*
 * Wraps two integers, a type and an id, fixed at construction.
 */
package smart.hengda.com.mudule.aiui.event

class AIUIMassageBean(type:Int,id:Int){
    val mType = type
    val mID = id
}
