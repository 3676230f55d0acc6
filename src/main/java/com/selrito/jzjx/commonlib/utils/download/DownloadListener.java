package com.selrito.jzjx.commonlib.utils.download;

/**
 * Callbacks for one download; each method reports a progress step or one end state: success,
 * failure, pause or cancel.
 */
public interface DownloadListener {
    /**
     * 下载进度回调
     *
     * @param progress 下载进度
     */
    void onProgress(int progress);

    /**
     * 下载成功
     */
    void onSuccess();

    /**
     * 下载失败
     */
    void onFailed();

    /**
     * 下载暂停
     */
    void onPaused();

    /**
     * 下载取消
     */
    void onCanceled();
}
