/*
 * Builds and sends the SDK's system requests (activation, version check, sign-in, game start,
 * feedback and notification fetches) through the inherited request method, each reporting back
 * through a WeiboListener. Notification fetches send the last saved message id as max_id. Their
 * responses pass through SaveDataListener, which stores the id of the first type-2 message so the
 * next fetch sends it. That id lives in shared preferences under a per-user key, so Session.init
 * must have run before any notification call.
 */
package com.sina.mgp.sdk.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.sina.mgp.framework.storage.file.SharedPrefs;
import com.sina.mgp.framework.utils.SystemApiUtil;
import com.sina.mgp.framework.utils.SystemDevice;
import com.sina.mgp.framework.utils.UIUtil;
import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.api.callback.WeiboListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统接口
 */
public class SystemAPI extends BaseApi {
	
	/**
     * @return 返回保存的最大消息id
     */
    private long getMaxId(){
    	// The preference lookup needs the session context, so without init this throws rather than
    	// returning a default.
    	if (Session.getInstance() == null) {
			throw new RuntimeException("plase write \" Session.init(Context context) \"");
		}
    	// The key is the token's user id, or "Anonymous" when no token is set, followed by
    	// "maxMsgId", so each user keeps a separate id; saveMaxId builds the same key.
    	String uid=null;
    	if(oAuth2accessToken==null){
    		uid="Anonymous";
    	}else{
    		uid=oAuth2accessToken.getUserId();
    	}
    	// Returns 0 when nothing has been saved for this key yet.
    	return SharedPrefs.getLong(Session.getInstance().getContext(), uid+"maxMsgId", 0);
    }
    
