package com.selnovik.student

import com.selnovik.student.push.FcmCoordinator
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

/** The Application: builds the Hilt graph, then starts the chat push registration. */
@HiltAndroidApp
class SelnoVikApp : Hilt_SelnoVikApp() {

    @Inject lateinit var fcmCoordinator: FcmCoordinator

    override fun onCreate() {
        super.onCreate()
        if (BuildConfig.FCM_ENABLED) fcmCoordinator.start()
    }
}
