/*
 * Runs one HTTP request on an executor. A subclass supplies the API through createAPI, and excute
 * lazily builds the API, URL, client and executor. It then hands this object to a new HttpCore run
 * on that executor. The isbusy flag blocks further excute(listener) calls until setIsbusy(false)
 * is called. stopHttp records a stop request, exposed through isStopHttp. The cache helpers key
 * CacheManager entries by the RequestURL's toString.
 */
package com.sina.mgp.framework.network.request;

import com.sina.mgp.framework.cache.CacheManager;
import com.sina.mgp.framework.log.Log;
import com.sina.mgp.framework.network.API;
import com.sina.mgp.framework.network.HttpCachePolicy;
import com.sina.mgp.framework.network.HttpCore;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.network.utils.HttpFactory;
import com.sina.mgp.framework.resource.SharedExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * HTTP请求类，管理请求的API、参数、任务的创建、结果的回调、取消。
 */
public abstract class Request<P,T> {
	/**
	 * Built by createAPI on first use in excute or getmApi, then reused.
	 */
	protected API<P,T> mApi;
	/**
	 * Holds the HttpCore of the latest excute(listener) call; tasks started through
	 * excute(customApi, ...) are not stored here, so stop does not reach them.
	 */
	private HttpCore<P,T> mRequest=null;
	
	/**
	 * When true, excute skips building the URL, leaving it to getmReuqestURL's lazy build.
	 */
	protected boolean asyncRequest=false;

	private AbstractHttpClient mHttpClient=null;
	private HttpContext mHttpContext=null;
	private HttpCachePolicy mHttpCachePolicy=HttpCachePolicy.Cache_Policy_NeverUseCache;
	private RequestURL mRequestURL=null;
	/**
	 * Set by excute(listener) and never cleared elsewhere in this class; while it is true,
	 * excute(listener) returns at once.
	 */
	protected boolean isbusy=false;
	/**
	 * AtomicBoolean so a stop set on one thread is seen by the thread that reads isStopHttp.
	 */
	private AtomicBoolean stopHttp=new AtomicBoolean(false);
	private Executor executor;//线程池
	protected P parameter;//参数
	protected T bean;
	
	public Request(){
	}
	public Request(T bean){
		this.bean=bean;
	}
	public Request(T bean,P parameter){
		this.bean=bean;
		this.parameter=parameter;
	}
	
	public abstract API<P,T> createAPI();
	
	protected AbstractHttpClient createHttpClient(){
		return HttpFactory.createHttpClient();
	}

	/**
	 * 执行Http任务
	 * @param listener
	 */
	public void excute(HttpAsyncListener<T> listener){
		if(isbusy){
			return;//正在执行请求
		}
		// The flag is set before any setup, so a second call made during setup or while the task
		// runs is ignored.
		isbusy=true;
		// Clears a stop left from an earlier run so the new task does not begin already stopped.
		stopHttp.set(false);
		if(mApi==null){
			mApi=createAPI();
		}
		if(!isAsyncRequest()){
			// Rebuilt on each synchronous run so the URL reflects the current parameter.
			mRequestURL=mApi.parseIn(parameter);//解析获得url
		}
		if(mHttpClient==null){
			mHttpClient=createHttpClient();
		}
		// A new HttpCore is made on each call, while the client and context are shared across
		// calls.
		mRequest=new HttpCore<P,T>(mHttpClient, mHttpContext,mHttpCachePolicy, listener);
		if(executor==null){
			executor=SharedExecutor.get();
		}
		mRequest.executeOnExecutor(executor, this);
	}

	/**
	 * 自定义api的执行
	 * @param customApi
	 * @param httpListener
	 */
	public void excute(API<P,T> customApi,HttpAsyncListener<T> httpListener){
		// A null API falls back to the normal path, including its busy check; otherwise isbusy is
		// neither checked nor set.
		if(customApi==null){
			excute(httpListener);
		}else{
			if(mHttpClient==null){
				mHttpClient=createHttpClient();
			}
			HttpCore<P,T> httpCore=new HttpCore<P, T>(mHttpClient, mHttpContext, mHttpCachePolicy, httpListener);
			if(executor==null){
				executor=SharedExecutor.get();
			}
			httpCore.executeOnExecutor(executor, customApi, this);
		}
	}
	
	/**
	 * 停止请求任务
	 */
	public void stop(){
		// Does nothing while mRequest is null, for example before the first excute(listener).
		if(mRequest!=null){
			stopHttp.set(true);
			mRequest.stop();
		}
	}

	public T getBean() {
		return bean;
	}
	public byte[] getCache(){
		// The key is the RequestURL string, which builds the URL first if it is not set yet.
		return CacheManager.getInstance().getCache(getmReuqestURL().toString());
	}
	
	
	public P getParameter() {
		return parameter;
	}
	public void setHttpContext(HttpContext context){
		this.mHttpContext=context;
	}
	public API<P,T> getmApi() {
		if(mApi==null){
			mApi=createAPI();
		}
		return mApi;
	}

	public HttpCachePolicy getmHttpCachePolicy() {
		return mHttpCachePolicy;
	}

	/**
	 * Once built, the URL is kept, so later changes to parameter show up only after a synchronous
	 * excute rebuilds it.
	 */
	public RequestURL getmReuqestURL() {
		if(mRequestURL==null){
			mRequestURL=getmApi().parseIn(parameter);
		}
		return mRequestURL;
	}

	public boolean hasCached(){
		CacheManager cacheManager=CacheManager.getInstance();
		Log.d("DEBUG", "has cached hit , request:"+getmReuqestURL().toString()+",cache path:"+cacheManager.getCachePath(getmReuqestURL().toString()));
		// Returns true when CacheManager returns any non-null bytes for this request's key.
		return cacheManager.getCache(getmReuqestURL().toString())!=null;
	}

	public boolean isAsyncRequest() {
		return asyncRequest;
	}

	public boolean isStopHttp() {
		return stopHttp.get();
	}

	public void setAsyncRequest(boolean asyncRequest) {
		this.asyncRequest = asyncRequest;
	}

	public void setExecutor(Executor executor) {
		this.executor = executor;
	}

	public void setIsbusy(boolean isbusy) {
		this.isbusy = isbusy;
	}

	public void setmHttpCachePolicy(HttpCachePolicy mHttpCachePolicy) {
		this.mHttpCachePolicy = mHttpCachePolicy;
	}

	public void setmRequest(HttpCore<P, T> mRequest) {
		this.mRequest = mRequest;
	}

	public void setStopHttp(boolean stopHttp) {
		this.stopHttp.set(stopHttp);
	}
	
}
