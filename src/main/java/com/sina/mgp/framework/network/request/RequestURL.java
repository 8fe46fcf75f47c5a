/*
 * Collects a request's base URL and three ordered maps: query, form and file upload. From these it
 * builds a query URL, a form string or entity, or a multipart entity that streams each readable
 * file through UpLoadFileLoading. Each map is created by its put method and stays null until then.
 * Whether each map is null or empty decides isPost, isUpload and the toString form that Request
 * uses as a cache key.
 */
package com.sina.mgp.framework.network.request;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import com.sina.mgp.framework.network.other.UpLoadFileLoading;
import com.sina.mgp.framework.network.other.UploaddingCallBack;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class RequestURL implements ParamEncode {
	/**
	 * Used by getEncode and postEncode only; postEntiry and postMultipartEntity name UTF-8
	 * directly, so changing this field does not affect them.
	 */
	public static String Encoding="UTF-8";
	/**
	 * AbstractAPI.parseIn sets this before subclass code adds parameters; getEncode uses it as is
	 * and appends "?" only when query parameters exist.
	 */
	public String baseURL;
	/**
	 * A LinkedHashMap once created, so the encoded output keeps insertion order, and a repeated
	 * key overwrites the earlier value.
	 */
	private Map<String,String> getParameter=null;
	private Map<String,String> postParameter=null;
	/**
	 * putUploadParams fills this with path-only entries, so their mContentType stays null.
	 */
	private Map<String, PostContent> binaryParameter=null;


	/**
	 * Describes one file to upload: postMultipartEntity reads mFilePath, and whether mContentType
	 * is null decides which UpLoadFileLoading constructor is used.
	 */
	public static class PostContent{
		/**
		 * 文件的类型
		 */
		public String mContentType=null;
		public String mFilename=null;
		public String mFilePath=null;

		public PostContent(String path){
			this.mFilePath=path;
		}
		public PostContent(String filename,String path){
			this.mFilename=filename;
			this.mFilePath=path;
		}
		public PostContent(String contentType,String filename,String path){
			this.mContentType=contentType;
			this.mFilename=filename;
			this.mFilePath=path;
		}

		@Override
		public String toString() {
			// Joins the class and fields with no separators; this text appears inside
			// RequestURL.toString for uploads.
			return getClass()+
					"Content-Type:"+mContentType+
					"File-Name:"+mFilename+
					"File-Path:"+mFilePath;
		}

	}

	@Override
	public String getEncode() {
		String url=baseURL;
		// An empty or null map leaves baseURL unchanged; for example, baseURL /p with a -> "x y"
		// gives /p?a=x+y, because spaces are form-encoded as plus.
		if(getParameter!=null&&getParameter.size()!=0){
			url=url+"?"+URLEncodedUtils.format(getParamsList(getParameter), Encoding);
		}
		return url;
	}
	 public List<BasicNameValuePair> getParamsList(Map<String,String> parameters) 
	    { 
	        List<BasicNameValuePair> paramsList = new LinkedList<BasicNameValuePair>(); 
	        Iterator<Entry<String,String>> it= parameters.entrySet().iterator(); 
	        while (it.hasNext()) { 
	            Entry<String,String> parmEntry = it.next(); 
	            // Entries with null values are dropped, so putGetParams(k, null) acts like leaving
	            // k out; a null map throws NullPointerException at entrySet.
	            if(parmEntry.getValue() != null) 
	            paramsList.add(new BasicNameValuePair(parmEntry.getKey(), 
	                    parmEntry.getValue())); 
	        } 
	        return paramsList; 
	    }
	/**
	 * 是否为post
	 * @return
	 */
	public boolean isPost() {
		// Form or file entries make the request POST; query parameters alone never do.
		return (postParameter!=null&&postParameter.size()>0)||
				(binaryParameter!=null&&binaryParameter.size()>0);
	}
	/**
	 * 是否为上传文件
	 * @return
	 */
	public boolean isUpload() {
		return binaryParameter!=null&&binaryParameter.size()>0;
	}
	
	/**
	 * 获取post的参数串
	 * @return
	 */
	@Override
	public String postEncode(){
		// Returns an empty string, not null, when no form map exists.
		if(postParameter!=null)
		return URLEncodedUtils.format(getParamsList(postParameter), Encoding);
		else{
			return "";
		}
	}
	/**
	 * 获取post的实体
	 * @return
	 */
	public HttpEntity postEntiry(){
		HttpEntity entity=null;
		try {
			// postParameter must be non-null here; on UnsupportedEncodingException the trace is
			// printed and null is returned.
			entity = new UrlEncodedFormEntity(getParamsList(postParameter), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}
	/**
	 * 获取包含post参数和上传文件的multipart实体
	 * @return
	 */
	public HttpEntity postMultipartEntity(UploaddingCallBack callBack){
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		if(postParameter!=null&&postParameter.size()>0){
			List<BasicNameValuePair> paralist=getParamsList(postParameter);
			// Each form value becomes a UTF-8 text part, added in map order before any file parts.
			for (int i = 0; i < paralist.size(); i++) {
				try {
					entity.addPart(paralist.get(i).getName(),
							new StringBody(paralist.get(i).getValue(), "text", Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

			}
		}


		if(binaryParameter!=null&&binaryParameter.size()>0){
			Iterator<Entry<String, PostContent>> itr=binaryParameter.entrySet().iterator();
			while (itr.hasNext()) {
				Entry<String, PostContent> type=itr.next();
				PostContent pCon=type.getValue();
				File file =new File(pCon.mFilePath);//待上传文件
				// A missing, non-regular or unreadable file is skipped without error, so the
				// entity can lack a part that was added with putUploadParams.
				if(file.exists()&&file.isFile()&&file.canRead()){
					UpLoadFileLoading loading=null;
					// With no content type, the two-argument constructor sends
					// application/octet-stream and leaves mFilename unused.
					if(pCon.mContentType==null){
						loading = new UpLoadFileLoading(file, callBack);
					}else{
						// The argument order matches that constructor: filename, then content
						// type, then a null charset.
						loading = new UpLoadFileLoading(file, pCon.mFilename, pCon.mContentType, null, callBack);
					}
					// Every file part reports to the same callBack, passing its own File so the
					// reports can be told apart.
					entity.addPart(type.getKey(), loading);
				}	
			}
		}
		return entity;
	}
	/**
	 * 增加get请求参数
	 * @param key
	 * @param value
	 */
	public void putGetParams(String key, String value) {
		if(getParameter==null){
			getParameter=new LinkedHashMap<>();
		}
		this.getParameter.put(key, value);
	}

	/**
	 * 增加post请求参数
	 * @param key
	 * @param value
	 */
	public void putPostParams(String key, String value) {
		if(postParameter==null){
			postParameter=new LinkedHashMap<>();
		}
		this.postParameter.put(key, value);
	}

	/**
	 * 增加上传文件参数
	 * @param key
	 * @param value 文件路径
	 */
	public void putUploadParams(String key, String value) {
		if(binaryParameter==null){
			binaryParameter=new LinkedHashMap<>();
		}
		// Only a path is stored, so parts added this way get the default octet-stream type.
		this.binaryParameter.put(key, new PostContent(value));
	}
	/**
	 * Removes the key from all three maps, but emptied maps stay non-null: removing the only form
	 * key leaves postParameter empty, and toString then takes the upload form.
	 */
	public void removeParams(String key) {
		if(getParameter!=null)this.getParameter.remove(key);
		if(postParameter!=null)this.postParameter.remove(key);
		if(binaryParameter!=null)this.binaryParameter.remove(key);
	}

	@Override
	public String toString() {
		// The short GET and POST forms are used only when no other data is present; otherwise
		// every part is shown, so requests that differ in any of it never share a cache key.
		if(getParameter!=null&&postParameter==null&&binaryParameter==null){
			// Example: only query a=1 on baseURL /p gives get:/p?a=1.
			return "get:"+getEncode();
		}else if(getParameter==null&&postParameter!=null&&binaryParameter==null){
			// Example: only form a=1 on baseURL /p gives post:/p?a=1.
			return "post:"+baseURL+"?"+postEncode();
		}else{
			// Also reached when all three maps are null, giving the bare baseURL, an empty post
			// string and binaryParameter=null.
			return "upload:RequestURL [baseURL=" + baseURL + ", getParameter="
					+ getEncode() + ", postParameter=" + postEncode()
					+ ", binaryParameter=" + binaryParameter + "]";
		}
		
	}
	
}
