// Stand-in for the Audience Network ad SDK's AudienceNetworkActivity, which no registry here
// serves: a plain Activity that shows no ad.
package com.facebook.ads

import android.app.Activity

open class AudienceNetworkActivity : Activity()
