package com.selnovik.feature.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.SelnoVikLogo
import com.selnovik.feature.profile.model.UserCertificate

/**
 * Card body for one certificate. Fixed labels come from L10n for the given language, while the
 * student name, course title and code come from the certificate as they are.
 */
@Composable
private fun CertificateCardContent(
    language: AppLanguage,
    certificate: UserCertificate,
    onView: () -> Unit,
    onShare: () -> Unit
) {
    // Box draws its children in declaration order, so the watermark declared first sits under the
    // Column; moving it after the Column would paint it over the text.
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
            // This is the small header logo, separate from the 180dp watermark behind the card.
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
            // The issued date is formatted from issuedAt alone, so it does not follow the language
            // parameter.
            Text(
                text = formatIssuedDate(certificate.issuedAt),
                modifier = Modifier.padding(top = 12.dp),
                color = CertMuted,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
            // Modifier order matters here: the first padding is an outer margin, then background
            // and border fill the chip, and the last padding insets the code text inside it.
            // Swapping them would move the fill or the border.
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

            // Each button takes weight(1f), so they split the width left after the 8dp gap
            // equally, whatever their label lengths.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Horizontal content padding is cut to 8dp so the labels have more room in a
                // half-width button; the fixed 40dp height keeps both buttons the same height.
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
