/*
 * Groups a title, a mutable list of URL strings and a nullable checked flag.
 */
package app.core.module.module.main.bean

class TopItem {
    var title: String? = null
    var urls: MutableList<String>? = null
    var checked: Boolean? = false
}
