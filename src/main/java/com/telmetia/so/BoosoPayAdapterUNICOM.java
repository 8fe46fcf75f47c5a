/*
 * Connects the game to the Utils payment SDK. initPlatForm initializes it with stage 1 and builds
 * three runnables, and each public request posts one of them to payHand. Pay results reach the
 * caller's BoosoPayListener as a status map together with a toast, and exit goes through a
 * CheckTool callback.
 */
package com.telmetia.so;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.unicom.dcLoader.Utils;

import java.util.HashMap;

public class BoosoPayAdapterUNICOM extends BoosoPayAdapter {
	private static final String UNICOM_APPID = "";
	private static final String UNICOM_APPKEY = "";
	private static final String UNICOM_MOREGAME_URL = "http://mstore.wo.com.cn";
	private static final String UNICOM_LEASE_PAYCODE = "";
	private static final String UNICOM_ACTIVATELEVEL_CODE = "001";
	
	private static int stage = 1;
	@Override
	public void initPlatForm() {
		Utils.getInstances().initSDK(context, stage);
		mthreadmoney = new Runnable() {
			@Override
			public void run() {
				payGameCharge(payID, payName);
			}
		};

		mMoreGame = new Runnable() {
			@Override
			public void run() {
				moreGameOpen();
			}
		};

		mExitGame = new Runnable() {
			@Override
			public void run() {
				ExitGameOpen();
			}
		};
	}

	@Override
	public void buyGameCharges(String ID, String name,
			BoosoPayListener l) {
		payListener = l;
		payID=ID;
		payName=name;
		// payGameCharge reads payID and payName when the runnable runs, so a later call made
		// before then replaces both.
		payHand.post(mthreadmoney);
	}
	
	private void payGameCharge(String ID, String name) {
		System.out.print("String"+ID+"String"+name);
		Utils.getInstances().pay(context, ID, new Utils.UnipayPayResultListener(){
		    // 9、15 视为支付成功，2 为失败，3 为取消
		    @Override
		    public void PayResult(String arg0, int arg1,String arg2) {  
		    	// Any code other than 9, 15, 2 or 3 produces no listener call and no toast.
		    	// payListener is read when the result arrives, so the result goes to whoever
		    	// called buyGameCharges last.
		    	if (arg1==9||arg1==15) {
				    HashMap<String, String> payParams = new HashMap<String, String>();
				    payParams.put(BoosoAndroidPay.PAY_STATE_STRING, BoosoAndroidPay.PAY_STATE_BUYSUCESS_STRING);
					payListener.paySuccess(payParams);
					Toast.makeText(context, "支付成功", 1000).show();
				}else if (arg1==2) {
					HashMap<String, String> payParams = new HashMap<String, String>();
					payParams.put(BoosoAndroidPay.PAY_STATE_STRING, BoosoAndroidPay.PAY_STATE_BUYFAIL_STRING);
					// Passes the SDK's own code and message through as errorInt and errorMassage.
					payListener.payFailed(payParams,arg1,arg2);
					Toast.makeText(context, "支付失败", 1000).show();
				}else if (arg1==3) {
					HashMap<String, String> payParams = new HashMap<String, String>();
					payParams.put(BoosoAndroidPay.PAY_STATE_STRING, BoosoAndroidPay.PAY_STATE_BUYCANCEL_STRING);
					payListener.payCancel(payParams);
					Toast.makeText(context, "支付取消", 1000).show();
				}
		    }
		});
	}

	@Override
	public void ExitGame() {
		payHand.post(mExitGame);
		
	}

	@Override
	public void moreGame() {
		payHand.post(mMoreGame);
	}
	
	public void ExitGameOpen() {
		// The process ends only if exit() is called back. cancel() does nothing, so the game keeps
		// running.
		CheckTool.exit(context, new ExitCallBack() {
			
			@Override
			public void exit() {
				context.finish();
		        System.exit(0);
			}
			
			@Override
			public void cancel() {
				
			}
		});
        
		}
	
	
	public void moreGameOpen() {
		Uri uri = Uri.parse(UNICOM_MOREGAME_URL);  
        Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		context.startActivity(it);
		}

}
