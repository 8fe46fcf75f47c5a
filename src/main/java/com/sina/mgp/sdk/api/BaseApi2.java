/*
 * Base for annotation-driven requests: the URL goes to AnnotationRequest, and construction throws
 * unless Session.init has run, then loads the stored account into accountInfo.
 */
package com.sina.mgp.sdk.api;

import com.zalrafen.android.account.AccountManager;
import com.zalrafen.android.account.AccountParameter;
import com.sina.mgp.framework.network.request.annotation.AnnotationRequest;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;
import com.sina.mgp.sdk.SDKConfig;
import com.sina.mgp.sdk.Session;

public abstract class BaseApi2<P extends BaseHttpParameter, T> extends AnnotationRequest<P, T> {

	protected final static String domain_1 = SDKConfig.DOMAIN_1;
	protected final static String domain_2 = SDKConfig.DOMAIN_2;
	protected final static String domain_3 = SDKConfig.DOMAIN_3;

	/**
	 * Unlike BaseApi's baseUrlSng, these URLs end with the MGP segment and have no trailing slash.
	 */
	protected final static String baseUrlSng = domain_1 + SDKConfig.SLASH + SDKConfig.API + SDKConfig.SLASH + SDKConfig.MGP;
	protected final static String testUrlSng = domain_3 + SDKConfig.SLASH + SDKConfig.API + SDKConfig.SLASH + SDKConfig.MGP;

	protected AccountParameter accountInfo;

	public BaseApi2(String url) {
		super(url);
		if (Session.getInstance() == null) {
			throw new RuntimeException("plase write \" Session.init(Context context) \"");
		}
		// accountInfo is null when no account is stored.
		accountInfo = AccountManager.getInstance().loadAccountParameter(Session.getInstance().getContext());
	}	
}
