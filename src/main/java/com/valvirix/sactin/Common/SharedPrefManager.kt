package com.valvirix.sactin.Common

import android.content.Context
import android.content.SharedPreferences

/** The signed-in user as the sign-in stored it on the device; -1 when nobody has signed in. */
class SharedPrefManager private constructor(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    data class User(val id: Int)

    val user: User
        get() = User(prefs.getInt(KEY_USER_ID, -1))

    companion object {
        const val PREFS_NAME = "sactin_user"
        const val KEY_USER_ID = "user_id"

        fun getInstance(context: Context) = SharedPrefManager(context.applicationContext)
    }
}
