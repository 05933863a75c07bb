/*
 * Keeps one Adaptive controller per supported activity and drives it from application-wide
 * activity lifecycle callbacks. Once registerCallbacks has been called, each lifecycle event of a
 * home, about or scope-setting activity goes through dispatchToAdaptive, which looks up the
 * controller or builds the one chosen by the applet's display mode; other activities are ignored.
 * Creation restores saved state, each start calls setup, and destruction removes the entry and
 * releases it. All lookups share one map, so the mode chosen on the first lookup stays fixed for
 * that activity instance.
 */
package com.syvonix.lib.applet.adaptive

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.syvonix.lib.applet.adaptive.auto.AboutLandscapeController
import com.syvonix.lib.applet.adaptive.auto.HomeLandscapeController
import com.syvonix.lib.applet.adaptive.auto.ScopeLandscapeController
import com.syvonix.lib.applet.adaptive.portrait.AboutPortraitController
import com.syvonix.lib.applet.adaptive.portrait.HomePortraitController
import com.syvonix.lib.applet.adaptive.portrait.ScopePortraitController
import com.syvonix.lib.applet.adaptive.aspect.AboutAspectController
import com.syvonix.lib.applet.adaptive.aspect.HomeAspectController
import com.syvonix.lib.applet.adaptive.aspect.ScopeAspectController
import com.syvonix.lib.applet.adaptive.portraitresume.AboutPortraitResumeController
import com.syvonix.lib.applet.adaptive.portraitresume.HomePortraitResumeController
import com.syvonix.lib.applet.adaptive.portraitresume.ScopePortraitResumeController
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.about.AboutAppletActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity
import com.syvonix.lib.applet.util.AppletTypeChecker
import java.util.WeakHashMap

object AdaptiveManager {
    /**
     * Weak keys let an entry go once its activity is no longer strongly reachable;
     * onActivityDestroyed also removes and releases entries explicitly.
     */
    private val adaptives = WeakHashMap<Activity, Adaptive>()

    fun registerCallbacks(context: Context) {
        // Works with any Context by going through applicationContext, since lifecycle callbacks
        // can only be registered on the Application.
        val application = context.applicationContext as Application
        application.registerActivityLifecycleCallbacks(AdaptiveLifecycleCallbacks())
    }

    private fun getOrCreateAdaptive(activity: Activity, block: (Activity) -> Adaptive): Adaptive {
        // The factory block runs only when the activity has no entry yet, so later calls return
        // the same instance even if the mode checks would now answer differently.
        return adaptives.getOrPut(activity) {
            block(activity)
        }
    }

    private fun dispatchToAdaptive(activity: Activity, block: (Adaptive) -> Unit) {
        // Picks the factory by activity type; any other activity yields null and the block is
        // skipped. The lookup creates the entry if it is missing.
        val adaptive = when (activity) {
            is FinAppHomeActivity -> getAdaptive(activity)
            is AboutAppletActivity -> getAboutAdaptive(activity)
            is AppletScopeSettingActivity -> getScopeAdaptive(activity)
            else -> null
        }
        adaptive?.let(block)
    }

    private fun removeAdaptive(activity: Activity) {
        // Only the three supported types are removed, and release runs only if an entry was
        // present, so destroying an activity that was never looked up does nothing.
        when (activity) {
            is FinAppHomeActivity -> adaptives.remove(activity)?.release()
            is AboutAppletActivity -> adaptives.remove(activity)?.release()
            is AppletScopeSettingActivity -> adaptives.remove(activity)?.release()
        }
    }

    /**
     * Public entry for callers that need the home controller; the result is cast to MainAdaptive,
     * which throws if the stored entry is not one.
     */
    fun getAdaptive(activity: FinAppHomeActivity): MainAdaptive {
        return getOrCreateAdaptive(activity) {
            // The checks run in this order, so portrait-resume wins over landscape and landscape
            // wins over aspect; for example, an activity that is both portrait-resume and
            // landscape gets HomePortraitResumeController, and portrait is the fallback when none
            // match.
            when {
                AppletTypeChecker.isPortraitResumeMode(activity) -> HomePortraitResumeController(activity)
                AppletTypeChecker.isLandscapeMode(activity) -> HomeLandscapeController(activity)
                AppletTypeChecker.isAspectMode(activity) -> HomeAspectController(activity)
                else -> HomePortraitController(activity)
            }
        } as MainAdaptive
    }

    private fun getAboutAdaptive(activity: AboutAppletActivity): Adaptive {
        return getOrCreateAdaptive(activity) {
            when {
                AppletTypeChecker.isPortraitResumeMode(activity) -> AboutPortraitResumeController(activity)
                AppletTypeChecker.isLandscapeMode(activity) -> AboutLandscapeController(activity)
                AppletTypeChecker.isAspectMode(activity) -> AboutAspectController(activity)
                else -> AboutPortraitController(activity)
            }
        }
    }

    private fun getScopeAdaptive(activity: AppletScopeSettingActivity): Adaptive {
        return getOrCreateAdaptive(activity) {
            when {
                AppletTypeChecker.isPortraitResumeMode(activity) -> ScopePortraitResumeController(activity)
                AppletTypeChecker.isLandscapeMode(activity) -> ScopeLandscapeController(activity)
                AppletTypeChecker.isAspectMode(activity) -> ScopeAspectController(activity)
                else -> ScopePortraitController(activity)
            }
        }
    }

    class AdaptiveLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            dispatchToAdaptive(activity) {
                // savedInstanceState is null on a fresh start and non-null when the activity is
                // recreated.
                it.restoreState(savedInstanceState)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            removeAdaptive(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            // only makes sure an adaptive exists for the activity
            dispatchToAdaptive(activity) {
            }
        }

        override fun onActivityResumed(activity: Activity) {
            // only makes sure an adaptive exists for the activity
            dispatchToAdaptive(activity) {
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // only makes sure an adaptive exists for the activity
            dispatchToAdaptive(activity) {
            }
        }

        override fun onActivityStarted(activity: Activity) {
            dispatchToAdaptive(activity) {
                // Runs on every start, including each return from the stopped state, not only the
                // first.
                it.setup()
            }
        }

        override fun onActivityStopped(activity: Activity) {
            // only makes sure an adaptive exists for the activity
            dispatchToAdaptive(activity) {
            }
        }
    }
}
