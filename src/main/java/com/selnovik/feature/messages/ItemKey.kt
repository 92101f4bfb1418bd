/*
 * Turns a key function on items into a non-null key looked up by list index.
 */
package com.selnovik.feature.messages

internal class ItemKey(
    val key: (Any?) -> Any,
    val items: List<Any?>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])
}
