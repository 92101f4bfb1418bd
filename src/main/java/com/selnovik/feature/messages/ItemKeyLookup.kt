package com.selnovik.feature.messages

// Maps an item index to the key of the item at that index.
private fun <T> ItemKeyLookup(key: (T) -> Any, items: List<T>) =
    { index: Int ->
        key(items[index])
    }
