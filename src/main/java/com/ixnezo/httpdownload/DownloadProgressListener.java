package com.ixnezo.httpdownload;

/**
 * 下载进度回调
 */
public interface DownloadProgressListener {
	/**
	 * @param size 已下载的字节数
	 */
	void onDownloadSize(int size);
}
