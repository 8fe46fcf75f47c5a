/*
 * Serializable holder for an error, pairing a code with a message text.
 */
package com.sina.mgp.sdk.bean;

import java.io.Serializable;

public class ErrorMsg implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The code is held as a String, so numeric codes must be compared as text.
     */
    private String code;
    private String error_message;

    public String getCode() {
        return code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

}
