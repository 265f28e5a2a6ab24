/*
 * Only a LappCollectMediaActivity may be passed, because of the cast; the elvis keeps the field's
 * current value when getStringExtra returns null.
 */
package com.jalsaria.app.ui.lapp.collect

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * What ARouter.inject looks up for LappCollectMediaActivity: copies the "sign" extra into the
 * activity; without one the field keeps "", so no import starts.
 */
class `LappCollectMediaActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(`object`: Any?) {
        val target = `object` as LappCollectMediaActivity
        target.sign = target.intent.getStringExtra("sign") ?: target.sign
    }
}
