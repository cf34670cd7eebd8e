package com.calvonex.hybwg.m

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import com.bumptech.glide.request.Request
import com.calvonex.hybwg.KioskTest
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Helpers of the main-screen, home and video tests. */
abstract class MainBase : KioskTest() {
    val app get() = RuntimeEnvironment.getApplication()

    private val screens = mutableListOf<ActivityController<*>>()

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): ActivityController<T> =
            Robolectric.buildActivity(type, intent).setup().also { screens += it }

    /** Starts the main screen once the user has granted the storage and camera access it asks for. */
    fun main(): MainActivity {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA)
        return open(MainActivity::class.java).get()
    }

    /** Closes the screens, so their fragments leave RxBus before the next test. */
    @After
    fun closeScreens() = screens.forEach { it.pause().stop().destroy() }

    /** Calls a private unity_* method as the Unity scene does. */
    fun MainActivity.unity(method: String, vararg args: Any) {
        javaClass.declaredMethods.first { it.name == method }.apply { isAccessible = true }.invoke(this, *args)
    }

    /** What Glide was asked to show in this view, once it shows it. */
    fun ImageView.glided(): Any? = (getTag(R.id.glideIndexTag) as? Request)?.takeIf { it.isComplete }
            ?.let { r -> r.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(r) }

    fun started(): Intent? = shadowOf(app).nextStartedActivity
}
