package com.selnovik.feature.messages

/**
 * Key provider for the lazy list: maps an index to the key of the item at it.
 */
internal class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * index must lie within items or List.get throws; key may receive null elements.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
