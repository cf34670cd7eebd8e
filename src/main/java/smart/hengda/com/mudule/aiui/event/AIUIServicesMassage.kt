/*
 * Holds a services string and eight integers fixed at construction; if omitted, the id and the
 * three use values default to -1, while the three totals and isOnlyService default to 0.
 */
package smart.hengda.com.mudule.aiui.event

class AIUIServicesMassage(services : String,service_id :Int=-1,man_use:Int=-1,woman_use:Int=-1,man_all:Int=0,woman_all:Int=0,isOnlyService:Int=0,use_xb : Int =-1,all_xb :Int = 0) {
    val mServices = services
    val mServiceId = service_id
    val mManUse = man_use
    val mWomanUse = woman_use
    val mManAll = man_all
    val mWomanAll = woman_all
    val mIsOnlyService = isOnlyService
    val mXbUse = use_xb
    val mXbAll = all_xb
}
