/*
 * Packages a full set of video-player arguments into an object that can be called with a Composer
 * and an Int, so the player content can run again later with the same inputs. Each call passes the
 * stored values in declared order, followed by the composer and the integer given at call time.
 */
package com.selnovik.feature.courses.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.selnovik.core.auth.data.AppLanguage

/** Holds the captured arguments and forwards them, with the composer, to [courseVideoPlayerContent]. */
class CourseVideoPlayerRestartLambda(
    val source: String,
    val longValue: Long,
    val intValue: Int,
    val twoArgCallback: Function2<*, *, *>,
    val firstCallback: Function1<*, *>,
    val secondCallback: Function1<*, *>,
    val thirdCallback: Function1<*, *>,
    val fourthCallback: Function1<*, *>,
    val modifier: Modifier,
    val fifthCallback: Function1<*, *>,
    val flag: Boolean,
    val sixthCallback: Function1<*, *>,
    val resizeMode: VideoResizeMode,
    val seventhCallback: Function1<*, *>,
    val language: AppLanguage,
    val changedFlags: Int,
    val changedFlags1: Int,
    val defaultFlags: Int
) : Function2<Composer, Int, Unit> {

    /**
     * The argument order must match courseVideoPlayerContent's parameter list exactly, because the
     * seven Function1 callbacks share one star-projected type and a swapped pair would still
     * compile.
     */
    override fun invoke(composer: Composer, changed: Int): Unit = courseVideoPlayerContent(
        source, longValue, intValue, twoArgCallback, firstCallback, secondCallback, thirdCallback, fourthCallback,
        modifier, fifthCallback, flag, sixthCallback, resizeMode, seventhCallback, language,
        changedFlags, changedFlags1, defaultFlags, composer, changed
    )
}
