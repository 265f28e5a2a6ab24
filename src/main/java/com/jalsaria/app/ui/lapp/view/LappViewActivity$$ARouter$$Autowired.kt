/*
 * Fills LappViewActivity.lappId from the launch intent when ARouter injects the activity. Unlike
 * the injectors for the search and collect pages, a missing extra replaces the field's value with
 * "" instead of keeping it.
 */
package com.jalsaria.app.ui.lapp.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LappViewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target is assumed to be a LappViewActivity. Any other type throws
        // ClassCastException.
        val substitute = target as LappViewActivity
        // A missing extra becomes "", which onCreate reports as an error.
        substitute.lappId = substitute.intent.getStringExtra("lappId").orEmpty()
    }
}