    /**
     * 获取 当前网络类型
     * @param context
     * @return 
     * String[0] : 1(3g 和2g) 2:Wifi net_type
     * String[1] : 若 1 为 net_subtype
     */
    private static String[] getNetType(Context context) {
        // Index 0 ends as "2" for a connected Wi-Fi network, "1" for a connected mobile network,
        // otherwise "Unknown". Index 1 holds the mobile subtype name only in the mobile case.
        String[] netType=new String[]{"Unknown", "Unknown"};
        // Without ACCESS_NETWORK_STATE the connectivity service is never queried.
        if (context.getPackageManager().checkPermission(
                "android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            // Unknown if not having the network state permission
        	netType[0]="Unknown";
        }else {
            final ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                // Unknown if no ConnectivityManager is available
            	netType[0]="Unknown";
            }else {
	            // Wi-Fi is checked first, so when both links are connected the result is "2".
	            final NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
	                // WIFI
	                netType[0]="2";
	            }else {
		            final NetworkInfo ni1 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		            if (ni1 != null && ni1.getState() == NetworkInfo.State.CONNECTED) {
		                // mobile
		            	netType[0]="1";
		            	netType[1]=ni1.getSubtypeName();
		            }
	            }
            }
        }
        return netType;
    }
    
    /**
     * 保存最大，消息id
     * @param msgId 保存最大，消息id
     */
    private void saveMaxId(long msgId){
    	// Uses the same per-user key as getMaxId and overwrites any earlier value.
    	if (Session.getInstance() == null) {
			throw new RuntimeException("plase write \" Session.init(Context context) \"");
		}
    	String uid=null;
    	if(oAuth2accessToken==null){
    		uid="Anonymous";
    	}else{
    		uid=oAuth2accessToken.getUserId();
    	}
    	SharedPrefs.putLong(Session.getInstance().getContext(), uid+"maxMsgId", msgId);
    }
    
	
	/**
	 * Posts the given token and app key together with fixed cmd and bizid values.
	 */
	public void activate(String access_token, String appKey, WeiboListener listener){
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("cmd", "sngactivate");
		bundle.add("access_token", access_token);
		bundle.add("appkey", appKey);
		bundle.add("bizid", "28");
		request("https://svc.example/appsvc/appsvc.php", bundle, "POST", listener);
	}
	
	/**
	 * Reports the installed versionCode, versionName and channel id as a GET. If the package
	 * lookup or building the request throws, the exception is only printed and the listener is
	 * never called.
	 */
	public void checkVersion(Context context, WeiboListener listener){
		try {
			PackageInfo packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			WeiboParameters bundle = new WeiboParameters();
			bundle.add("cmd", "appversioninfo");
			bundle.add("versionCode", packageInfo.versionCode);
			bundle.add("versionName", packageInfo.versionName);
			bundle.add("packageName", context.getPackageName());
			String channelId="";
			// A channel lookup failure does not stop the request; channelid is then sent as an
			// empty string.
			try {
				channelId=SystemDevice.loadChannel(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			bundle.add("channelid", channelId);
			request("http://svc.example/appsvc/appsvc.php", bundle, "GET", listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 获取所有消息 */
	public void getAllMsg(WeiboListener listener){
		// Passing -1 for type, page and count means none of those three parameters is sent.
		getSystemMsg(-1, -1, -1, listener);
	}
	
	/**
	 * @param type 消息类型
	 * @param page 消息拉取分页
	 * @param count 消息拉取数量
	 * @param listener
	 */
	public void getSystemMsg(int type, int page, int count, WeiboListener listener){
		WeiboParameters bundle = new WeiboParameters();
        // Only positive type, page and count values are sent; for example getSystemMsg(1, -1, -1,
        // l) sends type=1 with no page or count.
        if(type>0){
        	bundle.add("type", type);
        }
        if(page>0){
        	bundle.add("page", page);
        }
        if(count>0){
        	bundle.add("count", count);
        }
		bundle.add("exhibition", 1);
		bundle.add("native", 1);
        bundle.add("phoneid", SystemDevice.getInstance().DEVICE_HASH);
        // max_id is the id saved from an earlier response, or 0 on the first call for this user.
        bundle.add("max_id", getMaxId());
        // Wrapping the caller's listener lets the response update the saved id before the caller
        // sees it.
        request(baseUrlSng + "mgp/notification/show", bundle, "GET", new SaveDataListener(listener));
	}
	
    /** 获取类型为 1 的消息 */
	public void getSystemMsg(WeiboListener listener){
		getSystemMsg(1, -1, -1, listener);
	}
	
    /** 保存第一条精华消息的 id，再转发回调 */
    class SaveDataListener implements WeiboListener{
    	private WeiboListener listener;
    	public SaveDataListener(WeiboListener listener){
    		this.listener=listener;
    	}
		@Override
		public void onComplete(String response) {
			// The saved id is updated only when a caller listener was given; with a null listener
			// the response is ignored entirely.
			if(listener!=null){
				try {
					JSONObject jsonObject=new JSONObject(response);
					JSONArray jsonArray=jsonObject.getJSONArray("messages");
					// Stops at the first message of type 2 with a nonzero id; for messages with
					// types [1, 2 (id 0), 2 (id 57)] it saves 57. If none match, the stored id is
					// unchanged.
					for(int i=0;i<jsonArray.length();i++){
						JSONObject json=jsonArray.getJSONObject(i);
						int type=json.optInt("type");
						if(type==2){ //精华
							long msgId=json.optLong("id");
							if(msgId!=0L){
								saveMaxId(msgId);
								break;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs whether or not parsing succeeded, so a malformed response or one without a
				// messages array still reaches the caller as raw text.
				listener.onComplete(response);
			}
			
		}
		
		@Override
		public void onError(String error) {
			// onError and onStart only forward, guarded against a null listener.
			if(listener!=null){
				listener.onError(error);
			}
		}
		
		@Override
		public void onStart() {
			if(listener!=null){
				listener.onStart();
			}
			
		}
    	
    }
    
    /**
     * Posts the device hash, package name, version code, network type and channel id. Any
     * exception while collecting them is printed, and no listener callback is made.
     */
    public void signIn(Context context, WeiboListener listener){
    	try {
    		WeiboParameters weiboParameters=new WeiboParameters();
        	weiboParameters.add("phoneid", SystemDevice.getInstance().DEVICE_HASH);
        	PackageInfo packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        	int versionCode=packageInfo.versionCode;
        	String packageName=packageInfo.packageName;
        	weiboParameters.add("package", packageName);
			weiboParameters.add("app_version", versionCode);
			String[] netType=getNetType(context);
			if(netType!=null && netType.length>0){
				// Only the network type code is sent; the mobile subtype name is not.
				weiboParameters.add("net_info", netType[0]);
			}else{
				weiboParameters.add("net_info", "Unknown");
			}
			String channelId="";
			try {
				channelId=SystemDevice.loadChannel(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			weiboParameters.add("channelid", channelId);
			
			request(baseUrlSng + "mgp/app/signin.json", weiboParameters, "POST", listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    
    public void startGame(WeiboListener listener){
    	// Sends need_power as 0.
    	startGame(listener, 0);
    }
    
    public void startGame(WeiboListener listener, int needPower){
    	try {
    		WeiboParameters weiboParameters=new WeiboParameters();
        	weiboParameters.add("phoneid", SystemDevice.getInstance().DEVICE_HASH);
        	weiboParameters.add("need_power", needPower);
        	request(baseUrlSng + "mgp/app/start.json", weiboParameters, "POST", listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    
    /**
     * 反馈信息
     * @param content 反馈内容
     * @param mobleNum 联系手机号，可为空
     * @param listener
     */
    public void suggest(String content, String mobleNum, WeiboListener listener){
    	// Reads package and version from the session context, so Session.init must have run;
    	// otherwise the resulting exception is printed and no request is made.
    	try {
    		WeiboParameters weiboParameters=new WeiboParameters();
    		weiboParameters.add("phoneid", SystemDevice.getInstance().DEVICE_HASH);
        	weiboParameters.add("content", content);
        	weiboParameters.add("game_package", Session.getInstance().getContext().getPackageName());
        	weiboParameters.add("game_version", SystemApiUtil.queryVersionName(Session.getInstance().getContext().getPackageManager(), Session.getInstance().getContext().getPackageName()));
        	weiboParameters.add("ua", SystemDevice.getInstance().UA);
        	weiboParameters.add("screen_width", UIUtil.getInstance().getmScreenWidth());
        	weiboParameters.add("screen_height", UIUtil.getInstance().getmScreenHeight());
        	// The phone number is added only when it is neither null nor empty.
        	if(!TextUtils.isEmpty(mobleNum)){
        		weiboParameters.add("moble", mobleNum);
        	}
        	request(baseUrlSng + "mgp/suggest/send.json", weiboParameters, "POST", listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
