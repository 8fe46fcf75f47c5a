/*
 * Reports account details, in-app charges and custom events to the TalkingData analytics library
 * through one shared instance. InitStatistics creates that instance once with the activity, starts
 * the library with an app id and a carrier name, and registers the device id as the account; the
 * static setters then change that account object. statisticsOfPayID and paySucess pair a charge
 * request with its success by remembering the last pay id and the order id built from it, and
 * resumeGame and pauseGame report the activity's lifecycle.
 */
package com.telmetia.so.Android;

import android.app.Activity;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class BoosoAndroidStatistics {
   
	public static BoosoAndroidStatistics androidStatistics=null;
	public Activity activity;
	public String  orderIdString,payMentString;
	public final String  APPID_FOR_STATISTICS = "YOUR_TALKINGDATA_APP_ID";
	
    public BoosoAndroidStatistics(){
    	
    }
    
    public static BoosoAndroidStatistics instance(){
    	if(androidStatistics==null)
    		androidStatistics=new BoosoAndroidStatistics();
		return androidStatistics;    		
    }
    
    /**
     * Only the first call initializes the library; later calls return the same instance and ignore
     * their argument. instance() would instead create one with no activity and no account.
     */
    public static BoosoAndroidStatistics InitStatistics(Activity activity_){
    	
    	if(androidStatistics==null)
    	{
    		 androidStatistics=new BoosoAndroidStatistics();
    		 androidStatistics.activity = activity_;
    		 androidStatistics.InitStatisticSDKs();
    	}
		return androidStatistics;    		
    }
 
    public void InitStatisticSDKs(){
    	System.out.print("InitStatisticSDKs!!!");
    	// Needs BoosoAndroidUniqueIdentifier's activity to be set, since both the carrier name and
    	// the account id read the telephony service through it.
    	TalkingDataGA.init(activity, APPID_FOR_STATISTICS, BoosoAndroidUniqueIdentifier.getProvidersName());
    	setAccount(BoosoAndroidUniqueIdentifier.getAndroidImei());
    }
    
    TDGAAccount mTdgaAccount;

    /**
     * Every setter below changes the account stored here, so setAccount (run by InitStatisticSDKs)
     * must come first.
     */
    public static void setAccount(String accountID){
    	androidStatistics.mTdgaAccount = TDGAAccount.setAccount(accountID);
    }
    public static void setAccountType(int type){
		// 0 selects SINA_WEIBO; any other value selects TYPE1.
		if(type==0)
			androidStatistics.mTdgaAccount.setAccountType(TDGAAccount.AccountType.SINA_WEIBO);
    	else
    		androidStatistics.mTdgaAccount.setAccountType(TDGAAccount.AccountType.TYPE1);
    }
    public static void setAccountName(String name){
    	androidStatistics.mTdgaAccount.setAccountName(name);
    }
    public static void setLevel(int level){
    	androidStatistics.mTdgaAccount.setLevel(level);
    }
    public static void setGender(String gender){
    	// Only exactly "m" maps to MALE; any other string, including "M", maps to FEMALE, and a
    	// null argument throws.
    	if(gender.equals("m"))
    	    androidStatistics.mTdgaAccount.setGender(TDGAAccount.Gender.MALE);
    	else
    		androidStatistics.mTdgaAccount.setGender(TDGAAccount.Gender.FEMALE);
    }
    public static void setAge(int age){
    	androidStatistics.mTdgaAccount.setAge(age);
    }
    public static void SetServerName(String serverName){
    	androidStatistics.mTdgaAccount.setGameServer(serverName);
    }
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, String paymentType){
    	TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
    }
    public static void onChargeSuccess(String orderId){
    	TDGAVirtualCurrency.onChargeSuccess(orderId);
    }
    public void statisticsOfPayID(String payID){
		androidStatistics.payMentString = payID;
		// The pay id gets the current milliseconds appended, so "gold" at 12345 ms becomes
		// "gold12345" and repeat purchases get distinct order ids; the request reports 0 CNY for 6
		// virtual currency.
		androidStatistics.orderIdString = payID+System.currentTimeMillis();
		BoosoAndroidStatistics.onChargeRequest(androidStatistics.orderIdString, payID, 0, "CNY", 6, "Platform_SDK");		
	}
	
    public void paySucess(String payID){
		// Only a success for the most recently requested pay id is reported, with that request's
		// order id; an earlier pending purchase is forgotten once a new one is requested.
		if(payID.equals(androidStatistics.payMentString))
		   		BoosoAndroidStatistics.onChargeSuccess(androidStatistics.orderIdString);   	
	}
    
    public static void onvent(String eventid, String eventkey, String eventvalue){
		// Each event carries exactly one key/value pair.
		Map<String, String> event01 = new HashMap<String, String>();  
		event01.put(eventkey, eventvalue);  
		TalkingDataGA.onEvent(eventid, event01);  
	}
     
    public  void resumeGame()
    {
       TalkingDataGA.onResume(activity);
       
    }
	public  void pauseGame()
	{
	    TalkingDataGA.onPause(activity);
	}
}
