/*
 * Declares raw color constants for a light palette and a dark palette, which Theme.kt feeds into
 * Material color schemes. It also provides getters that expose the light values under
 * theme-neutral names.
 */
package com.selnovik.core.design.theme

import androidx.compose.ui.graphics.Color

val SelnoVikPrimaryLight = Color(0xFF3730A3)
val SelnoVikOnPrimaryLight = Color(0xFFFFFFFF)
val SelnoVikPrimaryContainerLight = Color(0xFFE0E7FF)
val SelnoVikOnPrimaryContainerLight = Color(0xFF1E1B4B)

val SelnoVikBackgroundLight = Color(0xFFFFFFFF)
val SelnoVikSurfaceLight = Color(0xFFF5F5F5)
val SelnoVikOnSurfaceLight = Color(0xFF0F172A)      // Text
val SelnoVikOnSurfaceVariantLight = Color(0xFF475569) // Muted text
val SelnoVikOutlineLight = Color(0xFFD4D4D4)
/**
 * Holds the same value as SelnoVikSurfaceLight, so surface and surfaceVariant render identically
 * in the light scheme.
 */
val SelnoVikSurfaceVariantLight = Color(0xFFF5F5F5)

val SelnoVikErrorLight = Color(0xFFDC2626)

// Dark mode
val SelnoVikPrimaryDark = Color(0xFFA5B4FC)
val SelnoVikOnPrimaryDark = Color(0xFF1E1B4B)
val SelnoVikPrimaryContainerDark = Color(0xFF312E81)
val SelnoVikOnPrimaryContainerDark = Color(0xFFE0E7FF)

val SelnoVikBackgroundDark = Color(0xFF0F172A)
val SelnoVikSurfaceDark = Color(0xFF1E293B)
val SelnoVikOnSurfaceDark = Color(0xFFF1F5F9)
val SelnoVikOnSurfaceVariantDark = Color(0xFF94A3B8)
val SelnoVikOutlineDark = Color(0xFF64748B)

val SelnoVikErrorDark = Color(0xFFF87171)

/** Convenience accessors for the light palette. */
val SelnoVikPrimary: Color get() = SelnoVikPrimaryLight
/**
 * These getters always return the light constants, whatever theme is active. Code that reads them
 * gets light colors even in dark mode, unlike MaterialTheme.colorScheme, which follows the
 * selected scheme.
 */
val SelnoVikOnPrimary: Color get() = SelnoVikOnPrimaryLight
val SelnoVikPrimaryContainer: Color get() = SelnoVikPrimaryContainerLight
val SelnoVikOnPrimaryContainer: Color get() = SelnoVikOnPrimaryContainerLight
val SelnoVikBackground: Color get() = SelnoVikBackgroundLight
val SelnoVikSurface: Color get() = SelnoVikSurfaceLight
val SelnoVikError: Color get() = SelnoVikErrorLight
