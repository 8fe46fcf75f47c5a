/*
 * Launches an external wallet pay activity for a result, sending the pay action string together
 * with command, transaction, version, package, app key, flag and signature extras. The
 * three-argument pay only takes the action of the order's recommended pay and hands it to the
 * two-argument pay, which builds and sends the intent. The calling Activity receives the result in
 * its onActivityResult under request code 765.
 */
package com.sina.mgp.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrafen.android.account.AccountManager;
import com.sina.mgp.framework.log.Log;
import com.sina.mgp.framework.security.DigestUtil;
import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.bean.OrderParams;
import com.sina.mgp.sdk.bean.PayOrders;
import com.sina.mgp.sdk.utils.PayUtil;

/**
 * 集成了SDK钱包中的Activity，根据钱包提供的接口，其中交互已按照其接口定义规则
 *
 */
public class WeiboPay extends BasePay{

    /**
     * Request code for startActivityForResult; the caller's onActivityResult must check for this
     * value to tell this pay result apart from others.
     */
    public static final int SDK_ACTIVITY_FOR_RESULT_CODE = 765;

    public static final String ACTION_WEIBO_SDK_PERMISSION = "com.sina.weibo.permission.WEIBO_SDK_PERMISSION";

    public static final String ACTION_WEIBO_REGISTER = "com.sina.weibo.sdk.Intent.ACTION_WEIBO_REGISTER";
    public static final String ACTIVITY_WEIBO_PAY = "com.sina.weibo.sdk.action.ACTION_WEIBO_PAY_ACTIVITY";

    public static final int COMMAND_PAY = 4;//支付方式
    
    public static final int WEIBO_SDK_VERSION = 22;//微博SDK版本

    public static final int WEIBO_FLAG_SDK = 538116905;
    
    public static final String COMMAND_TYPE_KEY = "_weibo_command_type";

    public static final String TRAN = "_weibo_transaction";
    public static final String DATA = "rawdata";
    public static final String SDK_VER = "_weibo_sdkVersion";
    public static final String APP_PKG = "_weibo_appPackage";
    public static final String APP_KEY = "_weibo_appKey";
    public static final String FLAG = "_weibo_flag";
    public static final String SIGN = "_weibo_sign";

    
    /*
     * 返回的数据
     */
    public static final String ERRCODE = "_weibo_resp_errcode";
    public static final String ERRMSG = "_weibo_resp_errstr";
    
    public static interface ErrorCode {
        public static final int ERR_OK = 0;
        public static final int ERR_CANCEL = 1;
        public static final int ERR_FAIL = 2;
    }

    @Override
    public void pay(Context mContext, OrderParams info, PayOrders orderResp) {
        // info is not used, and a null recommended pay on the order throws NullPointerException
        // here.
        pay(mContext, orderResp.getRecommendPay().getPayAction());
    }

    @Override
    public void pay(Context mContext,String action) {
        Bundle bundle = new Bundle();
        Log.d(action);
        bundle.putString(DATA, action);
        bundle.putInt(COMMAND_TYPE_KEY, COMMAND_PAY);
        // The current time in milliseconds, as a string, is sent as the transaction id.
        bundle.putString(TRAN,String.valueOf(System.currentTimeMillis()));
        Intent intent = new Intent();
        // The target package comes from Session.weiboInfo(), so only that installed package can
        // receive the intent.
        intent.setPackage(Session.weiboInfo().packageName);
        intent.setAction(ACTIVITY_WEIBO_PAY );

        String packageName = mContext.getPackageName();
        // 告诉微博客户端签名
        intent.putExtra(SDK_VER, WEIBO_SDK_VERSION);
        intent.putExtra(APP_PKG, packageName);
        intent.putExtra(APP_KEY, AccountManager.getInstance().loadAccountParameter(mContext)
            .getAppKey());
        intent.putExtra(FLAG, WEIBO_FLAG_SDK);
        // The SIGN extra is DigestUtil's digest of what PayUtil.getSign returns for this app's
        // package.
        intent.putExtra(SIGN, DigestUtil.digest(PayUtil.getSign(mContext, packageName)));
        intent.putExtras(bundle);

        // Only an Activity can start for a result, so with any other context the request is
        // silently dropped.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.startActivityForResult(intent,
                    SDK_ACTIVITY_FOR_RESULT_CODE);
        }
    }

   
}
