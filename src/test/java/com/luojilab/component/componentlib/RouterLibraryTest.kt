/*
 * Exercises the component router library directly, covering four parts. Router registers
 * IApplicationLike classes by name and keeps a service map. UriUtils turns query parameters into
 * typed Bundle values. JsonService parses and writes JSON. CountingComponent records each
 * lifecycle call Router makes, and the registration test clears that record first so events from
 * earlier tests cannot leak into its counts.
 */
package com.luojilab.component.componentlib

import android.net.Uri
import android.os.Bundle
import com.calvonex.hybwg.KioskTest
import com.luojilab.component.componentlib.applicationlike.IApplicationLike
import com.luojilab.component.componentlib.router.Router
import com.luojilab.component.componentlib.service.JsonService
import com.luojilab.component.componentlib.utils.UriUtils
import com.luojilab.router.facade.enums.Type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

/** A component as a caller of the library hands it in; it counts what Router runs on it. */
class CountingComponent : IApplicationLike {
    override fun onCreate() {
        events.add("create")
    }

    override fun onStop() {
        events.add("stop")
    }

    /**
     * Router receives only the class name, so the record lives in the companion where the test can
     * read it without holding the instance.
     */
    companion object {
        val events = mutableListOf<String>()
    }
}

class RouterLibraryTest : KioskTest() {

    @Test
    fun componentsRegisterOnceAndUnregister() {
        val name = CountingComponent::class.java.name
        CountingComponent.events.clear()
        Router.registerComponent(name)
        // A second registration of the same name adds no second "create", so registering is
        // idempotent per name until it is unregistered.
        Router.registerComponent(name)
        assertEquals(listOf("create"), CountingComponent.events)
        Router.unregisterComponent(name)
        assertEquals(listOf("create", "stop"), CountingComponent.events)
        // forgotten on unregister, so a new registration creates it again
        Router.registerComponent(name)
        Router.unregisterComponent(name)
        assertEquals(listOf("create", "stop", "create", "stop"), CountingComponent.events)
        // a class that cannot be loaded is reported and skipped
        Router.registerComponent("no.such.Component")
        assertEquals(4, CountingComponent.events.size)
    }

    @Test
    fun servicesAddGetRemoveIgnoringNulls() {
        val router = Router.getInstance()
        val service = Any()
        router.addService("json", service)
        // A null key or a null service is ignored. "none" therefore stays absent, and looking up
        // null returns null instead of failing.
        router.addService(null, Any())
        router.addService("none", null)
        assertSame(service, router.getService("json"))
        assertNull(router.getService("none"))
        assertNull(router.getService(null))
        router.removeService(null)
        router.removeService("json")
        assertNull(router.getService("json"))
    }

    @Test
    fun uriParametersBecomeTypedBundleValues() {
        // "id" appears twice, yet the names list holds it once, in first-seen order: five names
        // from six parameters. parseParams keeps the first id, 12.7, and "name" decodes from
        // percent-encoded UTF-8 to 展.
        val uri = Uri.parse("app://detail?id=12.7&name=%E5%B1%95&flag=TRUE&id=3&bad=x&empty")
        assertEquals(listOf("id", "name", "flag", "bad", "empty"), UriUtils.getQueryParameterNames(uri).toList())
        val params = UriUtils.parseParams(uri)
        assertEquals("展", params["name"])
        // "12.7" parses to 12, while ".5" falls back to the supplied default, 5.
        assertEquals(12, UriUtils.parseInt(params["id"]))
        assertEquals(5, UriUtils.parseInt(".5", 5))

        val bundle = Bundle()
        // Types are given as Type ordinals. "bad" declared INT with the value x cannot be
        // converted and is left out. "empty" has no value and is also left out. "TRUE" becomes
        // true for the BOOLEAN "flag".
        val types = mapOf("id" to Type.DOUBLE.ordinal, "name" to Type.STRING.ordinal,
                "flag" to Type.BOOLEAN.ordinal, "bad" to Type.INT.ordinal, "empty" to Type.STRING.ordinal)
        UriUtils.setBundleValue(bundle, params, types)
        assertEquals(12.7, bundle.getDouble("id"), 0.0)
        assertEquals("展", bundle.getString("name"))
        assertEquals(true, bundle.getBoolean("flag"))
        assertFalse(bundle.containsKey("bad"))
        assertFalse(bundle.containsKey("empty"))
    }

    @Test
    fun jsonServiceParsesAndWrites() {
        val json = JsonService.INSTANCE
        val map = json.parseObject("{\"x\":3,\"name\":\"a\"}", Map::class.java)
        // Integral numbers come back as Int 3 rather than a floating value, and writing the map
        // back keeps the key order x then name.
        assertEquals(mapOf("x" to 3, "name" to "a"), map)
        assertEquals(listOf(1, 2), json.parseArray("[1,2]", Int::class.javaObjectType))
        assertEquals("{\"x\":3,\"name\":\"a\"}", json.toJsonString(map))
    }
}
