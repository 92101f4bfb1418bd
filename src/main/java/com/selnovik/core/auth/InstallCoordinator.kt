package com.selnovik.core.auth

import com.selnovik.core.auth.data.InstallStore
import com.selnovik.core.common.AppResult
import com.selnovik.core.network.SafeApiCaller
import com.selnovik.core.network.api.AppInstallApi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class InstallCoordinator @Inject constructor(
    private val appInstallApi: AppInstallApi,
    private val installStore: InstallStore,
    private val safeApiCaller: SafeApiCaller,
) {
    /**
     * Serializes callers, so one that waits finds the credential the first one saved.
     */
    private val gate = Mutex()

    /**
     * Registers this install with the backend, unless a credential is already saved, and saves
     * the returned id and token when the token is not blank. Calls are serialized by [gate].
     */
    suspend fun ensure() = gate.withLock {
        if (installStore.peek() != null) return@withLock
        // A failed result is dropped without saving anything.
        val result = safeApiCaller.call { appInstallApi.register("android") }
        if (result is AppResult.Success) {
            val credential = result.data
            val token = credential.token
            // A null or blank token leaves any saved credential unchanged.
            if (!token.isNullOrBlank()) {
                installStore.save(credential.id, token)
            }
        }
    }
}
