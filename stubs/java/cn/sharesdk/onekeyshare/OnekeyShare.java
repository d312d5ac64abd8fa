/*
 * Plain stand-in for the third-party share service (cn.sharesdk), which can't be had here. It has
 * only the members that UIHelper and WebPageActivity call, and uses no network: show() hands the
 * title, text and address to the phone's own share sheet (ACTION_SEND).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
    /** Page whose share is to be confirmed, from the last share that asked for a callback. */
    private static String lastCallBackUrl;

    private String text;
    private String title;
    private String imageUrl;
    private String titleUrl;
    private String url;
    private String callBackUrl;
    private boolean callBack;
    private String site;
    private String siteUrl;

    /** The share sheet has no single sign-on to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The image address is stored but show() never sends it, so only text reaches the share sheet,
     * whereas OnekeyShare shares the image as well.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public void setCallBack(boolean callBack) {
        this.callBack = callBack;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /**
     * Opens the phone's share sheet with the title as subject and the text followed by the address.
     */
    public void show(Context context) {
        StringBuilder body = new StringBuilder();
        if (text != null)
            body.append(text);
        String link = url != null ? url : titleUrl;
        if (link != null)
            body.append(link);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (title != null)
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, site);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        if (callBack)
            lastCallBackUrl = callBackUrl;
    }

    /**
     * The address that confirms a share whose outcome is not known exactly: the callback page of
     * the last share that asked for one; null when there is none or the share is not inexact.
     */
    public static String buildShareComfirmUrl(Context context, boolean inexactShare) {
        return inexactShare ? lastCallBackUrl : null;
    }
}
