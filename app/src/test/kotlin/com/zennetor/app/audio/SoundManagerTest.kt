/*
 * Runs a bare SoundManager on Robolectric's ToneGenerator shadow. One cue is played while sound is
 * enabled, then a cue and the menu loop after disabling, and only the first cue's tone may be
 * recorded.
 */
package com.zennetor.app.audio

import android.media.ToneGenerator
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToneGenerator

@RunWith(RobolectricTestRunner::class)
class SoundManagerTest {
    @Test
    fun aCuePlaysWhenEnabledAndNothingPlaysWhenDisabled() {
        val sound = SoundManager(ApplicationProvider.getApplicationContext())
        sound.playUnlockSafe()
        sound.enabled = false
        sound.playDieSafe()
        sound.playMenuLoop()
        // Gives the menu loop's threads time to play anything, so a single recorded tone shows
        // they stayed silent.
        Thread.sleep(300)
        assertEquals(listOf(ToneGenerator.TONE_PROP_ACK), ShadowToneGenerator.getPlayedTones().map { it.type() })
    }
}
