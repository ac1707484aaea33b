/*
 * Reads the install referral link once and turns it into an application path, consuming the link
 * so it is acted on only one time.
 */
package com.garvozo.perspective.data

import com.garvozo.perspective.data.PreferenceSetting.InstallReferralSetting
import com.garvozo.perspective.data.repo.SettingsRepository
import com.garvozo.perspective.shared.model.ApplicationPath
import io.reactivex.Flowable
import io.reactivex.Maybe

class LastAppSource(
    val settings: SettingsRepository
)  {

    fun loadLastApp(): Maybe<ApplicationPath> {
        return Maybe.create { emitter ->

            settings.observeSetting(InstallReferralSetting)
                .take(1)
                .filter { link -> link.isNotBlank() }      // ignore blank strings
                .flatMap { link ->
                    settings.remove(InstallReferralSetting)
                    // A blank setting or an unparsable link completes the Maybe empty; a non-blank
                    // link is removed before parsing, so a bad one is not retried.
                    ApplicationPath.parse(link)?.let {
                        Flowable.just(it)
                    } ?: Flowable.empty<ApplicationPath>()
                }
                .subscribe(emitter::onSuccess, emitter::onError, emitter::onComplete)
        }
    }
}
