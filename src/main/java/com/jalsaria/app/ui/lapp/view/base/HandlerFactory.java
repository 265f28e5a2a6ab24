/*
 * A Kotlin zero-argument function object that returns a new Handler on each call.
 * BaseLappDebugActivity passes INSTANCE to LazyKt.lazy, so its handler is built once.
 */
package com.jalsaria.app.ui.lapp.view.base;

import android.os.Handler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 用于创建消息处理者的工厂。
 */
final class HandlerFactory extends Lambda<Handler> implements Function0<Handler> {

    static final HandlerFactory INSTANCE = new HandlerFactory();

    HandlerFactory() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler();
    }
}
