/*
 * Turns a per-Theme key function into an index-based one by looking up items[i].
 */
package com.zennetor.app.ui.themes

import com.zennetor.app.domain.model.Theme

internal class ThemeKeyAt(
    private val key: (Theme) -> Any,
    private val items: List<Theme>
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
