/*
 * Paging load states: loading, loading more, page end, failure and everything loaded. Each holds
 * the message that getStr returns.
 */
package app.ui.holder;

public enum LoadStatus {
    //正在加载数据
    STATUS_LOAD_ING("正在加载数据.."),
    //加载更多数据
    STATUS_LOAD_MORE("加载更多数据中.."),
    //加载页面完成
    STATUS_LOAD_END("加载页面完成"),
    //加载数据失败
    STATUS_LOAD_FAIL("加载数据失败"),
    //加载全部完毕
    STATUS_LOAD_FINISH("加载全部完毕");

    public final String str;

    private LoadStatus(String str) {
        this.str = str;
    }

    public final String getStr() {
        return str;
    }
}
