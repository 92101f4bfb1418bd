/*
 * Packages openCoursesTab as a no-argument function object that holds the nav controller and both
 * courses state holders and forwards them on every call.
 */
package com.selnovik.student.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

internal class OpenCoursesTabAction(
    private val navController: NavHostController,
    private val coursesDeepLink: MutableState<String?>,
    private val coursesShowHub: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        openCoursesTab(navController, coursesDeepLink, coursesShowHub)
    }
}
