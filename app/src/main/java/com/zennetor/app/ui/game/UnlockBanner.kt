/*
 * Holds the icon, title and subtitle text that an unlock banner shows.
 */
package com.zennetor.app.ui.game

data class UnlockBanner(val icon: String, val title: String, val subtitle: String)
