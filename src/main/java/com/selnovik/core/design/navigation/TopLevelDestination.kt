/*
 * Defines the fixed set of top-level navigation entries. Each entry pairs a route string and a
 * Vietnamese label with a filled icon for the selected state and an outlined icon for the
 * unselected state.
 */
package com.selnovik.core.design.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Article
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.automirrored.outlined.Article
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.School
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Các mục điều hướng chính.
 */
enum class TopLevelDestination(
    val route: String,
    val label: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
) {
    /**
     * Declaration order is the ordinal order, so iterating the entries yields Home first and
     * Profile last. Keep the route strings distinct so that each entry can be told apart by its
     * route.
     */
    Home("home", "Trang chủ", Icons.Filled.Home, Icons.Outlined.Home),
    /**
     * Article and Chat use the auto-mirrored icon variants, which flip in right-to-left layouts;
     * the other icons do not flip.
     */
    Articles("articles", "Bài viết", Icons.AutoMirrored.Filled.Article, Icons.AutoMirrored.Outlined.Article),
    Courses("courses", "Khóa học", Icons.Filled.School, Icons.Outlined.School),
    Messages("messages", "Tin nhắn", Icons.AutoMirrored.Filled.Chat, Icons.AutoMirrored.Outlined.Chat),
    Profile("profile", "Tôi", Icons.Filled.Person, Icons.Outlined.Person),
}
