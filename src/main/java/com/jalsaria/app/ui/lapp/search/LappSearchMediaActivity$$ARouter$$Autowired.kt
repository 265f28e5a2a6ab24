/*
 * The object is cast to LappSearchMediaActivity, so any other type throws ClassCastException, and
 * the field's current value is the fallback when getStringExtra returns null.
 */
package com.jalsaria.app.ui.lapp.search

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * What ARouter.inject looks up for LappSearchMediaActivity: copies the "word" extra into the
 * activity; without one the field keeps "", so no search starts by itself.
 */
class `LappSearchMediaActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(`object`: Any?) {
        val target = `object` as LappSearchMediaActivity
        target.word = target.intent.getStringExtra("word") ?: target.word
    }
}
