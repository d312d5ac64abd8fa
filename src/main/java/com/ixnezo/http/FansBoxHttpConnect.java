/*
 * Queues HTTP POST requests to a remote service and runs them one at a time on a background looper
 * thread. The first getInstance call starts a worker thread whose Looper hosts a handler, and the
 * constructor blocks until that handler exists. Callers fill the username, device serial, password
 * and message fields through setters, then call a send method. That method builds a Bundle holding
 * the fields an action code needs, plus the action and its URL, and wraps it in a
 * FansBoxHttpPacket with the caller's Handler and reply code. The packet is appended to the
 * handler's work list and an empty message is posted so the worker removes and sends one packet.
 */
package com.ixnezo.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

import org.apache.http.client.CookieStore;

public class FansBoxHttpConnect {
    private static FansBoxHttpConnect fbConnect = null;
    /**
     * Created on the worker thread and published under the instance lock; every send method reads
     * it, so it must be set before any request.
     */
    private FansboxHttpHandler fbHandler;
    private Looper myLooper;
    /**
     * Request fields are read when a request is built and keep their value for later requests
     * until a setter changes them.
     */
    private String username;
    private String device_sn;
    private String is_send_msg;
    private String msg;
    private String userpwd;

    /**
     * Each reply code equals MSG_WHAT plus one plus an action code, e.g. login action 5 pairs with
     * 1006.
     */
    public static final int MSG_WHAT = 1000;
    public static final int MSG_WHAT_SHARED_DEVICES_TO_ME = 1001;
    public static final int MSG_WHAT_THIS_DEVICE_SHARED_TO = 1002;
    public static final int MSG_WHAT_SHARE_THIS_DEVICE_TO_OTHERS = 1003;
    public static final int MSG_WHAT_DEL_SHAREDEVICE_FROM = 1004;
    public static final int MSG_WHAT_DEVICE_DETAIL = 1005;
    public static final int MSG_WHAT_SERVER_LOGIN = 1006;
    public static final int MSG_WHAT_SERVER_LOGOUT = 1007;
    public static final int MSG_WHAT_GET_DETAIL_ADDR = 1008;

    public static final String SERVICE_URL = "https://203.0.113.87";


    /**
     * Action codes double as indexes into URL, e.g. ACTION_SERVER_LOGIN (5) selects the sixth
     * entry, the login path, so the two lists must stay in the same order.
     */
    public static final int ACTION_SHARED_DEVICES_TO_ME = 0;
    public static final int ACTION_THIS_DEVICE_SHARED_TO = 1;
    public static final int ACTION_SHARE_THIS_DEVICE_TO_OTHERS = 2;
    public static final int ACTION_DEL_SHAREDEVICE_FROM = 3;
    public static final int ACTION_DEVICE_DETAIL = 4;
    public static final int ACTION_SERVER_LOGIN = 5;
    public static final int ACTION_SERVER_LOGOUT = 6;
    public static final int ACTION_GET_DETAIL_ADDR = 7;

    public static final String[] URL = {

            "https://203.0.113.87/cgi-bin/app_interface/get_user_share_sn",
            "https://203.0.113.87/cgi-bin/app_interface/get_sn_share_user",
            "https://203.0.113.87/cgi-bin/app_interface/set_share_sn_to_user",
            "https://203.0.113.87/cgi-bin/app_interface/unset_share_sn_to_user",
            "https://203.0.113.87/cgi-bin/app_interface/get_sn_info",
            "https://203.0.113.87/cgi-bin/usersite/login/",
            "https://203.0.113.87/cgi-bin/usersite/logout",
            "https://203.0.113.87/cgi-bin/app_interface/get_user_sn_list"
    };

    /**
     * Set whenever a login request is built; ACTION_GET_DETAIL_ADDR takes its username from here
     * rather than from the username field.
     */
    public static String onlineUser = null;
    public static String onlinePwd = null;
    /**
     * Reset to null by disconnect.
     */
    public static CookieStore fansBoxCookieStore = null;

