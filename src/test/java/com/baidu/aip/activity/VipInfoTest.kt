/*
 * Checks both member page layouts, portrait and landscape, each opened directly with a VipInfo
 * extra whose token selects the server records. One test covers a member without records and a
 * token whose requests all fail: every section and the scroll view are hidden and the empty view
 * is shown. The other test checks that the close button, and separately sixty idle seconds, each
 * finish the page.
 */
package com.baidu.aip.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import com.calvonex.hybwg.KioskTest
import com.calvonex.hybwg.basic.base.BaseActivity
import com.calvonex.hybwg.basic.bean.VipInfo
import demo.face.aip.baidu.com.facesdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class VipInfoTest : KioskTest() {

    private val pages = listOf(VipInfoActivity::class.java, VipInfoActivityL::class.java)

    /**
     * Only the token varies; the other VipInfo fields are fixed sample values.
     */
    private fun open(page: Class<out BaseActivity>, token: String) =
        Robolectric.buildActivity(page, Intent().putExtra(VipInfoActivity.VIP_INFO,
            VipInfo("", "李四", 2, token, "2024-01-08", "普通会员"))).setup().get()

    @Test
    fun emptyOrFailedSectionsHideAndEmptyViewShows() {
        // tk-1002 has no tickets, activities or movies; an unknown token makes all three requests fail
        for (page in pages) for (token in listOf("tk-1002", "tk-none")) {
            val a = open(page, token)
            // The empty view appears only after the requests come back, so this waits for it.
            idleUntil("empty view of $token") { a.findViewById<View>(R.id.ll_empty).visibility == View.VISIBLE }
            assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.GONE),
                listOf(R.id.ll_ticket, R.id.ll_active, R.id.ll_movie, R.id.scrollView).map { a.findViewById<View>(it).visibility })
        }
    }

    @Test
    fun closeAndIdleTimeoutCloseMemberPages() {
        for (page in pages) {
            val closed = open(page, "tk-1001")
            closed.findViewById<View>(R.id.ll_close).performClick()
            assertTrue(closed.isFinishing)
            val idle = open(page, "tk-1001")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
            assertFalse(idle.isFinishing)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertTrue(idle.isFinishing)
        }
    }
}
