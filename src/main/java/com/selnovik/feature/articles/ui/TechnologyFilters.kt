/*
 * Draws a two-level technology filter. The first row holds an "All" chip and the root category
 * chips, and it scrolls sideways. When the selected slug lies within a root that has children, an
 * indented second row shows those children beside a thin vertical guide line. The caller owns the
 * selection: this code only reads selectedSlug and reports taps through onSelect, and a tap on
 * "All" sends null. Root chips get their colors from selection state, and child chips get theirs
 * from categoryBadgeTone.
 */
package com.selnovik.feature.articles.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.articles.model.ArticleCategory

@Composable
fun TechnologyFilters(
    categories: List<ArticleCategory>,
    selectedSlug: String?,
    language: AppLanguage,
    onSelect: (String?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // ifEmpty runs its lambda only when categories is empty, so any non-empty list from the caller
    // is used as given. The built-in entry with slug "others" takes its label from L10n in the
    // current language, and the other entries keep their fixed names.
    val roots = categories.ifEmpty {
        fallbackTechnologyGroups.map { (slug, name) ->
            ArticleCategory(slug, if (slug == "others") L10n.text(L10nKey.otherCategory, language) else name)
        }
    }
    // The root that is selected itself or contains the selected child
    val activeRoot = roots.firstOrNull { it.slug == selectedSlug || it.children.any { child -> child.slug == selectedSlug } }
    // If nothing matches, for example when selectedSlug is null or unknown, activeRoot is null and
    // no child row is drawn. If a slug occurs under two roots, firstOrNull takes the first one.
    val activeChildren = activeRoot?.children.orEmpty()

    Column(
        modifier = modifier.padding(vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The padding comes after horizontalScroll, so the 16dp inset scrolls with the chips and
        // is not a fixed margin.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This chip is highlighted only when selectedSlug is null, so it is never lit at the
            // same time as a root or child chip.
            ArticleFilterChip(
                label = L10n.text(L10nKey.all, language),
                selected = selectedSlug == null,
                child = false,
                onClick = { onSelect(null) },
            )
            // A root is highlighted when it is selected itself and also when one of its children
            // is selected, so picking a child keeps its parent marked.
            roots.forEach { category ->
                ArticleFilterChip(
                    label = category.name,
                    selected = category.slug == selectedSlug || category.slug == activeRoot?.slug,
                    child = false,
                    onClick = { onSelect(category.slug) },
                )
            }
        }

        // The child row appears only when activeRoot exists and has at least one child.
        if (activeChildren.isNotEmpty()) {
            Box(
                Modifier
                    .padding(start = 16.dp)
                    .height(28.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                // This is a 2dp rounded bar, vertically centered and inset 4dp at the top and
                // bottom, that marks the children as part of the parent row. The 12dp start
                // padding on the Row below keeps the chips clear of it.
                Box(
                    Modifier
                        .align(Alignment.CenterStart)
                        .padding(vertical = 4.dp)
                        .width(2.dp)
                        .fillMaxHeight()
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.35f)),
                )
                // This row has its own scroll state, separate from the root row's.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(start = 12.dp, end = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    activeChildren.forEach { child ->
                        ArticleFilterChip(
                            label = child.name,
                            selected = child.slug == selectedSlug,
                            child = true,
                            onClick = { onSelect(child.slug) },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun ArticleFilterChip(
    label: String,
    selected: Boolean,
    child: Boolean,
    onClick: () -> Unit,
) {
    val darkTheme = isSystemInDarkTheme()
    // Only child chips get a tone, and it depends on both the label and the theme. Root chips get
    // null and fall through to the selection-based branches.
    val childTone = if (child) categoryBadgeTone(label, darkTheme) else null
    val chipShape = RoundedCornerShape(if (child) 8.dp else 10.dp)
    // The tone takes priority over selection, so a selected child chip keeps its tone's fill and
    // text color. For a child chip, selection shows only through the border.
    val container = when {
        childTone != null -> childTone.container
        selected -> MaterialTheme.colorScheme.primary
        darkTheme -> Color.White.copy(alpha = 0.06f)
        else -> Color.Black.copy(alpha = 0.04f)
    }
    val content = when {
        childTone != null -> childTone.content
        selected -> Color.White
        else -> MaterialTheme.colorScheme.onSurfaceVariant
    }
    // Root chips always have a transparent border. A selected child chip has a 1.5dp border in its
    // tone's content color, and an unselected one has a 1dp border in the outline color.
    val stroke = when {
        childTone == null -> Color.Transparent
        selected -> childTone.content
        else -> childTone.outline
    }
    // Unselected root chips are dimmed to 42%, and alpha applies to the whole box, text included.
    // Child chips always stay fully opaque.
    val alpha = when {
        child -> 1f
        selected -> 1f
        else -> 0.42f
    }

    // clip comes before background and clickable, so the fill and the touch ripple follow the
    // rounded shape. padding comes last, so it insets only the label and still lies inside the
    // clickable area.
    Box(
        modifier = Modifier
            .alpha(alpha)
            .height(if (child) 28.dp else 32.dp)
            .clip(chipShape)
            .background(container)
            .border(
                width = if (child && selected) 1.5.dp else 1.dp,
                color = stroke,
                shape = chipShape,
            )
            .clickable(onClick = onClick)
            .padding(horizontal = if (child) 10.dp else 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Long labels stay on one line and end in an ellipsis.
        Text(
            text = label,
            color = content,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * These slug and name pairs are used only when the caller passes no categories. The name for
 * "others" is replaced by localized text before it is shown.
 */
private val fallbackTechnologyGroups = listOf(
    "java-core" to "Java Core",
    "spring-boot" to "Spring Boot",
    "microservices" to "Microservices",
    "database" to "Database",
    "devops" to "DevOps",
    "nosql" to "NoSQL",
    "others" to "Khác",
)
