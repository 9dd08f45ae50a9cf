/*
 * Runs the whole app and checks that the menu's Son and Vibrations toggles reach stored
 * preferences and silence app.sound and app.haptics. Sound is judged by the tones
 * ShadowToneGenerator recorded, and vibration by the pattern ShadowVibrator last received.
 */
package com.zennetor.app.audio

import android.media.ToneGenerator
import android.os.Vibrator
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.zennetor.app.AppTest
import com.zennetor.app.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToneGenerator
import org.robolectric.shadows.ShadowVibrator

/** The menu's Son and Vibrations toggles, as the running app joins them to SoundManager and HapticController. */
class SoundTest : AppTest() {
    private fun played() = ShadowToneGenerator.getPlayedTones()

    @Test
    fun soundAndVibrationFollowTheMenuToggles() {
        rule.waitForText("Son  ON")
        // Waits for a TONE_DTMF_5 to be recorded, so sound is audibly on before the toggle is
        // pressed.
        rule.waitUntil { played().any { it.type() == ToneGenerator.TONE_DTMF_5 } }

        rule.onNodeWithText("Son  ON").performScrollTo().performClick()
        rule.waitForText("Son  OFF")
        rule.waitForIdle()
        assertEquals(false, runBlocking { app.prefs.soundEnabled.first() })
        // The count is taken first, and the sleep lets any playback already under way on other
        // threads finish. After that, playEatSafe alone must add no tone.
        val heard = played().size
        Thread.sleep(700)
        app.sound.playEatSafe()
        assertEquals(heard, played().size)

        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        val death = longArrayOf(0, 40, 60, 120, 120, 180)
        app.haptics.tapDeath()
        assertArrayEquals(death, vibrator.pattern)
        // Reset so that the check after switching vibrations off cannot pass on the pattern left
        // by the first tapDeath.
        ShadowVibrator.reset()
        rule.onNodeWithText("Vibrations  ON").performScrollTo().performClick()
        rule.waitForText("Vibrations  OFF")
        rule.waitForIdle()
        assertEquals(false, runBlocking { app.prefs.hapticEnabled.first() })
        app.haptics.tapDeath()
        assertFalse(vibrator.pattern.contentEquals(death))
    }
}
