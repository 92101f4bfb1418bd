/*
 * Holds state shared by the auth screens: the store's content language and a two-factor token kept
 * in memory until it is cleared.
 */
package com.selnovik.feature.auth

import androidx.lifecycle.ViewModel
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

class AuthFlowViewModel @Inject constructor(
    languageStore: ContentLanguageStore,
) : ViewModel() {
    val language: StateFlow<AppLanguage> = languageStore.language

    private var twoFaToken: String? = null

    fun setTwoFaToken(token: String) {
        twoFaToken = token
    }

    /**
     * An unset or cleared token reads as an empty string.
     */
    fun peekTwoFaToken(): String = twoFaToken.orEmpty()

    fun clearTwoFaToken() {
        twoFaToken = null
    }
}
