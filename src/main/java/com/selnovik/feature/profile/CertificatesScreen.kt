/*
 * Shows the signed-in user's earned certificates as decorated cards, with a loading, error or
 * empty state when there are none to show. CertificatesRoute collects uiState and language from
 * the view model and passes them, with reload as the retry action, to CertificatesScreen.
 * CertificatesScreen picks one branch per recomposition in a fixed order: loading, error, empty,
 * then the list. Each card's view and share buttons start an Android intent through
 * openCertificate or shareCertificate. These return a localized message only when no app can
 * handle the intent, and that message goes into openError, which a LaunchedEffect shows as a
 * snackbar and then clears.
 */
package com.selnovik.feature.profile

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.ButtonLabel
import com.selnovik.core.design.component.EmptyStateContent
import com.selnovik.core.design.component.SelnoVikLogo
import com.selnovik.feature.profile.model.UserCertificate

/**
 * Fixed certificate palette; these colors are not read from MaterialTheme, so cards and the
 * empty-state mock keep the same paper-and-gold look whatever the app theme is.
 */
private val CertPaper = Color(0xFFFFFDFB)
private val CertGoldDeep = Color(0xFF9A7A3E)
private val CertGoldLight = Color(0xFFD4B87A)
private val CertNavy = Color(0xFF1B2D45)
private val CertNavySoft = Color(0xFF2A3F5C)
private val CertInk = Color(0xFF3D3632)
private val CertMuted = Color(0xFF6F6A65)
private val CertSoft = Color(0xFF8B8680)
private val CertCodeBg = Color(0xFFF7F3EC)
private val CertCodeText = Color(0xFF556070)

/**
 * Stateful entry point. It owns the view model and turns its flows into Compose state, so
 * CertificatesScreen only receives plain values and callbacks.
 */
@Composable
fun CertificatesRoute(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CertificatesViewModel = hiltViewModel()
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. Both
    // values recompose the screen whenever their flows emit.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()

    CertificatesScreen(
        uiState = uiState,
        language = language,
        onBack = onBack,
        onRetry = viewModel::reload,
        modifier = modifier
    )
}

/**
 * The opt-in is needed because TopAppBar with expandedHeight is marked experimental in Material3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CertificatesScreen(
    uiState: CertificatesUiState,
    language: AppLanguage,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    // Holds at most one pending snackbar message. Card callbacks write it: null after a successful
    // intent, text after a failed one.
    var openError by remember { mutableStateOf<String?>(null) }
    // Keyed on openError, so each new non-null message restarts the effect. showSnackbar suspends
    // until the snackbar is dismissed or times out, and openError is reset to null afterwards so
    // that the same message can be shown again. If a different message arrives first, the key
    // change cancels the running effect and its snackbar, and the new message is shown.
    LaunchedEffect(openError) {
        openError?.let {
            snackbarHostState.showSnackbar(it)
            openError = null
        }
    }

    // contentWindowInsets is zero because the top bar already pads for the status bar.
    // innerPadding therefore covers only the bar itself.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(L10n.text(L10nKey.certificates, language)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, L10n.text(L10nKey.back, language))
                    }
                },
                expandedHeight = 48.dp,
                windowInsets = WindowInsets.statusBars,
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background
                )
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { innerPadding ->
        when {
            // Branch order matters: loading wins even if an error or old certificates are present.
            // Error is checked before emptiness, so a failed load with an empty list shows the
            // retry UI, not the "no certificate" state.
            uiState.isLoading -> {
                Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }

            uiState.errorMessage != null -> {
                // The elvis fallback shows the generic requestFailed text only if errorMessage
                // reads null at this point. The branch was entered because it was non-null.
                EmptyStateContent(
                    title = L10n.text(L10nKey.loadFailed, language),
                    message = uiState.errorMessage
                        ?: L10n.text(L10nKey.requestFailed, language),
                    modifier = Modifier.padding(innerPadding),
                    action = {
                        Button(onClick = onRetry) { Text(L10n.text(L10nKey.retry, language)) }
                    }
                )
            }

            uiState.certificates.isEmpty() -> {
                EmptyCertificates(
                    language = language,
                    modifier = Modifier.padding(innerPadding)
                )
            }

            else -> {
                // The list is shown only when certificates is non-empty. Insets come from
                // innerPadding, and contentPadding adds 16dp sides and 12dp ends inside the
                // scrollable area.
                LazyColumn(
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                ) {
                    // The fixed key "intro" shares one key space with the certificate ids.
                    // LazyColumn rejects duplicate keys, so no certificate id may equal "intro"
                    // and ids must be unique.
                    item(key = "intro") {
                        Text(
                            text = L10n.text(L10nKey.certificatesEarnedHint, language),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    // Each card captures its own certificate. The view and share results overwrite
                    // openError directly, so a success after an unshown failure replaces that
                    // message with null.
                    items(uiState.certificates, key = UserCertificate::id) { certificate ->
                        CertificateCard(
                            certificate = certificate,
                            language = language,
                            onView = {
                                openError = openCertificate(context, certificate.certUrl, language)
                            },
                            onShare = {
                                openError = shareCertificate(context, certificate, language)
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Empty state: a faded mock certificate with placeholder name and course lines and a dashed gold
 * border, followed by a title and a hint below it.
 */
