/*
 * Sends an access token to an OAuth2 revoke endpoint through the framework's annotation request
 * and turns the JSON reply into a Boolean. createParser supplies the parser that reads the reply's
 * result flag. revokeOauth2 fills in the token before the request runs.
 */
package com.zalrafen.android.account.api;

import com.zalrafen.android.account.api.parameter.TokenParameter;
import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.other.HttpListener;
import com.sina.mgp.framework.network.request.annotation.AnnotationRequest;
import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Revokeoauth2API extends AnnotationRequest<TokenParameter,Boolean> {
	/** 注销accessToken 的接口地址 **/
	public final static String url = "https://api.weibo.com/oauth2/revokeoauth2";
	public Revokeoauth2API(String baseURL) {
		super(baseURL);
	}

	@Override
	public HttpParameterApi<TokenParameter, Boolean> createParser(
			TokenParameter parameter) {
		return new HttpParameterApi<TokenParameter,Boolean>(parameter){
			@Override
			public Boolean byteToObject(TokenParameter tokParameter,
					byte[] retValue) throws HttpParseException {
				// Stays false when the bytes are not UTF-8 JSON, or when result is absent, because
				// optBoolean gives false. For example, {"result":true} gives true and {} gives
				// false.
				boolean result = false;
				try {
					JSONObject jsonObject = new JSONObject(new String(retValue, "UTF-8"));
					result = jsonObject.optBoolean("result");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return result;
			}
		};
	}
	
	/**
	 * Sets the token on the inherited request parameter before excute sends it; the parsed Boolean
	 * goes to the listener.
	 */
	public void revokeOauth2(String accessToken , HttpListener<Boolean> listener){
		parameter.setAccessToken(accessToken);
		excute(listener);
	}
}
