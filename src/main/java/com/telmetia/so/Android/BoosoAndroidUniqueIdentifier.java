/*
 * Reads device identity from the Android telephony service through a statically set Cocos2d-x
 * activity. It returns the device id, and a carrier label chosen by matching the subscriber id's
 * prefix against five fixed codes. setActivity must run before either getter.
 */
package com.telmetia.so.Android;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BoosoAndroidUniqueIdentifier {
	private static String IMSI;
    public static Cocos2dxActivity activity;
    
    public static void setActivity(Cocos2dxActivity  activity_){
    	activity = activity_;
    }
    
	public static String getAndroidImei(){  
		TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);  
	    return tm.getDeviceId();  
	 }  
	  
	/**
	 * Prefixes are tested in order: the three codes of the first group share one label, then one
	 * code each selects the next two labels. A null id and an id matching no code both get the
	 * fallback label; for example, an id beginning 46003 gets the third label.
	 */
	public static String getProvidersName()  
	{  
	    String ProvidersName;  
	    TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);  
	    IMSI = tm.getSubscriberId();  
	    if (IMSI == null) {  
	        ProvidersName = "其他网络";  
	    }  
	    else{  
	    	System.out.println("IMSI:"+IMSI);
	        if (IMSI.startsWith(CHINA_MOBILE_PROPERTY_CODE1) || IMSI.startsWith(CHINA_MOBILE_PROPERTY_CODE2)||IMSI.startsWith(CHINA_MOBILE_PROPERTY_CODE3)){ 
	            ProvidersName = "中国移动";  
	        }  
	        else if (IMSI.startsWith(CHINA_UNICOM_PROPERTY_CODE1)){  
	            ProvidersName = "中国联通"; 
	        }  
	        else if (IMSI.startsWith(CHINA_TELECOM_PROPERTY_CODE1)){  
	            ProvidersName = "中国电信";  
	        }
	        else {
	        	ProvidersName = "其他网络"; 
	        }
	    }  
	    return ProvidersName;  
	 }  
	  
    public static final String CHINA_MOBILE_PROPERTY_CODE1="46000";  
    public static final String CHINA_MOBILE_PROPERTY_CODE2="46002";  
    public static final String CHINA_MOBILE_PROPERTY_CODE3="46007";  
    public static final String CHINA_UNICOM_PROPERTY_CODE1="46001";  
    public static final String CHINA_TELECOM_PROPERTY_CODE1="46003";  

}
