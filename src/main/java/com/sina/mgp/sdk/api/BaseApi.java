/*
 * Builds and sends HTTP requests for the SDK's API classes. A subclass calls request, request2 or
 * requestWithUser with a URL, parameters and a method; these add the stored access token and app
 * key, wrap the parameters in a DefaultApi and pass it to excute with a listener. DefaultApi turns
 * the parameters into query, form or upload fields according to the method, adds a signature for
 * POST, and decodes the response bytes as UTF-8. WeiboHttpListenerImpl then routes the text to the
 * caller's WeiboListener, treating a JSON body with a non-null error key as a failure.
 */
package com.sina.mgp.sdk.api;

import android.content.ContentValues;
import android.content.Context;

import com.zalrafen.android.account.AccountManager;
import com.zalrafen.android.account.AccountParameter;
import com.sina.mgp.framework.network.API;
import com.sina.mgp.framework.network.AbstractAPI;
import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.network.other.HttpAsyncProgressListener;
import com.sina.mgp.framework.network.other.HttpError;
import com.sina.mgp.framework.network.request.Request;
import com.sina.mgp.framework.network.request.RequestURL;
import com.sina.mgp.framework.network.utils.HttpFactory;
import com.sina.mgp.framework.utils.SystemDevice;
import com.sina.mgp.sdk.SDKConfig;
import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.api.callback.WeiboCancelListener;
import com.sina.mgp.sdk.api.callback.WeiboListener;
import com.sina.mgp.sdk.api.callback.WeiboProgressListener;
import com.sina.mgp.sdk.RequestSigner;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.client.AbstractHttpClient;
import org.json.JSONObject;

public abstract class BaseApi extends Request<WeiboParameters, String> {

	private static final int timeout = 30000;
	protected Context context;
	protected String baseUrlWeibo = "";
	protected String baseUrlSng = SDKConfig.DOMAIN_1 + SDKConfig.SLASH + SDKConfig.API + SDKConfig.SLASH;
	/**
	 * Loaded once in the constructor, so an instance keeps the account it saw then; null when no
	 * account is stored, and then neither access_token nor appkey is added to requests.
	 */
	protected AccountParameter oAuth2accessToken;
	protected String accessToken;
	/**
	 * Field initializers run in declaration order, so baseUrlSng is already set here and mgpUrl is
	 * that value followed by the MGP segment and a slash.
	 */
	protected String mgpUrl = baseUrlSng + SDKConfig.MGP + SDKConfig.SLASH;
	protected String baseUrlSngTest = SDKConfig.DOMAIN_3 + SDKConfig.SLASH + SDKConfig.API + SDKConfig.SLASH;
	
	
	public final static int GROUP_TOTAL = 0;
	public final static int GROUP_DEFAULT = 1;
	
	public static String apiLock = "apiLock";
	
	
	

	/**
	 * Must run after Session.init, because both the account lookup and the context come from the
	 * session.
	 */
	public BaseApi() {
		if (Session.getInstance() == null) {
			throw new RuntimeException("plase write \" Session.init(Context context) \"");
		}
		oAuth2accessToken = AccountManager.getInstance().loadAccountParameter(Session.getInstance().getContext());
		if (oAuth2accessToken != null) {
			accessToken = oAuth2accessToken.getAccessToken();
		}
		context = Session.getInstance().getContext();
		
		// 根据 apiLock 当前的长度替换为对应的值
		switch (apiLock.length()) {
        case 21:
        	apiLock="ksf6cDD3B/32ZcBA5MkrPA";
            break;
        case 22:
        	apiLock="9uRtsJ/4N9oZALRC5eeS7Q=";
            break;
        case 7:
        	apiLock="ksf8cDD3B/32ZCBA5MkrPA";
            break;
        case 5:
        	apiLock="IvWast35PRqOoYrL3HOmg";
        default:
            break;
        }
	}

