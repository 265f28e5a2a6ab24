/*
 * Fills a LappViewMediaActivity's fields from its launch intent: each of the five string extras
 * becomes an empty string when absent, and backHome keeps the field's current value as its
 * default. The keys must match those written by LappViewMediaActivity.launch, or the field
 * silently gets its default.
 */
package com.jalsaria.app.ui.lapp.view.media

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LappViewMediaActivity$$ARouter$$Autowired` : ISyringe {

    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast throws ClassCastException when the router passes any other target type.
        target as LappViewMediaActivity

        target.lappId = target.intent.getStringExtra("lappId") ?: ""
        target.mediaUrl = target.intent.getStringExtra("mediaUrl") ?: ""
        target.mediaName = target.intent.getStringExtra("mediaName") ?: ""
        target.mediaPic = target.intent.getStringExtra("mediaPic") ?: ""
        target.mediaKey = target.intent.getStringExtra("mediaKey") ?: ""
        target.backHome = target.intent.getBooleanExtra("backHome", target.backHome)
    }
}
