/*
 * Downloads a page on a background thread, pulls the text of each requested label out of it, and
 * reports the outcome to a Handler as a success or failure message. startCheckHtml allows one
 * thread per instance, and clearThread must be called before another check can start. getHtml and
 * readStream fetch the page, while getLableValues does a plain text search rather than real HTML
 * parsing.
 */
package com.ixnezo.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HtmlLableCheck
{
	/**
	 * These are the message what codes sent to the handler; a success message carries a bundle
	 * mapping each label to its value.
	 */
	public static final int HTML_CALL_BACK_MSG_WHAT_SUCCESS = 0x1001;
    public static final int HTML_CALL_BACK_MSG_WHAT_FAILED = 0x1002;
    private Handler mHandler;
    private Thread mThread;

    public HtmlLableCheck(@NonNull Handler handler){
    	mHandler = handler;
    }

    /**
     * Returns true only when a new thread was started. It returns false for a null or empty label
     * array, or while an earlier thread is still referenced.
     */
    public boolean startCheckHtml(final String[] lables, final String url){
        boolean ret = false;
    	if(lables == null || lables.length == 0){ //检查需要始终不能为空
            return ret;
		}
		if(mThread == null) { //检查实例不可以有多个，必须销毁
			Runnable r = new Runnable() {

				@Override
				public void run() {
						String html;
						try {
							html = getHtml(url);
							// A null page (non-200 reply) or an exception sends a failure message
							// to the handler.
							if (html != null) { // get html successed
								Message msg = mHandler.obtainMessage();
								Bundle bundle = new Bundle();
								// Stops at the first missing label, leaving the bundle with only
								// the labels found before it.
								for (int i = 0; i < lables.length; i++) {
									String values = getLableValues(html, lables[i]);
									if (values == null) { //不存在的标签，中断检查流程并结束运行线程
                                        break;
									}
									bundle.putString(lables[i], values);
								}
								msg.setData(bundle);
                                // A short bundle marks failure. Duplicate labels also fail,
                                // because two equal keys fill one bundle entry: {"a","a"} yields
                                // size 1 against length 2.
                                if(bundle.size() != lables.length){
                                    msg.what = HTML_CALL_BACK_MSG_WHAT_FAILED;
								}
								else{
                                    msg.what = HTML_CALL_BACK_MSG_WHAT_SUCCESS;
								}
			            		mHandler.sendMessage(msg);
							} else {
								mHandler.sendEmptyMessage(HTML_CALL_BACK_MSG_WHAT_FAILED);
							}
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(HTML_CALL_BACK_MSG_WHAT_FAILED);
						}
					}
			};
			mThread = new Thread(r);
			mThread.start();
			ret = true;
		}
		return ret;
	}
	
	/**
	 * @param htmlSourceCode 源码
	 * @param lableEle 标签,例如:basetime
	 * @return null 取值失败
	 */
	public static String getLableValues(String htmlSourceCode, String lableEle){
		String values = null;
		int index = -1,index2 = -1;
		// Uses the first occurrence of the label, then takes the text between the next '>' and the
		// next "</"; for "<b>12</b>" with label "b" this returns "12".
		index = htmlSourceCode.indexOf(lableEle);
		// If no '>' follows the label, index becomes -1 and the check below returns null; a label
		// with no later "</" also returns null.
		if(index >= 0){
			index = htmlSourceCode.indexOf(">", index);
			index2 = htmlSourceCode.indexOf("</", index);
		}
		if(index >= 0 && index2 >= 0){
			values = htmlSourceCode.substring(index+1, index2);
		}
		
		return values;
	}

	public void clearThread(){
		// The reference is dropped whether or not the thread has finished, so startCheckHtml
		// can start another check.
		if(mThread != null && mThread.isAlive()){
			mThread.interrupt();
		}
            mThread = null;
	}
	
    /**
     * 读取输入流的全部内容
     */
    public static byte[] readStream(InputStream inputStream) throws Exception
    {
        // Copies the stream in 1024-byte chunks until read returns -1, then closes it, so the
        // caller cannot reuse the stream.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1)
        {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        inputStream.close();
        byteArrayOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * 通过getHtml方法访问URL接口并将网页源码获取
     */
    public static String getHtml(String htmlUrl) throws Exception
    {
        String html = null;
        URL url = new URL(htmlUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Only the connect time is limited to five seconds; a non-200 status returns null without
        // reading the body.
        conn.setConnectTimeout(5 * 1000);
        //设置请求方式
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
        {
            InputStream inputStream = conn.getInputStream();
            byte[] data = readStream(inputStream);
            // Decodes the bytes with the platform default charset.
            html = new String(data);
        }

        return html;
    }
}
