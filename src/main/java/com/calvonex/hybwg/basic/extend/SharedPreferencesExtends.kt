package com.calvonex.hybwg.basic.extend

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegates: settings kept in the app's SharedPreferences, and a value set only once.
 */
object SharedPreferencesExtends {

    /**
     * Reads and writes [name] in the default SharedPreferences of [context]; [default] is returned
     * until a value is stored and also fixes the type (Int, String or Boolean).
     */
    fun <T> preference(context: Context, name: String, default: T): ReadWriteProperty<Any?, T> =
        Preference(context, name, default)

    /**
     * A value that is set once and read after; reading before the set or setting twice throws.
     */
    fun <T> notNullSingleValue(): ReadWriteProperty<Any?, T> = NotNullSingleValueVar()

    private class Preference<T>(private val context: Context, private val name: String, private val default: T) :
        ReadWriteProperty<Any?, T> {

        // The app's default preferences file.
        private val prefs get() = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
            when (default) {
                is Int -> getInt(name, default)
                is String -> getString(name, default)
                is Boolean -> getBoolean(name, default)
                else -> throw IllegalArgumentException("Unsupported preference type: $name")
            } as T
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            val editor = prefs.edit()
            when (value) {
                is Int -> editor.putInt(name, value)
                is String -> editor.putString(name, value)
                is Boolean -> editor.putBoolean(name, value)
                else -> throw IllegalArgumentException("Unsupported preference type: $name")
            }
            editor.apply()
        }
    }

    private class NotNullSingleValueVar<T> : ReadWriteProperty<Any?, T> {
        private var value: T? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            value ?: throw IllegalStateException("${property.name} not initialized")

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            this.value = if (this.value == null) value else throw IllegalStateException("${property.name} already initialized")
        }
    }
}