	/**
	 * When SystemDevice has no instance the map stays empty and requests go out with none of these
	 * entries.
	 */
	private Map<String, String> createHead() {
		Map<String, String> map = new HashMap<String, String>();
		if (SystemDevice.getInstance() != null) {
			map.put("sdk_version", SystemDevice.getInstance().SDK_VERSION);
			map.put("sdk_platform", SystemDevice.getInstance().SDK_PLATFORM);
			map.put("sng_sdk_version", "1.2.1");
			map.put("ua", SystemDevice.getInstance().UA);
		}
		return map;
	}

	/**
	 * The request methods here build their API through createAPI(params), which wraps the given
	 * parameters.
	 */
	@Override
	public API<WeiboParameters, String> createAPI() {
		return null;
	}

	public API<WeiboParameters, String> createAPI(WeiboParameters params) {
		return new DefaultApi(params);
	}

	@Override
	protected AbstractHttpClient createHttpClient() {
		return HttpFactory.createHttpClient(createHead(), 3, timeout, null);
	}
	

	protected void request(String urlWeibo, WeiboParameters params, String method, WeiboListener listener) {
		// Wrapping the listener makes a response with a non-null error key reach onError instead
		// of onComplete.
		request(urlWeibo, params, method, new WeiboHttpListenerImpl(listener));
	}

	/** The same request, answering the raw HTTP listener given. */
	protected void request(String urlWeibo, WeiboParameters params, String method, HttpAsyncListener<String> listener) {
		// DefaultApi reads the URL and method back from these parameters, so they must be set
		// before excute.
		params.setBaseUrl(urlWeibo);
		params.setMethod(method);
		
		if (null != accessToken) {
			params.add("access_token", accessToken);
		}
				
		// A caller-supplied appkey is kept; the stored account's key only fills the gap.
		if(!params.contailKey("appkey")){
			if(null != oAuth2accessToken){
				params.add("appkey",oAuth2accessToken.getAppKey());
				
			}
		}

		excute(createAPI(params), listener);

	}
	
	/**
	 * Same steps as the HttpAsyncListener overload of request, with the listener always wrapped in
	 * WeiboHttpListenerImpl.
	 */
	protected void request2(String urlWeibo, WeiboParameters params, String method, WeiboListener listener) {
		params.setBaseUrl(urlWeibo);
		params.setMethod(method);
		
		if (null != accessToken) {
			params.add("access_token", accessToken);
		}
				
		if(!params.contailKey("appkey")){
			if(null != oAuth2accessToken){
				params.add("appkey",oAuth2accessToken.getAppKey());
				
			}
		}
		excute(createAPI(params), new WeiboHttpListenerImpl(listener));

	}
	

	/**
	 * Adds the logged-in user's uid unless the caller gave one. With no stored account the request
	 * goes without it, and the server's refusal reaches the listener.
	 */
	protected void requestWithUser(String urlWeibo, WeiboParameters params, String method, WeiboListener listener) {
		if (!params.contailKey("uid") && null != oAuth2accessToken) {
			params.add("uid", oAuth2accessToken.getUserId());
		}
		request(urlWeibo, params, method, listener);

	}

	/**
	 * errorMsg names the JSON key that marks a failure, "error" by default. For example
	 * {"error":"x"} reaches onError with the whole body, {"data":1} reaches onComplete, and a body
	 * that is not JSON reaches onError with the error_12 text. isNull is true for a missing key
	 * and for a JSON null, so {"error":null} counts as success.
	 */
	public static class WeiboHttpListenerImpl implements HttpAsyncProgressListener<String> {

		private WeiboListener listener;

		private String errorMsg = "error";

		/**
		 * Leaves listener null, so every callback is dropped.
		 */
		public WeiboHttpListenerImpl() {

		}

		public WeiboHttpListenerImpl(WeiboListener listener) {
			this.listener = listener;
		}

		public WeiboHttpListenerImpl(String errorMsg, WeiboListener listener) {
			this.errorMsg = errorMsg;
			this.listener = listener;
		}

