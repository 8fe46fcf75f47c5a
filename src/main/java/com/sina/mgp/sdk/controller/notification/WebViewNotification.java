/*
 * Fetches a system message, downloads the page it links to into a local HTML file, and later shows
 * that file in a dialog. downloadContent asks SystemAPI for the message and pulls the first link
 * out with getlink. An empty link deletes the cached file and reports an empty message. Otherwise
 * downloadHtml fetches the page on a shared executor, writes it under a fixed file name and posts
 * the result back through mHandler. hasNotification and showNotification only read that file, so
 * they reflect the last finished download.
 */
package com.sina.mgp.sdk.controller.notification;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zalrafen.android.account.AccountManager;
import com.zalrafen.android.account.AccountParameter;
import com.sina.mgp.framework.log.Log;
import com.sina.mgp.framework.network.utils.HttpUtil;
import com.sina.mgp.framework.resource.SharedExecutor;
import com.sina.mgp.framework.storage.dir.DirType;
import com.sina.mgp.framework.storage.dir.DirectoryManager;
import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.api.SystemAPI;
import com.sina.mgp.sdk.api.callback.WeiboListener;
import com.sina.mgp.sdk.controller.exception.NotifactionException;
import com.sina.mgp.sdk.controller.listener.NotificationListener;
import com.sina.mgp.sdk.utils.StringUtil;
import com.sina.mgp.sdk.widget.NotifacationDialog;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewNotification implements INotification {

	/**
	 * hasNotification, showNotification and the delete in downloadContent all reach the file
	 * downloadHtml writes through getContentPath, which is built from this name.
	 */
	private static final String contentHTML = "notifacation.html";
	
	/**
	 * new Handler() binds to the Looper of the thread that builds the singleton, which is the
	 * thread of the first getInstance call. Building it on a thread without a Looper throws, and
	 * every downloadHtml result is posted back to that thread.
	 */
	Handler mHandler = new Handler();

	private WebViewNotification() {
	}

	final void downloadHtml(final String url, final NotificationListener listener) {
		// The HTTP fetch and the file write run on the shared executor, so the caller's thread is
		// never blocked by network I/O.
		SharedExecutor.get().execute(new Runnable() {

			@Override
			public void run() {
				try {
					String htmlcontent = HttpUtil.get(url);
					HttpUtil.writeCache(DirectoryManager.getInstance().getDirPath(DirType.RESURCE), contentHTML, htmlcontent);
					if(listener != null){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// The listener gets the path from getContentPath, not the
								// directory string passed to writeCache.
								listener.onComplete(getContentPath());
							}
						});
					}
				} catch (final Exception e) {
					e.printStackTrace();
					// Any exception from the fetch or the write arrives here and reaches the
					// listener as a NotifactionException holding e.toString().
					if(listener != null){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onError(new NotifactionException(e.toString()));
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Holder is initialised on the first call, so the instance and its Handler are created at that
	 * moment and on that thread.
	 */
	public static INotification getInstance() {
		return Holder.instance;
	}
	
	final String getlink(String message){
		try {
			JSONObject o = new JSONObject(message);
			JSONArray array= o.optJSONArray("messages");
			if(array != null && array.length() > 0)
			{
				StringBuilder str=new StringBuilder(((JSONObject)array.get(0)).optString("link"));
				if(!TextUtils.isEmpty(str))
				{
					//拼装access_token和platform=a
					AccountParameter accountParam = AccountManager.getInstance().loadAccountParameter(Session.getInstance().getContext());
					if(accountParam != null){
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("access_token", accountParam.getAccessToken());
						params.put("platform", "a");
						if(str.toString().indexOf("?") == -1){
							str.append("?");
						}else{
							str.append("&");
						}
						str.append(StringUtil.packUrl(params));
					}
					// Logs the link as it came in, before the token was added.
					Log.d(((JSONObject)array.get(0)).optString("link"));
					return str.toString() ;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void downloadContent(final NotificationListener listener) {
		SystemAPI systemApi = new SystemAPI();
		systemApi.getSystemMsg(new WeiboListener() {
			
			@Override
			public void onStart() {
				if(listener != null)
					listener.onStart();
			}
			
			@Override
			public void onError(String error) {
				if(listener != null)
					listener.onError(new NotifactionException((error)));
			}
			
			@Override
			public void onComplete(String url) {

				final String link = getlink(url);
				
				// No link means no message. The cached page is deleted so that hasNotification
				// turns false, and then the listener is told the message was empty.
				if(TextUtils.isEmpty(link)){
					File f = new File(getContentPath());
					if(f.exists()){
						f.delete();
					}
					if(listener != null)
						listener.onEmptyMessage();
				}else{
					// onDownloadding gets the full link, token included, before the asynchronous
					// fetch starts.
					if(listener != null)
						listener.onDownloadding(link);
					downloadHtml(link, listener);
				}
			}
		});
		
	}

	@Override
	public String getContentPath() {
		return new File(DirectoryManager.getInstance().getDir(DirType.RESURCE), contentHTML).getAbsolutePath();
	}

	@Override
	public boolean hasNotification(Context context) {
		File f = new File(getContentPath());
		// True only if the cached page exists and is readable. The file's age is not checked.
		return f != null && f.exists() && f.canRead();
	}

	@Override
	public void showNotification(Context context) {
		// Shows whatever is at the path without checking hasNotification first.
		new NotifacationDialog(context, getContentPath()).show();
	}
	
	static final class Holder {

		/**
		 * Created when Holder is first touched, which happens only through getInstance.
		 */
		public static WebViewNotification instance = new WebViewNotification();

		private Holder() {
		}
	}
}
