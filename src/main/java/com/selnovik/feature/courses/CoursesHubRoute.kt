/*
 * Renders the courses tab in two layers. CoursesHubRoute collects the explore and my-courses view
 * models' states, routes their errors to a shared snackbar or leaves them for inline display, and
 * passes state plus callbacks to CoursesHubScreen, which holds no view model. The screen keeps the
 * selected tab and composes either ExploreTab or MineTab. ExploreTab offers search, an optional
 * free/paid filter, pull-to-refresh and paging near the list end. MineTab shows a login prompt
 * when signed out, and otherwise a status filter and the enrolled courses. All text comes from
 * L10n in the explore state's language.
 */
package com.selnovik.feature.courses

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.EmptyStateContent
import com.selnovik.feature.courses.model.CourseFeedTab
import com.selnovik.feature.courses.model.CourseSummary
import com.selnovik.feature.courses.model.CourseTypeFilter
import com.selnovik.feature.courses.model.EnrolledCourse

/**
 * The courses tab: the catalog (Explore) and the signed-in student's courses (Mine).
 */
@Composable
fun CoursesHubRoute(
    onOpenCourse: (String) -> Unit,
    onResume: (Long) -> Unit,
    onOpenPendingTests: () -> Unit,
    onRequestLogin: () -> Unit,
    exploreViewModel: ExploreCatalogViewModel = hiltViewModel(),
    myCoursesViewModel: MyCoursesViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so the view models' flows are not
    // read in the background.
    val explore by exploreViewModel.uiState.collectAsStateWithLifecycle()
    val mine by myCoursesViewModel.uiState.collectAsStateWithLifecycle()
    // One host serves both tabs, so messages from either tab wait their turn in the same place.
    val snackbarHostState = remember { SnackbarHostState() }
    // Errors that arrive while a list is shown go to the snackbar; an empty list shows them inline.
    LaunchedEffect(explore.errorMessage) {
        // The effect restarts only when the message changes. An error left in state while the list
        // was empty is therefore not moved to the snackbar if items arrive later with the same
        // message.
        val message = explore.errorMessage ?: return@LaunchedEffect
        if (explore.items.isNotEmpty()) {
            snackbarHostState.showSnackbar(message)
            // showSnackbar suspends until the snackbar is dismissed or times out, so the error is
            // cleared only after it has been shown. With an empty list, the error is never
            // consumed here and stays for the inline error state.
            exploreViewModel.consumeError()
        }
    }
    LaunchedEffect(mine.errorMessage) {
        val message = mine.errorMessage ?: return@LaunchedEffect
        // Same rule as above, tested against the full course list rather than the filtered one.
        if (mine.courses.isNotEmpty()) {
            snackbarHostState.showSnackbar(message)
            myCoursesViewModel.consumeError()
        }
    }
    // CoursesHubScreen takes state and callbacks only; both view models stay in this route.
    CoursesHubScreen(
        explore = explore,
        mine = mine,
        snackbarHostState = snackbarHostState,
        onSearchChange = exploreViewModel::onSearchChange,
        onTypeFilter = exploreViewModel::setTypeFilter,
        onRefreshExplore = exploreViewModel::refresh,
        onLoadMore = exploreViewModel::loadMore,
        onStatusFilter = myCoursesViewModel::setStatusFilter,
        onRefreshMine = myCoursesViewModel::refresh,
        onOpenCourse = onOpenCourse,
        onResume = onResume,
        onOpenPendingTests = onOpenPendingTests,
        onRequestLogin = onRequestLogin,
    )
}

