/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.zennetor.app.ui.themes

internal object NoThemeContentType : (Any?) -> Nothing? { override fun invoke(c: Any?): Nothing? = null }