@Composable
private fun EmptyCertificates(language: AppLanguage, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The same shape goes to clip and dashedBorder, so the dashed corners follow the clipped
        // paper background.
        val shape = RoundedCornerShape(14.dp)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(CertPaper)
                .dashedBorder(CertGoldDeep.copy(alpha = 0.7f), shape),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 22.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Reduced alpha on the logo and texts makes the mock read as a placeholder next to
                // the full-opacity cards in the list.
                SelnoVikLogo(
                    logoSize = 36.dp,
                    modifier = Modifier.alpha(0.45f)
                )
                Text(
                    text = L10n.text(L10nKey.certificateBanner, language),
                    modifier = Modifier.padding(top = 12.dp),
                    color = CertNavy.copy(alpha = 0.45f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = 0.6.sp,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = L10n.text(L10nKey.yourName, language),
                    modifier = Modifier.padding(top = 14.dp),
                    color = CertInk.copy(alpha = 0.35f),
                    fontFamily = FontFamily.Serif,
                    fontWeight = FontWeight.Bold,
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = L10n.text(L10nKey.yourCourse, language),
                    modifier = Modifier.padding(top = 6.dp),
                    color = CertNavySoft.copy(alpha = 0.4f),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
            }
        }
        Text(
            text = L10n.text(L10nKey.noCertificate, language),
            modifier = Modifier.padding(top = 20.dp),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
        Text(
            text = L10n.text(L10nKey.certificateEmptyHint, language),
            modifier = Modifier.padding(top = 6.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Draws the content first and the border after it, so the dashes sit on top of the background. The
 * rectangle is inset by half the stroke because a stroke is centered on its path. For example, 1dp
 * at density 3 gives a 3px stroke, and the outline runs from 1.5px to width minus 1.5px, keeping
 * the whole stroke inside the bounds. Only the topStart corner size is read and used for all four
 * corners. The dash lengths of 14 on and 10 off are raw pixels, not dp, so they look shorter on
 * denser screens.
 */
private fun Modifier.dashedBorder(color: Color, shape: RoundedCornerShape): Modifier = drawWithContent {
    drawContent()
    val stroke = 1.dp.toPx()
    val half = stroke / 2f
    // CornerSize.toPx resolves the dp or percent corner against the current draw size and density.
    val radiusPx = with(shape.topStart) {
        toPx(size, this@drawWithContent)
    }
    drawRoundRect(
        color = color,
        topLeft = Offset(half, half),
        size = Size(size.width - stroke, size.height - stroke),
        cornerRadius = CornerRadius(radiusPx, radiusPx),
        style = Stroke(
            width = stroke,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(14f, 10f), 0f)
        )
    )
}

/**
 * Double frame: an outer 14dp-rounded Surface with a deep-gold 1dp border, a 6dp gap, then an
 * inner 10dp-rounded Surface with a light-gold border. Both layers use the same paper color, so
 * only the two lines separate them.
 */
@Composable
private fun CertificateCard(
    certificate: UserCertificate,
    language: AppLanguage,
    onView: () -> Unit,
    onShare: () -> Unit
) {
    val frameShape = RoundedCornerShape(14.dp)
    val innerShape = RoundedCornerShape(10.dp)
    // The border is drawn by a modifier placed before Surface, so it uses frameShape separately
    // from the Surface's own shape and clipping.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(width = 1.dp, color = CertGoldDeep, shape = frameShape),
        shape = frameShape,
        color = CertPaper
    ) {
        Box(
            modifier = Modifier.padding(6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = innerShape,
                color = CertPaper,
                border = BorderStroke(1.dp, CertGoldLight)
            ) {
                CertificateCardContent(
                    language = language,
                    certificate = certificate,
                    onView = onView,
                    onShare = onShare
                )
            }
        }
    }
}

@Composable
private fun CertificateCardContent(
    language: AppLanguage,
    certificate: UserCertificate,
    onView: () -> Unit,
    onShare: () -> Unit
) {
    // The watermark is declared before the Column inside the Box, so it is drawn underneath the
    // text. At alpha 0.08 and 180dp, centered, it may be larger than the card and is then cut by
    // the Surface's clip.
    Box {
        // Faint watermark logo behind the certificate text
        SelnoVikLogo(
            modifier = Modifier
                .align(Alignment.Center)
                .alpha(0.08f),
            logoSize = 180.dp
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 18.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SelnoVikLogo(logoSize = 36.dp)

            Text(
                text = L10n.text(L10nKey.certificateBanner, language),
                modifier = Modifier.padding(top = 12.dp),
                color = CertNavy,
                fontSize = 12.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = 0.6.sp,
                textAlign = TextAlign.Center
            )
            Text(
                text = L10n.text(L10nKey.certificateAwardedTo, language),
                modifier = Modifier.padding(top = 14.dp),
                color = CertMuted,
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.8.sp,
                textAlign = TextAlign.Center
            )
            Text(
                text = certificate.studentName,
                modifier = Modifier.padding(top = 4.dp),
                color = CertInk,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Serif,
                textAlign = TextAlign.Center
            )
            Text(
                text = L10n.text(L10nKey.completedCourseLine, language),
                modifier = Modifier.padding(top = 6.dp),
                color = CertSoft,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
            Text(
                text = certificate.courseTitle,
                modifier = Modifier.padding(top = 2.dp),
                color = CertNavySoft,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // The issued date shows as day/month/year when issuedAt parses. Otherwise the raw
            // string is shown (see formatIssuedDate).
            Text(
                text = formatIssuedDate(certificate.issuedAt),
                modifier = Modifier.padding(top = 12.dp),
                color = CertMuted,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
            // The code is inserted through a localized format string. The chained modifiers draw a
            // 6dp-rounded tinted chip, with the second padding acting as inner padding around the
            // text.
            Text(
                text = L10n.format(L10nKey.certCode, language, certificate.certCode),
                modifier = Modifier
                    .padding(top = 8.dp)
                    .background(CertCodeBg, RoundedCornerShape(6.dp))
                    .border(1.dp, CertGoldDeep.copy(alpha = 0.42f), RoundedCornerShape(6.dp))
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                color = CertCodeText,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )

            // Both buttons take weight 1f, so they split the row width minus the 8dp gap equally,
            // at a fixed 40dp height.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                Button(
                    onClick = onView,
                    modifier = Modifier
                        .weight(1f)
                        .height(40.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = CertNavy,
                        contentColor = CertPaper
                    ),
                    contentPadding = PaddingValues(horizontal = 8.dp)
                ) {
                    ViewButtonContent(language = language)
                }
                OutlinedButton(
                    onClick = onShare,
                    modifier = Modifier
                        .weight(1f)
                        .height(40.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = CertNavy
                    ),
                    border = BorderStroke(1.dp, CertGoldDeep),
                    contentPadding = PaddingValues(horizontal = 8.dp)
                ) {
                    ShareButtonContent(language = language)
                }
            }
        }
    }
}

/**
 * Label of the certificate's view button: an eye icon and the localized "view certificate" text.
 */
@Composable
private fun ViewButtonContent(language: AppLanguage) {
    ButtonLabel(text = L10n.text(L10nKey.viewCertificate, language), icon = Icons.Filled.Visibility)
}

/**
 * Label of the certificate's share button: a share icon and the localized "share" text.
 */
@Composable
private fun ShareButtonContent(language: AppLanguage) {
    ButtonLabel(text = L10n.text(L10nKey.share, language), icon = Icons.Filled.Share)
}

/**
 * Returns null when an activity was started. It returns the localized cannotOpenCertificate text
 * when no app handles ACTION_VIEW for the URI. Uri.parse does not validate certUrl, so a malformed
 * URL only surfaces as an unresolvable intent. Only ActivityNotFoundException is caught; anything
 * else thrown by startActivity reaches the click handler.
 */
private fun openCertificate(
    context: Context,
    certUrl: String,
    language: AppLanguage
): String? = try {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(certUrl)))
    null
} catch (e: ActivityNotFoundException) {
    L10n.text(L10nKey.cannotOpenCertificate, language)
}

private fun shareCertificate(
    context: Context,
    certificate: UserCertificate,
    language: AppLanguage
): String? = try {
    // Plain-text share: the course title goes in the subject and the certificate URL is the body
    // text, so the receiving app gets the link, not a file.
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT, certificate.courseTitle)
        putExtra(Intent.EXTRA_TEXT, certificate.certUrl)
    }
    // Wrapping in a chooser shows an app picker each time, with the localized "share" title. The
    // return contract matches openCertificate: null on success, the cannotShareCertificate text on
    // ActivityNotFoundException.
    context.startActivity(Intent.createChooser(intent, L10n.text(L10nKey.share, language)))
    null
} catch (e: ActivityNotFoundException) {
    L10n.text(L10nKey.cannotShareCertificate, language)
}

/**
 * Tries a full ISO-8601 instant with a zone first and converts it to the device's default zone. A
 * timestamp near midnight UTC can therefore show the previous or next day depending on where the
 * device is. The return inside runCatching leaves formatIssuedDate directly because runCatching is
 * inline. Any parse failure is swallowed and handled by the fallback below.
 */
private fun formatIssuedDate(issuedAt: String): String {
    runCatching {
        val date = java.time.Instant
            .parse(issuedAt)
            .atZone(java.time.ZoneId.systemDefault())
            .toLocalDate()
        // Zero-padded day/month/year. String.format uses the default locale, which may change the
        // digit characters.
        return "%02d/%02d/%04d".format(date.dayOfMonth, date.monthValue, date.year)
    }
    // The fallback handles strings that Instant.parse rejects, such as a date without a time or
    // offset. It takes the first 10 characters and, if they split into three dash-separated parts
    // with a 4-character first part, swaps them into day/month/year order without checking that
    // they are digits. Anything else is returned unchanged.
    val parts = issuedAt.take(10).split("-")
    if (parts.size == 3 && parts[0].length == 4) {
        return "${parts[2]}/${parts[1]}/${parts[0]}"
    }
    return issuedAt
}
