/*
 * Maps a Theme to its id, for use as a list item key.
 */
package com.zennetor.app.ui.themes

import com.zennetor.app.domain.model.Theme

internal object ThemeIdSelector : (Theme) -> Any {
    override fun invoke(t: Theme): Any = t.id
}
