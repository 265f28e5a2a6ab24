/*
 * Abstract frame that inflates a layout chosen by a subclass and adds it as its child. It then
 * runs the initViews and initListeners hooks, and holds one data item of type T set through
 * setData.
 */
package com.jalsaria.app.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import shared.media.app.ui.player.PlayerDialogCallback;

public abstract class BasePlayerFrameLayout<T> extends FrameLayout implements View.OnClickListener {

    public T data;
    public View contentView;

    /**
     * getViewForRes and both hooks run inside this constructor, before any subclass field
     * initializers run, so overrides must not rely on subclass fields being set.
     */
    public BasePlayerFrameLayout(Context context, AttributeSet AttributeSet) {
        super(context, AttributeSet);
        contentView = LayoutInflater.from(context).inflate(getViewForRes(), null);
        addView(contentView);
        initViews();
        initListeners();
    }

    /**
     * 返回当前view的layout
     */
    public abstract int getViewForRes();

    /**
     * 初始化view
     */
    public void initViews() {

    }

    /**
     * 设置向外监听
     */
    public void initListeners() {

    }

    /**
     * 设置数据
     *
     * @param t 数据类
     */
    public void setData(T t) {
        data = t;
    }

    public void setPlayerDialogCallback(PlayerDialogCallback dialogCallback) {

    }
}
