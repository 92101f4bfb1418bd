/*
 * Dagger qualifier annotation, retained in class files, tagging PaymentsEnabled bindings.
 */
package com.selnovik.core.network.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class PaymentsEnabled
