/*
 * Certificates screen state, starting as loading with an empty list and no error.
 */
package com.selnovik.feature.profile

import com.selnovik.feature.profile.model.UserCertificate

data class CertificatesUiState(
    val isLoading: Boolean = true,
    val certificates: List<UserCertificate> = emptyList(),
    val errorMessage: String? = null
)
