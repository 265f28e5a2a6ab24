/*
 * When ARouter injects a NormalBrowserActivity, three launch-intent extras are read into it, after
 * a cast that throws ClassCastException for any other type.
 */
package com.jalsaria.app.ui.normalbrowser;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/** The injector arouter-compiler writes for NormalBrowserActivity's @Autowired fields. */
public class NormalBrowserActivity$$ARouter$$Autowired implements ISyringe {

    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        NormalBrowserActivity substitute = (NormalBrowserActivity) target;
        // A missing string extra comes back null and overwrites title and targetUrl, while
        // allowDownload falls back to its current value.
        substitute.title = substitute.getIntent().getStringExtra("title");
        substitute.targetUrl = substitute.getIntent().getStringExtra("targetUrl");
        substitute.allowDownload = substitute.getIntent().getBooleanExtra("allowDownload", substitute.allowDownload);
    }
}
