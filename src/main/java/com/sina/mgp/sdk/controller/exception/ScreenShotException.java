/*
 * Checked exception for screenshot failures. The four constructors only pass message and cause on
 * to Exception, and ScreenShotController uses the message-only form when nothing else was caught.
 */
package com.sina.mgp.sdk.controller.exception;

/**
 * 截图操作
 * 
 */
public class ScreenShotException extends Exception {

    private static final long serialVersionUID = 1L;

    public ScreenShotException() {
        super();
    }

    public ScreenShotException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }

    public ScreenShotException(String detailMessage) {
        super(detailMessage);
    }

    public ScreenShotException(Throwable cause) {
        super(cause);
    }
}
