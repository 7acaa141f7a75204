/*
 * Gives subclasses typed read and write helpers over the SharedPreferences that the abstract
 * getPreference returns, fetched again on every access. Every write uses commit, so it saves
 * synchronously on the calling thread, and the returned success flag is ignored.
 */
package com.elrevan.livestream.utils.preference

import android.content.SharedPreferences

abstract class Preferences {

    abstract fun getPreference(): SharedPreferences

    protected fun getInt(key: String, defaultValue: Int): Int {
        return getPreference().getInt(key, defaultValue)
    }

    protected fun setInt(key: String, value: Int) {
        getPreference().edit().putInt(key, value).commit()
    }

    protected fun getLong(key: String, defaultValue: Long): Long {
        return getPreference().getLong(key, defaultValue)
    }

    protected fun setLong(key: String, value: Long) {
        getPreference().edit().putLong(key, value).commit()
    }

    protected fun getString(key: String, defaultValue: String): String {
        // The !! relies on the non-null default being returned for an absent key; a key stored
        // with another type makes getString throw ClassCastException instead.
        return getPreference().getString(key, defaultValue)!!
    }

    protected fun setString(key: String, value: String) {
        getPreference().edit().putString(key, value).commit()
    }

    protected fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return getPreference().getBoolean(key, defaultValue)
    }

    protected fun setBoolean(key: String, value: Boolean) {
        getPreference().edit().putBoolean(key, value).commit()
    }

}
