/*
 * Holds one color string with a nullable selection flag, unselected by default.
 */
package app.core.module.module.main.app

class ColorItem(
    var selected: Boolean? = false,
    val color: String? = null,
)
