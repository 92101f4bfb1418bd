package com.selnovik.feature.messages

// Yields null for every item.
private val DefaultItemKey: (Any?) -> Any? = { null }
