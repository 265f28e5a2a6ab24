/*
 * Copies ShareActivity's share fields from the launching intent's extras when ARouter's inject is
 * called on that activity, as ShareActivity.onCreate does before it reads any of them.
 */
package com.jalsaria.app.ui.share;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ShareActivity$$ARouter$$Autowired implements ISyringe {

    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        ShareActivity substitute = (ShareActivity) target;
        substitute.shareImg = substitute.getIntent().getStringExtra("shareImg");
        substitute.shareMsg = substitute.getIntent().getStringExtra("shareMsg");
        substitute.shareTitle = substitute.getIntent().getStringExtra("shareTitle");
        substitute.shareUrl = substitute.getIntent().getStringExtra("shareUrl");
        substitute.fromPage = substitute.getIntent().getStringExtra("fromPage");
        // Unlike the string fields, fromType keeps its current value when the extra is absent,
        // because that value is passed as getIntExtra's default.
        substitute.fromType = substitute.getIntent().getIntExtra("fromType", substitute.fromType);
    }
}
