/*
 * Posted by FloorDetailRunnable to show the activity's floor buttons later.
 */
package com.calvonex.hybwg.m

class FloorDetailDelayRunnable(private val owner: FloorDetailRunnable) : Runnable {
    override fun run() {
        //展示楼层
        owner.activity.showFloorButtons()
    }
}
