package app.ui.holder;

/**
 * Outcome of one load attempt; unlike LoadStatus it carries no display text.
 */
public enum LoadState {
    STATUS_START,   //开始
    STATUS_SUCCESS, //成功
    STATUS_FAIL;    //失败
}
