/*
 * Request parameter carrying one access token field. The field is annotated with the name
 * access_token, an empty default, and needAddEmptyValue set to true.
 */
package com.zalrafen.android.account.api.parameter;

import com.sina.mgp.framework.annotation.HttpReq;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;

public class TokenParameter extends BaseHttpParameter {
	
	@HttpReq(httpParams="access_token", httpDefaultValue="",needAddEmptyValue=true)
	private String accessToken;

	public TokenParameter(String baseUrl) {
		super(baseUrl);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
