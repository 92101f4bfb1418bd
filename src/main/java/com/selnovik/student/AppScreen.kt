package com.selnovik.student

// Top-level screen routing is driven by SDK readiness, the minimum splash time and once-only flags.
//   1. SDK not ready yet (or min-splash-time not reached)        → Splash
//   2. Ready + language not chosen + onboarding not seen          → Language (brand-new install)
//   3. Ready + language chosen + onboarding not seen              → Onboarding
//   4. Ready + onboarding seen                                    → Main app
enum class AppScreen { Splash, Language, Onboarding, Main }
