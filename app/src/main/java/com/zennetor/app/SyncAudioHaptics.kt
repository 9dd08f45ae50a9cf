/*
 * Copies both toggle values once per call, so later changes take effect only when it runs again.
 */
package com.zennetor.app

import androidx.compose.runtime.State

/** Keep the sound and haptics enabled flags aligned with the toggles. */
internal fun syncAudioHaptics(app: ZenneTorApp, soundEnabled: State<Boolean>, hapticEnabled: State<Boolean>) {
    app.sound.enabled = soundEnabled.value
    app.haptics.enabled = hapticEnabled.value
}
