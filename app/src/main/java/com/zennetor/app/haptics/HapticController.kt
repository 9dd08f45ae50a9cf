/*
 * Plays short vibration cues for game events on the device's default vibrator. Each public tap
 * method first checks the shared volatile enabled flag, then picks a one-shot or waveform effect.
 * It hands that effect to a private helper that does nothing when no vibrator exists. The Safe
 * variants run the same taps but catch any error and log it through AppLogger instead of throwing.
 */
package com.zennetor.app.haptics

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import com.zennetor.app.util.AppLogger

class HapticController(context: Context) {

    @Volatile
    var enabled: Boolean = true

    /**
     * Resolved once at construction, through VibratorManager on API 31+ and the legacy service
     * otherwise; a failed cast leaves it null and every tap becomes a no-op.
     */
    private val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)?.defaultVibrator
    } else {
        @Suppress("DEPRECATION")
        context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }

    fun tapEat() {
        if (!enabled) return
        vibrateOneShot(durationMs = 25, amplitude = 120)
    }

    /**
     * The timing array alternates off and on durations, so pulses of 40, 120 and 180 ms play at
     * amplitudes 200, 220 and 255, separated by 60 and 120 ms gaps.
     */
    fun tapDeath() {
        if (!enabled) return
        // Three pulses of rising strength
        vibratePattern(longArrayOf(0, 40, 60, 120, 120, 180), intArrayOf(0, 200, 0, 220, 0, 255))
    }

    fun tapMenu() {
        if (!enabled) return
        vibrateOneShot(durationMs = 12, amplitude = 90)
    }

    fun tapUnlock() {
        if (!enabled) return
        vibrateOneShot(durationMs = 60, amplitude = 200)
    }

    fun tapEatSafe() { runCatching { tapEat() }.onFailure { AppLogger.warn("HapticController", "tapEat failed", it) } }
    fun tapDeathSafe() { runCatching { tapDeath() }.onFailure { AppLogger.warn("HapticController", "tapDeath failed", it) } }
    fun tapMenuSafe() { runCatching { tapMenu() }.onFailure { AppLogger.warn("HapticController", "tapMenu failed", it) } }
    fun tapUnlockSafe() { runCatching { tapUnlock() }.onFailure { AppLogger.warn("HapticController", "tapUnlock failed", it) } }

    private fun vibrateOneShot(durationMs: Long, amplitude: Int) {
        val v = vibrator ?: return
        if (!v.hasVibrator()) return
        // Amplitude is clamped to 1..255, the range createOneShot accepts for an explicit
        // strength.
        v.vibrate(VibrationEffect.createOneShot(durationMs, amplitude.coerceIn(1, 255)))
    }

    private fun vibratePattern(pattern: LongArray, amplitudes: IntArray) {
        val v = vibrator ?: return
        if (!v.hasVibrator()) return
        // A repeat index of -1 plays the waveform once.
        v.vibrate(VibrationEffect.createWaveform(pattern, amplitudes, -1))
    }
}