    /**
     * Looper.prepare must come before the Handler is created, because a no-argument Handler binds
     * to the current thread's Looper and throws if there is none. notifyAll wakes the waiting
     * constructor, and Looper.loop then blocks the thread while it processes messages.
     */
    private Thread msgThread = new Thread(new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            synchronized (FansBoxHttpConnect.this) {
                fbHandler = new FansboxHttpHandler();
                FansBoxHttpConnect.this.notifyAll();
            }
            myLooper = Looper.myLooper();
            Looper.loop();
        }

    });

    private FansBoxHttpConnect() {
        msgThread.start();
        // The requests go to the worker's handler, so the instance is handed out once it is made.
        synchronized (this) {
            // The loop covers spurious wakeups and also the case where the worker set the handler
            // before wait was reached; an interrupt is only printed and waiting continues.
            while (fbHandler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static FansBoxHttpConnect getInstance() {
        if (fbConnect == null) {
            fbConnect = new FansBoxHttpConnect();
        }
        return fbConnect;
    }

    /**
     * Holds a list of pending packets that caller threads append to and the worker removes from
     * the front, with both sides locking the list itself.
     */
    private static class FansboxHttpHandler extends Handler {
        /**
         * A MSG_QUIT message is consumed without taking work; disconnect passes this code, with
         * this handler as target, to the logout packet.
         */
        public static final int MSG_NORMAL = 0;
        public static final int MSG_QUIT = 1;
        private ArrayList<FansBoxHttpPacket> workList;

        public FansboxHttpHandler() {
            workList = new ArrayList<>();
        }

        @Override
        public void handleMessage(Message msg) {

            FansBoxHttpPacket fhPacket = null;
            switch (msg.what) {
                case MSG_QUIT:
                    break;
                // Any code other than MSG_QUIT takes one packet; the send methods post code 0.
                case MSG_NORMAL:
                default:
                    synchronized (workList) {
                        if (workList.size() > 0) {
                            fhPacket = workList.remove(0);
                        } else {
                            fhPacket = null;
                        }
                    }
                    if (fhPacket != null) {
                        // sendPost runs outside the list lock so callers can keep queueing, and it
                        // runs on the worker thread, so packets go out strictly one after another.
                        fhPacket.sendPost();
                    } else {
                        System.out.println("FansBoxHttpConnect::Handler:fhPacket is null");
                    }
                    break;
            }

        }

        public void setWork(FansBoxHttpPacket fbhp) {
            synchronized (workList) {
                if (fbhp != null) {
                    workList.add(fbhp);
                }
            }
            return;
        }

        /**
         * Messages already posted for cleared packets later find an empty list.
         */
        public void clearWorkList() {
            synchronized (workList) {
                workList.clear();
            }
            return;
        }
    }

    public FansBoxHttpPacket sendLoginReq(Context c, Handler handler, int what) {
        int opType = ACTION_SERVER_LOGIN;

        return sendPostRequest(c, handler, what, opType);
    }

    public FansBoxHttpPacket sendDeviceShareTo(Context c, Handler handler, int what) {
        int opType = ACTION_THIS_DEVICE_SHARED_TO;

        return sendPostRequest(c, handler, what, opType);
    }

    /**
     * An unknown opType returns null and queues nothing. For example, ACTION_DEL_SHAREDEVICE_FROM
     * (3) puts username and device_sn, then opType 3 and URL[3].
     */
    public FansBoxHttpPacket sendPostRequest(Context c, Handler handler, int what, int opType) {
        FansBoxHttpPacket hpPacket = null;
        Bundle sData = new Bundle();
        switch (opType) {
            case ACTION_SHARED_DEVICES_TO_ME:
                sData.putString("username", username);
                break;
            case ACTION_THIS_DEVICE_SHARED_TO:
                sData.putString("device_sn", device_sn);
                break;
            case ACTION_SHARE_THIS_DEVICE_TO_OTHERS:
                sData.putString("username", username);
                sData.putString("device_sn", device_sn);
                // The optional message pair is added only for a non-empty is_send_msg, and msg may
                // still be null.
                if (is_send_msg != null && !is_send_msg.equals("")) {
                    sData.putString("is_send_msg", is_send_msg);
                    sData.putString("msg", msg);
                }
                break;
            case ACTION_DEL_SHAREDEVICE_FROM:
                sData.putString("username", username);
                sData.putString("device_sn", device_sn);
                break;
            case ACTION_DEVICE_DETAIL:
                sData.putString("device_sn", device_sn);
                break;
            case ACTION_SERVER_LOGIN:
                sData.putString("username", username);
                sData.putString("userpwd", userpwd);
                // The credentials are recorded as soon as the request is built, before the server
                // has answered.
                onlineUser = username;
                onlinePwd = userpwd;
                System.out.println("fansbox send login packet");
                break;
            case ACTION_SERVER_LOGOUT:
                break;
            case ACTION_GET_DETAIL_ADDR:
                sData.putString("username", onlineUser);
                break;
            default:
                return hpPacket;
        }

        sData.putInt("opType", opType);
        sData.putString("url", URL[opType]);
        hpPacket = new FansBoxHttpPacket(c, sData, handler, what);
        // The packet is queued before the message is posted so the worker finds it; the caller
        // gets the same packet back.
        fbHandler.setWork(hpPacket);
        fbHandler.sendEmptyMessage(0);

        return hpPacket;
    }

    /**
     * Builds the same request as a login but leaves onlineUser and onlinePwd unchanged and returns
     * nothing.
     */
    public void reLogin(Context reLoginContext, Handler reLoginhandler, int reLoginwhat) {
        Bundle requesData = new Bundle();
        requesData.putString("username", username);
        requesData.putString("userpwd", userpwd);
        requesData.putInt("opType", ACTION_SERVER_LOGIN);
        requesData.putString("url", URL[ACTION_SERVER_LOGIN]);
        FansBoxHttpPacket reloginHttpPacket =
                new FansBoxHttpPacket(reLoginContext, requesData, reLoginhandler, reLoginwhat);
        fbHandler.setWork(reloginHttpPacket);
        fbHandler.sendEmptyMessage(0);
    }

    /**
     * Queues a packet the caller built or kept, e.g. to send one again.
     */
    public void sendPacket(FansBoxHttpPacket fbPacket) {
        fbHandler.setWork(fbPacket);
        fbHandler.sendEmptyMessage(0);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public void setIs_send_msg(String is_send_msg) {
        this.is_send_msg = is_send_msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public void disconnect(Context c) {
        // The cookie store is dropped immediately, before the queued logout request has run.
        fansBoxCookieStore = null;

        Bundle data = new Bundle();
        data.putInt("opType", ACTION_SERVER_LOGOUT);
        data.putString("url", URL[ACTION_SERVER_LOGOUT]);
        FansBoxHttpPacket quitHttpPacket = new FansBoxHttpPacket(c, data, fbHandler, FansboxHttpHandler.MSG_QUIT);
        fbHandler.setWork(quitHttpPacket);
        fbHandler.sendEmptyMessage(0);
    }

}
