/*
 * When inject is called, copies the launching intent's "sign" string extra into
 * BookmarkActivity.sign, and first looks up a SerializationService through ARouter navigation.
 */
package com.jalsaria.app.ui.browser.bookmark

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `BookmarkActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as BookmarkActivity
        substitute.sign = substitute.intent.getStringExtra("sign")
    }
}
