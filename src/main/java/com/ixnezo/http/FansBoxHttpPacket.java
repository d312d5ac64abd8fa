/*
 * Carries one server request from a Bundle of named inputs to a reply Message. The creator
 * supplies the inputs plus the Handler and the what code for the answer. sendPost blocks and is
 * run on the worker thread: it calls makeSendBuffer to check the fields opType requires and build
 * params and url, sends them with Utility.openUrl, and passes the JSON text to makeResult.
 * makeResult and its helpers fill the data Bundle. sendPost always posts exactly one Message
 * carrying data and an err_msg code, whether the request succeeded or not.
 */
package com.ixnezo.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansBoxHttpPacket {
    private Bundle input;
    protected HttpParameters params;
    protected String url;
    protected Bundle data;
    protected int opType;

    /**
     * Returned only by makeSendBuffer. The err_msg codes below are a separate set, so equal
     * numbers such as URL_ERROR and NO_ERROR mean different things.
     */
    public static final int DATA_ERROR = 0;
    public static final int URL_ERROR = 1;

    public static final int SEND_SUCCESS = 2;
    public static final int NO_ERROR = 1;
    public static final int ERROR_MSG_DSPRO = 2;
    public static final int ERROR_MSG_IO = 3;
    public static final int ERROR_MSG_JSON = 4;

    private Handler handler;
    private Context context;
    private int what;

    private String methodPost = "POST";

    public FansBoxHttpPacket(Context c, Bundle input, Handler handler, int what) {
        this.context = c;
        this.handler = handler;
        this.what = what;
        this.input = input;

        return;
    }

    public void sendPost() {
        // A new Bundle per call keeps keys from an earlier send out of this reply.
        data = new Bundle();
        if (makeSendBuffer(input) == SEND_SUCCESS) {
            try {
                String response = sendRequest(context, url, params, methodPost);
                // If makeResult throws partway, keys it has already written, such as result, stay
                // in data beside the error code.
                makeResult(response);
                data.putInt("err_msg", NO_ERROR);
            } catch ( DsProtocolException e1) {
                data.putInt("err_msg", ERROR_MSG_DSPRO);
                e1.printStackTrace();
            } catch (IOException e) {
                data.putInt("err_msg", ERROR_MSG_IO);
                e.printStackTrace();
            } catch (JSONException e) {
                data.putInt("err_msg", ERROR_MSG_JSON);
                e.printStackTrace();
            }
        } else {
            // Both validation failures, DATA_ERROR and URL_ERROR, are reported as ERROR_MSG_DSPRO,
            // the same code as a protocol exception.
            data.putInt("err_msg", ERROR_MSG_DSPRO);
        }
        // The reply goes out on every path, so callers get exactly one message per sendPost.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.setData(data);
        handler.sendMessage(msg);
        return;
    }

    private String sendRequest(final Context context, final String urlsString, final HttpParameters params,
                               final String httpMethod)
            throws DsProtocolException, IOException {
        return Utility.openUrl(context, urlsString, httpMethod, params);
    }

    protected int makeSendBuffer(Bundle input) {
        String username = input.getString("username");
        String userpwd = input.getString("userpwd");
        String device_sn = input.getString("device_sn");
        String urlString = input.getString("url");
        String is_send_msg = input.getString("is_send_msg");
        String msg = input.getString("msg");
        // A missing opType reads as 0 and is treated as ACTION_SHARED_DEVICES_TO_ME. Absent string
        // keys read as null and fail the checks below.
        opType = input.getInt("opType");
        params = new HttpParameters();

        switch (opType) {
            case FansBoxHttpConnect.ACTION_SHARED_DEVICES_TO_ME:
                if (username != null) {
                    params.add("username", username);
                } else {
                    return DATA_ERROR;
                }


                break;
            case FansBoxHttpConnect.ACTION_THIS_DEVICE_SHARED_TO:
                if (device_sn != null) {

                    params.add("device_sn", device_sn);
                } else {
                    return DATA_ERROR;
                }
                break;
            case FansBoxHttpConnect.ACTION_SHARE_THIS_DEVICE_TO_OTHERS:
                if (is_send_msg != null && username != null
                        && device_sn != null) {

                    params.add("is_send_msg", is_send_msg);
                    if (msg != null) {
                        params.add("msg", msg);
                    }
                    params.add("username", username);
                    params.add("device_sn", device_sn);
                } else {
                    return DATA_ERROR;
                }
                break;
            case FansBoxHttpConnect.ACTION_DEL_SHAREDEVICE_FROM:
                if (username != null && device_sn != null) {
                    params.add("username", username);
                    params.add("device_sn", device_sn);
                } else {
                    return DATA_ERROR;
                }
                break;
            case FansBoxHttpConnect.ACTION_DEVICE_DETAIL:
                if (device_sn != null ) {
                    params.add("device_sn", device_sn);
                } else {
                    return DATA_ERROR;
                }
                break;
            case FansBoxHttpConnect.ACTION_SERVER_LOGIN:
                if (username != null && userpwd != null) {
                    params.add("username", username);
                    // The password is sent as its MD5 hex digest rather than as typed.
                    params.add("userpwd", MD5(userpwd));
                } else {
                    return DATA_ERROR;
                }
                break;
            case FansBoxHttpConnect.ACTION_SERVER_LOGOUT:
                break;
            case FansBoxHttpConnect.ACTION_GET_DETAIL_ADDR:
            {
                // Added without a null check. When queued through sendPostRequest, this value is
                // onlineUser, which stays null until a login has been queued.
                params.add("username", username);
            }
            break;
            default:
                return URL_ERROR;
        }

        // url is set only on success. After a failed check it keeps its old value, and sendPost
        // does not use it.
        url = urlString;
        return SEND_SUCCESS;
    }

    protected void makeResult(String response) throws IOException, DsProtocolException, JSONException {
        JSONObject jsonObj;
        System.out.println("receive:" + response);
        jsonObj = new JSONObject(response);
        String result;
        // A reply without result becomes an IOException, so the caller sees ERROR_MSG_IO rather
        // than ERROR_MSG_JSON.
        if (jsonObj.has("result")) {
            result = jsonObj.getString("result");
        } else {
            throw new IOException("Error data");
        }
        data.putString("result", result);

        if (result != null) {
            if (jsonObj.has("errormsg")) {
                data.putString("errormsg", jsonObj.getString("errormsg"));
            }
            ArrayList<String> list = new ArrayList<>();
            // The two list actions collect one string per element of the data array: sn for
            // ACTION_SHARED_DEVICES_TO_ME, and username for ACTION_THIS_DEVICE_SHARED_TO. Actions
            // with no case here return only result and errormsg. A missing data key or field
            // throws JSONException, reported as ERROR_MSG_JSON.
            switch (opType) {
                case FansBoxHttpConnect.ACTION_SHARED_DEVICES_TO_ME:
                {
                    JSONArray jData1 = jsonObj.getJSONArray("data");
                    int len1 = jData1.length();
                    for (int i = 0; i < len1; i++) {
                        JSONObject tpObject1 = jData1.getJSONObject(i);
                        String sn = tpObject1.getString("sn");
                        list.add(sn);
                    }
                }
                break;
                case FansBoxHttpConnect.ACTION_THIS_DEVICE_SHARED_TO:
                {
                    JSONArray jData2 = jsonObj.getJSONArray("data");
                    int len2 = jData2.length();
                    for (int i = 0; i < len2; i++) {
                        JSONObject tpObject2 = jData2.getJSONObject(i);
                        String username2 = tpObject2.getString("username");
                        list.add(username2);
                    }
                }
                break;
                case FansBoxHttpConnect.ACTION_DEVICE_DETAIL:
                {
                    JSONObject jData = jsonObj.getJSONObject("data");
                    deviceDetail(jData);
                }
                break;
                case FansBoxHttpConnect.ACTION_GET_DETAIL_ADDR:
                {
                    Bundle addrsBundle = new Bundle();
                    JSONObject jData = jsonObj.getJSONObject("data");
                    getDevAddrs(jData, addrsBundle);
                    data.putBundle("detail_address", addrsBundle);
                }
                break;
            }

            // An empty array leaves no data key, so readers must treat its absence as an empty
            // list.
            if (list.size() != 0) {
                data.putStringArrayList("data", list);
            }
        }
    }




    /**
     * Maps each sn to its detail_address, first from the direct list and then from the share list.
     * Either list may be absent, and an sn present in both ends up with the share entry's address.
     */
    protected void getDevAddrs(JSONObject rootJs, Bundle addrBunle) throws JSONException {
        String devSn;
        String devAddr;
        if (rootJs.has("direct")) {
            JSONArray directDevs = rootJs.getJSONArray("direct");
            for (int i = 0, count = directDevs.length(); i < count; i++) {
                JSONObject devJson = directDevs.getJSONObject(i);
                devSn = devJson.getString("sn");
                devAddr = devJson.getString("detail_address");
                addrBunle.putString(devSn, devAddr);
            }
        }
        if (!rootJs.has("share")) {
            return;
        }
        JSONArray sharedDevs = rootJs.getJSONArray("share");
        for (int i = 0, count = sharedDevs.length(); i < count; i++) {
            JSONObject devJson = sharedDevs.getJSONObject(i);
            devSn = devJson.getString("sn");
            devAddr = devJson.getString("detail_address");
            addrBunle.putString(devSn, devAddr);
        }

    }

    /**
     * Every field is required. One missing key throws and stops the copy, leaving the fields
     * already copied in data.
     */
    protected void deviceDetail(JSONObject js) throws JSONException {
        data.putString("sn", js.getString("sn"));
        data.putString("industry_main", js.getString("industry_main"));
        data.putString("industry_sub", js.getString("industry_sub"));
        data.putString("province", js.getString("province"));
        data.putString("city", js.getString("city"));
        data.putString("section", js.getString("section"));
        data.putString("shop_name", js.getString("shop_name"));
        data.putString("detail_address", js.getString("detail_address"));
        data.putString("first_used_time", js.getString("first_used_time"));
        data.putString("last_update_time", js.getString("last_update_time"));
    }

    /**
     * Returns the 32 lowercase hex characters of the digest, or null if hashing throws. The input
     * bytes come from the platform default charset.
     */
    public static final String MD5(String source) {
        char strDigit[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte strTemp[] = source.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte md[] = mdTemp.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                // The high nibble comes first. The byte is sign-extended to int, and masking after
                // the shift keeps only its top four bits, so byte -1 gives 15 ('f') and 0x3c gives
                // '3' then 'c'.
                str[k++] = strDigit[byte0 >>> 4 & 0xf];
                str[k++] = strDigit[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
