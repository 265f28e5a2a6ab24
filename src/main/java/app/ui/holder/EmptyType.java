/*
 * Empty-list display states, each holding the fixed message text that getStr returns.
 */
package app.ui.holder;

public enum  EmptyType {

    EMPTY_TYPE_NORMAL("请稍后.."),

    //空空如也
    EMPTY_TYPE_NULL("空空如也"),

    //正在加载数据
    EMPTY_TYPE_LOAD("正在加载数据中.."),

    //错误
    EMPTY_TYPE_FAIL("错误");

    public final String str;

    private EmptyType(String str) {
        this.str = str;
    }

    public final String getStr() {
        return str;
    }
};
