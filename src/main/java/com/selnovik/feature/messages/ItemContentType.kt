/*
 * Turns a content-type function on items into one looked up by list index.
 */
package com.selnovik.feature.messages

internal class ItemContentType(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
