/*
 * An Application subclass that builds the shared services once per process and exposes them
 * through a static instance. In onCreate it sets up logging first, then preferences, sound and
 * haptics. It then applies the stored sound and haptic flags on a background coroutine, so
 * onCreate returns without waiting on storage.
 */
package com.zennetor.app

import android.app.Application

import com.zennetor.app.audio.SoundManager
import com.zennetor.app.data.PreferencesRepository
import com.zennetor.app.haptics.HapticController
import com.zennetor.app.util.AppLogger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ZenneTorApp : Application() {
    companion object {
        /**
         * Assigned at the start of onCreate. Reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: ZenneTorApp
            private set
    }

    lateinit var prefs: PreferencesRepository
        private set
    lateinit var sound: SoundManager
        private set
    lateinit var haptics: HapticController
        private set
    /**
     * Because of the SupervisorJob, a failing child does not cancel the scope. All work launched
     * here runs on the IO dispatcher.
     */
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Initialized before anything else, so the info and error calls below have a ready logger.
        AppLogger.init(this)
        prefs = PreferencesRepository(this)
        sound = SoundManager(this)
        haptics = HapticController(this)
        AppLogger.info("App", "ZenneTorApp.onCreate() done")
        // Runs alongside the UI, whose own effect also sets these flags. The catch stops a failed
        // preferences read from crashing the process.
        appScope.launch {
            try {
                val snap = prefs.snapshot()
                sound.enabled = snap.soundEnabled
                haptics.enabled = snap.hapticEnabled
                AppLogger.info("App", "Settings loaded: sound=${snap.soundEnabled} haptic=${snap.hapticEnabled}")
            } catch (t: Throwable) {
                AppLogger.error("App", "Failed to load prefs snapshot", t)
            }
        }
    }
}
