/*
 * Holds an order's request fields, each marked HttpReq with needAddEmptyValue false, and builds a
 * signature over them. A caller sets the fields, then passes this class, the object and a secret
 * to getDefaultSignature and can store the result with setSignature.
 */
package com.sina.mgp.sdk.api.parameter;

import com.sina.mgp.framework.annotation.HttpReq;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;
import com.sina.mgp.framework.security.DigestUtil;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

/**
 * An order's parameters, and the signature over them.
 */
public class PayParameter extends BaseHttpParameter {
	@HttpReq(needAddEmptyValue = false)
	private String source;
	@HttpReq(needAddEmptyValue = false)
	private String uid;
	@HttpReq(needAddEmptyValue = false, httpParams = "access_token")
	private String accessToken;
	@HttpReq(needAddEmptyValue = false)
	private String vcode;
	@HttpReq(needAddEmptyValue = false)
	private String method;
	@HttpReq(needAddEmptyValue = false)
	private String amount;
	@HttpReq(needAddEmptyValue = false)
	private String subject;
	@HttpReq(needAddEmptyValue = false)
	private String desc;
	@HttpReq(needAddEmptyValue = false)
	private String pt;
	/**
	 * The signature field is an HttpReq field too, so a value set before signing enters the next
	 * digest.
	 */
	@HttpReq(needAddEmptyValue = false)
	private String signature;

	public PayParameter(String url) {
		super(url);
	}

	/**
	 * The MD5 digest of the parameter's non-empty HttpReq fields declared in cls, as
	 * "name=value" pairs sorted by name and joined by "&", followed by the secret.
	 */
	public static String getDefaultSignature(Class<?> cls, Object parameter, String secret)
			throws IllegalAccessException {
		Map<String, String> fields = new TreeMap<String, String>();
		// getDeclaredFields returns only the fields declared in cls itself, so fields inherited
		// from BaseHttpParameter are not signed.
		for (Field field : cls.getDeclaredFields()) {
			HttpReq req = field.getAnnotation(HttpReq.class);
			if (req != null) {
				// The fields are private, so they must be made accessible before they can be read
				// by reflection.
				field.setAccessible(true);
				Object value = field.get(parameter);
				// Null and empty values are skipped, as they would be for a field that was never
				// set.
				if (value != null && value.toString().length() > 0) {
					// The HttpReq name wins when one is given, so accessToken is signed as
					// access_token; the TreeMap keeps names in String order, uppercase before
					// lowercase.
					fields.put(req.httpParams().length() > 0 ? req.httpParams() : field.getName(), value.toString());
				}
			}
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : fields.entrySet()) {
			// The "&" goes only between pairs, and the secret follows the last value with no
			// separator: amount=100 and uid=7 with secret s give amount=100&uid=7s.
			text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
		}
		return DigestUtil.digest(text.append(secret).toString());
	}

	public String getAmount() {
		return amount;
	}

	public String getSubject() {
		return subject;
	}

	public String getDesc() {
		return desc;
	}

	public String getPt() {
		return pt;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setPt(String pt) {
		this.pt = pt;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
