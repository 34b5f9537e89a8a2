/*
 * Ad activity that closes itself when the top state becomes empty, unless it is already finishing.
 */
package ru.pelraro.ui.fragments.mailbox

import com.facebook.ads.AudienceNetworkActivity
import ru.pelraro.utils.lifecycle.OnTopStateListener

class FbInterstitial : AudienceNetworkActivity(), OnTopStateListener {

    override fun onTopStateEmpty() {
        if (!isFinishing) {
            finish()
        }
    }

    override fun onTopStateNotEmpty() {}
}
