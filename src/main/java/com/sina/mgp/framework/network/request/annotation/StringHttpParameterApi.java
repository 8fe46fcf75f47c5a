/*
 * Returns the raw response body as a UTF-8 string and enables needAutoAdd, so each successful
 * response advances the parameter's page.
 */
package com.sina.mgp.framework.network.request.annotation;

import com.sina.mgp.framework.network.exception.HttpParseException;

import java.io.UnsupportedEncodingException;

public class StringHttpParameterApi<P extends BaseHttpParameter> extends HttpParameterApi<P,String> {


    public StringHttpParameterApi(P p) {
        super(p);
        needAutoAdd = true;
    }


    @Override
    public String byteToObject(P p, byte[] src) throws HttpParseException {
        String json = null;
        try {
            json = new String(src, "UTF-8");
            return json;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when UTF-8 decoding throws UnsupportedEncodingException.
        throw new HttpParseException();

    }


}
