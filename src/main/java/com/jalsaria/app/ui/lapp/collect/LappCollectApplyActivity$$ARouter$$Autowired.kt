/*
 * Reads the "sign" string extra from the launching intent into LappCollectApplyActivity.sign,
 * keeping the current value when the extra is absent, after looking up the router's serialization
 * service.
 */
package com.jalsaria.app.ui.lapp.collect

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LappCollectApplyActivity$$ARouter$$Autowired` : ISyringe {

    var serializationService : SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as LappCollectApplyActivity
        target.sign = target.getIntent().getStringExtra("sign") ?: target.sign
    }

}
