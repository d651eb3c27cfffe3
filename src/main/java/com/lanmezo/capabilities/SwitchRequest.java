/*
 * Handles switch requests exchanged as JSON over a data channel. accept answers a request
 * addressed to the given uid and remembers its id, deny sends a cancel for any request id it
 * finds, isSameId checks a later message against the remembered id, and clear forgets it. The
 * remembered id lives on the instance, so it carries between calls only for callers that share the
 * lazily created getInstance object.
 */
package com.lanmezo.capabilities;

import android.text.TextUtils;

import com.lanmezo.common.DataChannelAction;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchRequest {
    private static SwitchRequest instance;

    public String requestId;

    /**
     * Returns the uid field, or an empty string when the JSON lacks it (the optString default),
     * and null only when the message is not valid JSON.
     */
    public static String extractUid(String message){
        try {
            JSONObject obj = new JSONObject(message);
            return obj.optString("uid");
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    public static SwitchRequest getInstance(){
        if (instance == null){
            synchronized (SwitchRequest.class){
                if (instance == null){
                    instance = new SwitchRequest();
                }
            }
        }
        return instance;
    }

    public void accept(String uid, String message) {
        String requestId = null, switchUid = null;
        try {
            JSONObject obj = new JSONObject(message);
            requestId = obj.optString("id");
            switchUid = obj.optString("uid");
        }catch (JSONException e){
            e.printStackTrace();
        }

        // A malformed message leaves switchUid null and a missing uid leaves it empty. Either
        // case, or a uid that does not match, returns here with nothing sent and requestId
        // unchanged.
        if (TextUtils.isEmpty(switchUid) || !switchUid.equals(uid)){
            return;
        }
        try {
            this.requestId = requestId;
            JSONObject obj = new JSONObject();
            obj.put("requestId", requestId);
            DataChannelAction.SWITCH_ACCEPT.send(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        requestId = null;
    }

    public void deny(String message){
        String requestId = null;
        try {
            JSONObject obj = new JSONObject(message);
            requestId = obj.optString("id");
        }catch (JSONException e){
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(requestId)) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("requestId", requestId);
                DataChannelAction.SWITCH_CANCEL.send(obj.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isSameId(String message){
        String requestId = null;
        try {
            JSONObject obj = new JSONObject(message);
            requestId = obj.optString("requestId");
        }catch (JSONException e){
            e.printStackTrace();
        }

        return this.requestId != null && this. requestId.equals(requestId);
    }
}
