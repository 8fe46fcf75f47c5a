/*
 * Turns a response body into a result by decoding it as UTF-8 JSON and delegating to the
 * subclass's parseJson.
 */
package com.sina.mgp.framework.network.request.annotation;

import com.sina.mgp.framework.network.exception.HttpParseException;

import org.json.JSONObject;

/**
 *仅仅用于json解析
 */
public abstract class BaseJsonParse<P extends BaseHttpParameter,T> extends HttpParameterApi<P,T> {


    public BaseJsonParse(P p, boolean needAutoAdd) {
        super(p, needAutoAdd);
    }

    public BaseJsonParse(P p) {
        super(p);
    }

    @Override
    public T byteToObject(P p,byte[] src) throws HttpParseException {
        String json = null;
        try {
            json = new String(src, "UTF-8");
            // A non-null "error" key marks a server error. That exception, any JSON error, and
            // anything parseJson throws are all caught below and rethrown carrying the decoded
            // text.
            if (!new JSONObject(json).isNull("error")) {
                throw new HttpParseException(json);
            }
            return parseJson(json);
        } catch (Exception e) {
            throw new HttpParseException(json);
        }
    }

    public abstract T parseJson(String json) throws HttpParseException;
}
