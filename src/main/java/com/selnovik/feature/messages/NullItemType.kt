/*
 * Item-to-value function that returns null for any item it receives.
 */
package com.selnovik.feature.messages

internal object NullItemType : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Nothing? = null
}
