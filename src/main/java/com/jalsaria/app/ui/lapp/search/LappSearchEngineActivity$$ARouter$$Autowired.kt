/*
 * Fills the activity's sign field from the launching intent's "sign" extra, falling back to an
 * empty string when it is absent, after first looking up ARouter's SerializationService.
 */
package com.jalsaria.app.ui.lapp.search

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LappSearchEngineActivity$$ARouter$$Autowired` : ISyringe {
  @JvmField
  var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as LappSearchEngineActivity
    substitute.`sign` = substitute.intent.getStringExtra("sign") ?: ""
  }
}
