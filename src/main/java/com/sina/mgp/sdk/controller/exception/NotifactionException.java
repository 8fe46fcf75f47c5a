/*
 * Holds a JSON text as the message, and getMessage returns the text's "error" field, kept in
 * errorMsg once it is non-empty. If parsing throws, the raw message is returned. If the field is
 * missing, optString gives an empty string, which is returned and parsed again on the next call.
 */
package com.sina.mgp.sdk.controller.exception;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 微博客户端返回数据包装成的异常
 * 
 */
public class NotifactionException extends Exception {

    private static final long serialVersionUID = 1L;
    private String                      errorMsg;

    public NotifactionException(String detailMessage) {
        super(detailMessage);
    }

    @Override
    public String getMessage() {
        if (TextUtils.isEmpty(errorMsg)) {
            try {
                JSONObject obj = new JSONObject(super.getMessage());
                errorMsg = obj.optString("error");
                return errorMsg;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.getMessage();
        } else {
            return errorMsg;
        }

    }
}
