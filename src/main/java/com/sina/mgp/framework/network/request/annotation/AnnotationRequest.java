/*
 * Builds HTTP requests whose parameter object is created by reflection from the subclass's generic
 * type arguments, and adapts the base request's async callbacks to a simpler listener. The url
 * constructor reads the first type argument of the direct generic superclass and calls its String
 * constructor. createAPI then hands that parameter to the subclass's createParser.
 * createHttpClient attaches device headers and passes 3 and a timeout of 30 * 1000 = 30000 to
 * HttpFactory. excute turns failures and null results into ErrorObject values.
 */
package com.sina.mgp.framework.network.request.annotation;

import com.sina.mgp.framework.network.API;
import com.sina.mgp.framework.network.other.ErrorObject;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.network.other.HttpListener;
import com.sina.mgp.framework.network.request.Request;
import com.sina.mgp.framework.network.utils.HttpFactory;
import com.sina.mgp.framework.utils.SystemDevice;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.client.AbstractHttpClient;
import org.json.JSONObject;

/**
 * P: 请求参数类型
 * T: 返回数据的实际类型
 */
public abstract class AnnotationRequest<P extends BaseHttpParameter,T> extends Request<P,T>{

    private final static int timeout  = 30 * 1000;
    public AnnotationRequest( ) {
        super();
    }


    public AnnotationRequest( String url) {
        this();
        try{
            //实例化访问参数
            Type type = getClass().getGenericSuperclass();
            // The cast only succeeds when the concrete class extends AnnotationRequest directly
            // with concrete type arguments. A raw subclass throws here, the catch below prints it,
            // and parameter is left as super() set it.
            ParameterizedType ptype = (ParameterizedType) type;
            Type[] types = ptype.getActualTypeArguments();
            Class<P> paramst = (Class<P>) types[0];

           // P must have a public constructor taking a single String; otherwise
           // NoSuchMethodException is caught and printed.
           Constructor<P>  constructor = paramst.getConstructor(String.class);

            this.parameter = constructor.newInstance(url);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public API<P, T> createAPI() {
        // Passes whatever parameter holds, including when the reflective construction in the url
        // constructor failed.
        return createParser(parameter);
    }

    @Override
    protected AbstractHttpClient createHttpClient() {
        Map<String, String> header = createHead();

        return HttpFactory.createHttpClient(header,3 ,timeout ,null);
    }


    private Map<String,String> createHead()
    {
        Map<String,String> headmap = new HashMap<String, String>();
        // Without a SystemDevice instance the client is built with an empty header map.
        if (SystemDevice.getInstance() != null) {
            headmap.put("sdk_version", SystemDevice.getInstance().SDK_VERSION);
            headmap.put("sdk_platform", SystemDevice.getInstance().SDK_PLATFORM);
            headmap.put("sng_sdk_version", Constans.sng_sdk_version);
            headmap.put("ua", SystemDevice.getInstance().UA);
        }
        return headmap;
    }


    public abstract HttpParameterApi<P,T> createParser(P parameter);



    /**
     * 轻量级的回调
     * @param listener
     */
    public void excute(final HttpListener<T> listener ) {
        super.excute(new HttpAsyncListener<T>() {
            @Override
            public void onFailure(Throwable t, final String strMsg) {
                if (listener!=null)
                {
                    ErrorObject errorObject = new ErrorObject();
                    try {
                        // A missing key yields "" or 0 through optString and optInt, so
                        // {"error":"x"} gives error "x" with code 0.
                        JSONObject json = new JSONObject(strMsg);
                        errorObject.setError(json.optString("error"));
                        errorObject.setError_code(json.optInt("error_code"));
                    } catch (Throwable e) {
                        t.printStackTrace();
                        errorObject.setError(strMsg);
                        errorObject.setError_code(60008);
                    }

                    listener.onFailure(errorObject);
                }

            }
            @Override
            public void onStart() {
                if (listener!=null) {
                    listener.onStart();
                }
            }

            @Override
            public void onSuccess(T t) {
                if (listener != null) {
                    // A null result is reported through onFailure with code 60008 and is never
                    // passed to onSuccess.
                    if (t != null) {
                        listener.onSuccess(t);
                    } else {
                        ErrorObject errorObject = new ErrorObject();
                        errorObject.setError("服务器返回数据出现异常,请稍后再试");
                        errorObject.setError_code(60008);
                        listener.onFailure(errorObject);
                    }
                }
            }
        });
    }
}
