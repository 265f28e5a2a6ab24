package com.jalsaria.app

import android.app.Application

/**
 * The app's one Application. Callers reach it as SnailApplication.instance (Kotlin) or
 * SnailApplication.getInstance() (Java); it starts what the parts need.
 */
class SnailApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        @JvmStatic
        lateinit var instance: SnailApplication
            private set
    }
}
