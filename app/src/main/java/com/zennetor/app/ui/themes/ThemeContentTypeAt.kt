/*
 * Turns a per-Theme content-type function into an index-based one via items[i]; bad indexes throw.
 */
package com.zennetor.app.ui.themes

import com.zennetor.app.domain.model.Theme

internal class ThemeContentTypeAt(
    private val contentType: (Theme) -> Any?,
    private val items: List<Theme>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
