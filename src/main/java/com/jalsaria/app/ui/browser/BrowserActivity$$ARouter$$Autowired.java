/*
 * When ARouter injects a BrowserActivity, two launch-intent extras are copied into it; passing any
 * other object makes the cast throw ClassCastException.
 */
package com.jalsaria.app.ui.browser;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/** The injector arouter-compiler writes for BrowserActivity's @Autowired fields. */
public class BrowserActivity$$ARouter$$Autowired implements ISyringe {

    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        BrowserActivity substitute = (BrowserActivity) target;
        substitute.showYinDao = substitute.getIntent().getBooleanExtra("isShowYinDao", substitute.showYinDao);
        // A missing extra makes getStringExtra return null, so targetUrl is overwritten with null,
        // while showYinDao falls back to its current value.
        substitute.targetUrl = substitute.getIntent().getStringExtra("targetUrl");
    }
}