/**
 * Stateless apart from the selected tab. Everything else arrives as parameters, and every user
 * action leaves through a callback.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CoursesHubScreen(
    explore: ExploreCatalogUiState,
    mine: MyCoursesUiState,
    snackbarHostState: SnackbarHostState,
    onSearchChange: (String) -> Unit,
    onTypeFilter: (CourseTypeFilter) -> Unit,
    onRefreshExplore: () -> Unit,
    onLoadMore: () -> Unit,
    onStatusFilter: (MyCoursesStatusFilter) -> Unit,
    onRefreshMine: () -> Unit,
    onOpenCourse: (String) -> Unit,
    onResume: (Long) -> Unit,
    onOpenPendingTests: () -> Unit,
    onRequestLogin: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The explore state's language labels both tabs, including MineTab, which receives it as a
    // parameter.
    val language = explore.language
    // Saved across configuration changes and process recreation through saved instance state; it
    // starts on Explore.
    var tab by rememberSaveable { mutableStateOf(CourseFeedTab.Explore) }
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(L10n.text(L10nKey.courses, language)) },
                actions = {
                    if (mine.isAuthenticated) {
                        // Shown only to signed-in users, as judged by the my-courses state.
                        TextButton(onClick = onOpenPendingTests) {
                            Text(L10n.text(L10nKey.pendingTests, language))
                        }
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // The selected index is the enum ordinal. It matches the tab order because the loop
            // below walks the same entries list.
            TabRow(selectedTabIndex = tab.ordinal) {
                // Explore gets the explore label; every other entry is labelled mine.
                CourseFeedTab.entries.forEach { entry ->
                    Tab(
                        selected = tab == entry,
                        onClick = { tab = entry },
                        text = {
                            Text(
                                L10n.text(
                                    if (entry == CourseFeedTab.Explore) L10nKey.explore else L10nKey.mine,
                                    language,
                                )
                            )
                        },
                    )
                }
            }
            // Only the selected tab is composed. Switching away drops that tab's remembered state,
            // such as the catalog scroll position, and re-entering Mine runs its refresh effect
            // again.
            when (tab) {
                CourseFeedTab.Explore -> ExploreTab(
                    state = explore,
                    onSearchChange = onSearchChange,
                    onTypeFilter = onTypeFilter,
                    onRefresh = onRefreshExplore,
                    onLoadMore = onLoadMore,
                    onOpenCourse = onOpenCourse,
                )
                CourseFeedTab.Mine -> MineTab(
                    state = mine,
                    language = language,
                    onStatusFilter = onStatusFilter,
                    onRefresh = onRefreshMine,
                    onResume = onResume,
                    onRequestLogin = onRequestLogin,
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ExploreTab(
    state: ExploreCatalogUiState,
    onSearchChange: (String) -> Unit,
    onTypeFilter: (CourseTypeFilter) -> Unit,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onOpenCourse: (String) -> Unit,
) {
    val language = state.language
    // Remembered inside this tab, so it lives only while Explore is selected.
    val listState = rememberLazyListState()
    // Asks for the next page when the last three rows come into view.
    LaunchedEffect(listState, state.items.size) {
        // With no visible rows, the index falls back to 0. Example: with 20 items and a last
        // visible index of 17, 17 >= 17, so onLoadMore runs. Each further distinct index in that
        // range calls it again, and the key on items.size restarts collection after a page
        // arrives.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
            .collect { last -> if (state.items.isNotEmpty() && last >= state.items.size - 3) onLoadMore() }
    }
    Column(Modifier.fillMaxSize()) {
        // The field shows state.searchQuery, so each keystroke must round-trip through
        // onSearchChange before the field updates.
        OutlinedTextField(
            value = state.searchQuery,
            onValueChange = onSearchChange,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            singleLine = true,
            leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
            placeholder = { Text(L10n.text(L10nKey.searchCourses, language)) },
        )
        // Free/paid filtering only means something while courses can be bought.
        if (state.paymentsEnabled) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // One chip per CourseTypeFilter entry, selected when it equals the state's filter;
                // the when below must cover every entry.
                CourseTypeFilter.entries.forEach { filter ->
                    FilterChip(
                        selected = state.typeFilter == filter,
                        onClick = { onTypeFilter(filter) },
                        label = {
                            Text(
                                L10n.text(
                                    when (filter) {
                                        CourseTypeFilter.All -> L10nKey.all
                                        CourseTypeFilter.Free -> L10nKey.free
                                        CourseTypeFilter.Paid -> L10nKey.paid
                                    },
                                    language,
                                )
                            )
                        },
                    )
                }
            }
        }
        // Wraps every content state, so the refresh indicator follows isRefreshing whichever
        // branch is shown.
        PullToRefreshBox(
            isRefreshing = state.isRefreshing,
            onRefresh = onRefresh,
            modifier = Modifier.fillMaxSize(),
        ) {
            // Branch order matters. Loading hides any items. An error replaces the list only when
            // nothing is loaded, since with items the route shows it in the snackbar. An empty
            // list without an error shows the empty state.
            when {
                state.isLoading -> CenteredProgress()
                state.items.isEmpty() && state.errorMessage != null -> EmptyStateContent(
                    title = L10n.text(L10nKey.loadCoursesFailed, language),
                    message = state.errorMessage,
                    action = { Button(onClick = onRefresh) { Text(L10n.text(L10nKey.retry, language)) } },
                )
                // A non-blank query picks the no-match texts, so an empty search result reads
                // differently from an empty catalog.
                state.items.isEmpty() -> EmptyStateContent(
                    title = L10n.text(
                        if (state.searchQuery.isNotBlank()) L10nKey.noCourseMatch else L10nKey.noCourses,
                        language,
                    ),
                    message = L10n.text(
                        if (state.searchQuery.isNotBlank()) L10nKey.noCourseMatchHint else L10nKey.noCoursesHint,
                        language,
                    ),
                )
                else -> LazyColumn(
                    state = listState,
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Rows are keyed by courseId, which must be unique across all loaded pages, as
                    // LazyColumn requires. Tapping opens the course by its slug, not its id.
                    items(state.items, key = { it.courseId }) { course ->
                        CourseSummaryCard(course, language) { onOpenCourse(course.slug) }
                    }
                    // The spinner row is an extra list item, so the last visible index can equal
                    // items.size while it shows.
                    if (state.isLoadingMore) item {
                        Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun CourseSummaryCard(course: CourseSummary, language: AppLanguage, onClick: () -> Unit) {
    // The whole card is the tap target. It is padded outside the clickable area, so the horizontal
    // margin does not react to taps.
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).clickable(onClick = onClick),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The category appears only when it is non-null. The summary below also requires
            // non-blank text and is cut to two lines.
            course.categoryName?.let {
                Text(it, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
            }
            // The title is always shown, without a line limit, unlike the two-line summary.
            Text(course.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            course.summary?.takeIf { it.isNotBlank() }?.let {
                Text(it, style = MaterialTheme.typography.bodyMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // Free courses take the tertiary colour and others the primary colour; the price
                // text comes ready-made from the model as displayPrice.
                Text(
                    course.displayPrice,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                    color = if (course.isFree) MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.primary,
                )
                // totalEnrolled fills the learnersCount placeholder, formatted with the language's
                // locale.
                Text(
                    L10n.format(L10nKey.learnersCount, language, course.totalEnrolled),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MineTab(
    state: MyCoursesUiState,
    language: AppLanguage,
    onStatusFilter: (MyCoursesStatusFilter) -> Unit,
    onRefresh: () -> Unit,
    onResume: (Long) -> Unit,
    onRequestLogin: () -> Unit,
) {
    // Signed-out users see only a login prompt. The early return also skips the refresh effect, so
    // nothing is fetched.
    if (!state.isAuthenticated) {
        EmptyStateContent(
            title = L10n.text(L10nKey.loginMineTitle, language),
            message = L10n.text(L10nKey.loginMineMessage, language),
            action = { Button(onClick = onRequestLogin) { Text(L10n.text(L10nKey.login, language)) } },
        )
        return
    }
    // Enrolments and trials are made on a course's detail, so the list is fetched again each time
    // this tab comes on screen.
    LaunchedEffect(Unit) { onRefresh() }
    Column(Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Picking a chip calls onStatusFilter; the list below reads state.visibleCourses, not
            // the full list.
            MyCoursesStatusFilter.entries.forEach { filter ->
                FilterChip(
                    selected = state.statusFilter == filter,
                    onClick = { onStatusFilter(filter) },
                    label = {
                        Text(
                            L10n.text(
                                when (filter) {
                                    MyCoursesStatusFilter.All -> L10nKey.all
                                    MyCoursesStatusFilter.InProgress -> L10nKey.inProgress
                                    MyCoursesStatusFilter.Completed -> L10nKey.completed
                                },
                                language,
                            )
                        )
                    },
                )
            }
        }
        PullToRefreshBox(
            isRefreshing = state.isRefreshing,
            onRefresh = onRefresh,
            modifier = Modifier.fillMaxSize(),
        ) {
            // visible drives the empty and list branches, while the error check uses the full
            // courses list. Example: three courses, all in progress, with Completed selected give
            // an empty visible list and the noneCompleted title, not an error.
            val visible = state.visibleCourses
            when {
                state.isLoading -> CenteredProgress()
                // An error replaces the content only when no courses are loaded; otherwise the
                // route moves it to the snackbar.
                state.courses.isEmpty() && state.errorMessage != null -> EmptyStateContent(
                    title = L10n.text(L10nKey.loadCoursesFailed, language),
                    message = state.errorMessage,
                    action = { Button(onClick = onRefresh) { Text(L10n.text(L10nKey.retry, language)) } },
                )
                // In a list, so the empty state can be pulled to refresh too.
                visible.isEmpty() -> LazyColumn(Modifier.fillMaxSize()) {
                    item {
                        // fillParentMaxSize makes the single item as tall as the list viewport, so
                        // the empty state spans the whole area that can be pulled.
                        EmptyStateContent(
                            title = L10n.text(
                                when (state.statusFilter) {
                                    MyCoursesStatusFilter.All -> L10nKey.notEnrolled
                                    MyCoursesStatusFilter.InProgress -> L10nKey.noInProgress
                                    MyCoursesStatusFilter.Completed -> L10nKey.noneCompleted
                                },
                                language,
                            ),
                            message = L10n.text(L10nKey.exploreCoursesHint, language),
                            modifier = Modifier.fillParentMaxSize(),
                        )
                    }
                }
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Rows are keyed by enrollmentId, while a tap passes courseId to onResume.
                    items(visible, key = { it.enrollmentId }) { course ->
                        EnrolledCourseCard(course, language) { onResume(course.courseId) }
                    }
                }
            }
        }
    }
}

@Composable
private fun EnrolledCourseCard(course: EnrolledCourse, language: AppLanguage, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).clickable(onClick = onClick),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(course.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            // progressPercent is on a 0 to 100 scale; for example, 45 becomes 0.45 of the bar.
            LinearProgressIndicator(
                progress = { course.progressPercent / 100f },
                modifier = Modifier.fillMaxWidth(),
            )
            // The left side shows the percentage through percentDone, the right side the
            // completion label.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(
                    L10n.format(L10nKey.percentDone, language, course.progressPercent),
                    style = MaterialTheme.typography.bodySmall,
                )
                // Completed courses read completed; others show the continue label.
                Text(
                    L10n.text(if (course.completed) L10nKey.completed else L10nKey.continueCourse, language),
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}

@Composable
internal fun CenteredProgress(modifier: Modifier = Modifier) {
    // Fills the space it is given and centres the spinner; both tabs use it for the initial load.
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}
