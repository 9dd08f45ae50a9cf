/*
 * Plays short sound cues for game events and a looping menu melody, made in code with the
 * platform ToneGenerator, since the app ships no audio file. Each public play method first checks
 * the shared volatile enabled flag. The Safe variants run the same cues but catch any error and
 * log it through AppLogger instead of throwing, as HapticController's do.
 */
package com.zennetor.app.audio

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import com.zennetor.app.util.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SoundManager(context: Context) {

    @Volatile
    var enabled: Boolean = true

    /** Created on first use; a device without a free tone slot leaves it null and cues are silent. */
    private val tones: ToneGenerator? by lazy {
        runCatching { ToneGenerator(AudioManager.STREAM_MUSIC, 70) }
            .onFailure { AppLogger.warn("SoundManager", "ToneGenerator unavailable", it) }
            .getOrNull()
    }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var menuLoop: Job? = null

    /** Repeats the menu melody until [stopMenuLoop]; a second call while it plays does nothing. */
    @Synchronized
    fun playMenuLoop() {
        if (!enabled || menuLoop?.isActive == true) return
        menuLoop = scope.launch {
            while (isActive) {
                for ((tone, ms) in MENU_MELODY) {
                    if (enabled) play(tone, ms)
                    delay(ms + 40L)
                }
            }
        }
    }

    @Synchronized
    fun stopMenuLoop() {
        menuLoop?.cancel()
        menuLoop = null
        tones?.stopTone()
    }

    fun playEat() = cue(ToneGenerator.TONE_PROP_BEEP, 60)
    fun playDie() = cue(ToneGenerator.TONE_PROP_NACK, 220)
    fun playGameOver() = cue(ToneGenerator.TONE_SUP_ERROR, 600)
    fun playUnlock() = cue(ToneGenerator.TONE_PROP_ACK, 300)
    fun playMenu() = cue(ToneGenerator.TONE_PROP_BEEP2, 80)

    fun playEatSafe() { runCatching { playEat() }.onFailure { AppLogger.warn("SoundManager", "playEat failed", it) } }
    fun playDieSafe() { runCatching { playDie() }.onFailure { AppLogger.warn("SoundManager", "playDie failed", it) } }
    fun playGameOverSafe() { runCatching { playGameOver() }.onFailure { AppLogger.warn("SoundManager", "playGameOver failed", it) } }
    fun playUnlockSafe() { runCatching { playUnlock() }.onFailure { AppLogger.warn("SoundManager", "playUnlock failed", it) } }
    fun playMenuSafe() { runCatching { playMenu() }.onFailure { AppLogger.warn("SoundManager", "playMenu failed", it) } }

    private fun cue(tone: Int, durationMs: Int) {
        if (!enabled) return
        play(tone, durationMs)
    }

    private fun play(tone: Int, durationMs: Int) {
        tones?.startTone(tone, durationMs)
    }

    private companion object {
        /** Tone and length in ms of each note: a rising then falling arpeggio. */
        val MENU_MELODY = listOf(
            ToneGenerator.TONE_DTMF_1 to 160,
            ToneGenerator.TONE_DTMF_5 to 160,
            ToneGenerator.TONE_DTMF_9 to 160,
            ToneGenerator.TONE_DTMF_D to 320,
            ToneGenerator.TONE_DTMF_6 to 160,
            ToneGenerator.TONE_DTMF_2 to 320,
        )
    }
}
