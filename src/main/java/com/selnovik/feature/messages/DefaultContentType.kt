/*
 * Returns null as the content type for every item, whatever the item is.
 */
package com.selnovik.feature.messages

internal object DefaultContentType : (Any?) -> Any? {

    override fun invoke(item: Any?): Any? = null
}
