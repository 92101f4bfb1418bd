/*
 * Packages openArticlesTab as a function object taking a HomePostKind, holding the nav controller
 * and the shared articles tab name state it forwards.
 */
package com.selnovik.student.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.selnovik.feature.home.model.HomePostKind

internal class OpenArticlesTabAction(
    private val navController: NavHostController,
    private val articlesTabName: MutableState<String?>,
) : (HomePostKind) -> Unit {
    override fun invoke(postKind: HomePostKind) {
        openArticlesTab(navController, articlesTabName, postKind)
    }
}
