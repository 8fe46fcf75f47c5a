/*
 * Connects the game to the Purchase SDK. initPlatForm reads an app ID and key from the MMInfo.txt
 * asset, registers one IAPListener with the SDK and builds three runnables. Each public request
 * stores its inputs and posts one of those runnables to payHand. LoadChannelID separately reads a
 * channel value from an XML file on the class path and caches it.
 */
package com.telmetia.so;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import mm.purchasesdk.Purchase;

import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BoosoPayAdapterMM extends BoosoPayAdapter {
	/**
	 * 渠道配置文件名
	 * */
	private static final String CHANNEL_FILE = "mmiap.xml";
	private static final String MM_LEASE_PAYCODE = "000000000";
	private static final String MM_ACTIVATELEVEL_CODE = "0000000";
	private static final String MM_MOREGAME_URL = "http://mm.10086.cn";
	/**
	 * Cached result of LoadChannelID. It stays null until a parse finds a channel tag, so a failed
	 * lookup is retried on the next call.
	 */
	public static String channelID = null;
	
	private static IAPListener mListener;
	public static Purchase purchase;
	public static ProgressDialog mProgressDialog;
	@Override
	public void initPlatForm() {
		String res = "";
		try {
			InputStream in = context.getResources().getAssets().open("MMInfo.txt");

			// available() is trusted as the full asset size, and a single read() fills the buffer.
			int length = in.available();

			byte[] buffer = new byte[length];

			in.read(buffer);
			in.close();
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The asset must hold at least two ';'-separated fields, e.g. "a1;k1" gives appID "a1" and
		// appKey "k1". If the read fails, res stays empty, split yields one element and info[1]
		// throws ArrayIndexOutOfBoundsException, which this method does not catch.
		String[] info = res.split(";");
		appID=info[0];
		appKey=info[1];
		
	    mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("请稍候...");
        IAPHandler iapHandler = new IAPHandler(context);
        // The same listener is passed to init here and to every order call, so all SDK callbacks
        // arrive at this one IAPListener.
        mListener = new IAPListener(context, iapHandler);
        
        purchase = Purchase.getInstance();
        try {
                purchase.setAppInfo(appID, appKey);
        } catch (Exception e) {
                e.printStackTrace();    
        }
        /**
         *  初始化监听器
         */
        try {
                purchase.init(context, mListener);
        } catch (Exception e) {
                e.printStackTrace();
        }

        
		mthreadmoney = new Runnable() {
			@Override
			public void run() {
				payGameCharge(payID, payName);
			}
		};
		
		mMoreGame=new Runnable() {
			@Override
			public void run() {
				moreGameOpen();
			}
		};
		
	
		mExitGame=new Runnable() {
			@Override
			public void run() {
				ExitGameOpen();
			}
		};
	}

	
	@Override
	public void buyGameCharges(String ID, String name, BoosoPayListener l) {
		payListener = l;
		payID=ID;
		payName=name;
		// Installed before posting so the billing result for this order reaches this caller's
		// listener; it replaces whichever listener the previous caller installed.
		mListener.SetListener(payListener);
		// The runnable reads payID and payName only when it runs, so if a second call arrives
		// before the first runs, both orders use the second ID.
		payHand.post(mthreadmoney);
		
	}
	
	private void payGameCharge(String ID, String name) {
		try{
				// Orders a quantity of one. An exception is only printed, and this method makes no
				// BoosoPayListener callback.
				purchase.order(context, ID, 1, mListener);
		}catch(Exception e){
				e.printStackTrace();
		}
		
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
		context.finish();
        System.exit(0);
        
		}
	
	
	public void moreGameOpen() {
		Uri uri = Uri.parse(MM_MOREGAME_URL);  
        Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		context.startActivity(it);
		}

	// 从类路径读取资源文件内容
	public static String getResFileContent(String filename, Activity a) {
		// Looks the file up through the class loader rather than the assets and joins lines
		// without separators, e.g. lines "<a>" and "</a>" become "<a></a>". Returns null when the
		// file is absent or a read fails.
		InputStream is = a.getClass().getClassLoader()
				.getResourceAsStream(filename);
		if (is != null) {
			StringBuilder builder = new StringBuilder();
			String content = "";
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(is));
			try {
				while ((content = bufferedReader.readLine()) != null) {
					builder.append(content);
				}
				bufferedReader.close();
			} catch (IOException e) {
				return null;
			}
			return builder.toString();
		}
		return null;
	}
	// 读取渠道ID
	public static String LoadChannelID(Activity a) {
		if (channelID != null) {
			return channelID;
		} else {
			String channleStr = getResFileContent(CHANNEL_FILE, a);
			if (channleStr == null) {
				return null;
			}
			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = factory.newPullParser(); // 获得pull解析器实例
				byte[] data = channleStr.getBytes();
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				parser.setInput(bais, "utf-8");
				// 根据触发的事件类型来判断当前是什么事件，开始解析xml各个元素
				int event = parser.getEventType(); // 获得当前事件类型
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG: {
						String tag = parser.getName();
						if ("channel".equals(tag)) {
							// Each channel start tag overwrites the value, so with several tags
							// the last one wins. nextText leaves the parser on that tag's end,
							// which next() then steps past.
							channelID = parser.nextText();
						}
						break;
					}
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next(); // 获得下一个事件类型
				}
			} catch (XmlPullParserException | IOException e) {
				// A parse error discards any value already found, so the method returns null.
				channelID = null;
			}
			return channelID;
		}
	}
}
