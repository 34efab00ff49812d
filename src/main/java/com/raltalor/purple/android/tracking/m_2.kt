/*
 * The application is a public property; the user comes from c(), its id from User.a().
 */
package com.raltalor.purple.android.tracking

import android.app.Application

// What the tracking framework hands each service: the application and the current user.
class m_2(val application: Application, private val user: User) {
    fun c() = user

    class User(private val id: String) {
        fun a() = id
    }
}