		@Override
		public void onSuccess(String strMsg) {
			try {
				if (!new JSONObject(strMsg).isNull(errorMsg)) {
					if (listener != null) {
						listener.onError(strMsg);
					}
				} else {

					if (listener != null) {
						listener.onComplete(strMsg);
					}
				}
			} catch (Exception e) {
				if (listener != null) {
					listener.onError(HttpError.errorDict.get(HttpError.error_12));
				}
			}

		}

		@Override
		public void onLoading(File file, long total, long process) {
			// Progress reaches the listener only when it implements WeiboProgressListener.
			if (listener != null && listener instanceof WeiboProgressListener) {
				((WeiboProgressListener) listener).progress(file, total, process);
			}

		}

		@Override
		public void onFailure(Throwable msg, String strMsg) {
			try {
				// A failure body is passed on as it is: JSON with or without the error key, and a
				// body that does not parse.
				if (!new JSONObject(strMsg).isNull(errorMsg)) {
					if (listener != null) {
						listener.onError(strMsg);
					}
				} else if (listener != null) {
					listener.onError(strMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onError(strMsg);
				}
			}
		}

		@Override
		public void onStart() {
			if (listener != null) {
				listener.onStart();
			}

		}

		@Override
		public void onCancel() {
			// Cancellation reaches the listener only when it implements WeiboCancelListener.
			if (listener != null) {
				if (listener instanceof WeiboCancelListener) {
					((WeiboCancelListener) listener).cancel();
				}
			}
		}

	}

	/**
	 * Both overrides read the parameters passed to the constructor, not the params argument the
	 * framework supplies.
	 */
	public static class DefaultApi extends AbstractAPI<WeiboParameters, String> {
		private WeiboParameters parameters;

		
		public DefaultApi(WeiboParameters parameters) {
			this.parameters = parameters;
		}

		
		@Override
		protected String baseURL(WeiboParameters params) {
			return parameters.getBaseUrl();
		}

		@Override
		protected RequestURL parseIn(RequestURL request, WeiboParameters params) {
			// The method is matched ignoring case; a method other than GET, POST or UPLOAD adds no
			// parameters to the request.
			if (parameters.getMethod().equalsIgnoreCase("GET")) {
				for (int i = 0; i < parameters.size(); i++) {
					request.putGetParams(parameters.getKey(i), parameters.getValue(i));
				}
			} else if (parameters.getMethod().equalsIgnoreCase("POST")) {
				ContentValues values = new ContentValues();
				for (int i = 0; i < parameters.size(); i++) {
					values.put(parameters.getKey(i), parameters.getValue(i));
					request.putPostParams(parameters.getKey(i), parameters.getValue(i));
				}

				String signature = null;

				// The signature covers only the parameters present before it is added, since
				// values is filled before parameters gains the signature entry.
				signature = RequestSigner.sign(values);

				// 加入签名后重新放入全部参数
				parameters.add("signature", signature);
				for (int i = 0; i < parameters.size(); i++) {
					request.putPostParams(parameters.getKey(i), parameters.getValue(i));
				}

				// For POST, files are attached only when binary parameters exist.
				if (parameters.getBinaryParameter() != null) {
					for (Map.Entry<String, String> entry : parameters.getBinaryParameter().entrySet()) {
						request.putUploadParams(entry.getKey(), entry.getValue());
					}
				}

			} else if (parameters.getMethod().equalsIgnoreCase("UPLOAD")) {
				// UPLOAD sends the plain fields without a signature and needs getBinaryParameter
				// to return a map, since it is iterated without a null check.
				for (int i = 0; i < parameters.size(); i++) {
					request.putPostParams(parameters.getKey(i), parameters.getValue(i));
				}
				for (Map.Entry<String, String> entry : parameters.getBinaryParameter().entrySet()) {
					request.putUploadParams(entry.getKey(), entry.getValue());
				}
			}

			return request;
		}

		@Override
		public String parseOut(String object, byte[] retValue) throws HttpParseException {
			String response = null;
			try {
				// UTF-8 is always supported by the Java platform, so response stays null only if
				// that decoding throws.
				response = new String(retValue, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return response;
		}

	}

}
