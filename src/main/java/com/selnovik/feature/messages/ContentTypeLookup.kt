package com.selnovik.feature.messages

// Maps an item index to the content type of the item at that index.
private fun <T> ContentTypeLookup(contentType: (T) -> Any?, items: List<T>) =
    { index: Int ->
        contentType(items[index])
    }
