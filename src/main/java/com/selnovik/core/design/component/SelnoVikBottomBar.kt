/*
 * Draws one NavigationBarItem per destination in list order. Selection, label, icon and badge are
 * all decided from the destination's route string, and taps are reported back unchanged.
 */
package com.selnovik.core.design.component

import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.selnovik.core.design.navigation.TopLevelDestination

/**
 * The app's bottom tab bar. A destination whose route is in [unreadBadges] shows that count; a
 * label from [labels] replaces the destination's built-in one.
 */
@Composable
fun SelnoVikBottomBar(
    destinations: List<TopLevelDestination>,
    selectedRoute: String?,
    onDestinationClick: (TopLevelDestination) -> Unit,
    unreadBadges: Map<String, Int> = emptyMap(),
    labels: Map<String, String> = emptyMap(),
) {
    NavigationBar {
        // Selection is a plain route equality check; a null selectedRoute highlights no tab.
        destinations.forEach { destination ->
            val selected = selectedRoute == destination.route
            // The resolved label feeds both the visible text and the icon's content description,
            // so the two always match.
            val label = labels[destination.route] ?: destination.label
            NavigationBarItem(
                selected = selected,
                onClick = { onDestinationClick(destination) },
                icon = {
                    val icon = if (selected) destination.selectedIcon else destination.unselectedIcon
                    val count = unreadBadges[destination.route]
                    if (count != null) {
                        // Counts above 99 are capped in text, so 150 shows as 99+. A route mapped
                        // to 0 still gets a badge reading 0, since only a missing entry hides it.
                        BadgedBox(badge = { Badge { Text(if (count > 99) "99+" else count.toString()) } }) {
                            Icon(icon, contentDescription = label)
                        }
                    } else {
                        Icon(icon, contentDescription = label)
                    }
                },
                label = { Text(label) },
            )
        }
    }
}
