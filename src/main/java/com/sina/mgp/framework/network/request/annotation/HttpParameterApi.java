/*
 * Supplies the base URL and query building for AnnotationRequest's APIs. baseURL takes the URL
 * from the parameter object, and parseIn lets HttpAnotionUtil fill the URL from the annotated
 * fields. parseOut delegates body conversion to byteToObject, which subclasses implement. The
 * needAutoAdd flag both goes to HttpAnotionUtil and makes parseOut advance the stored parameter's
 * page.
 */
package com.sina.mgp.framework.network.request.annotation;

import com.sina.mgp.framework.annotation.HttpAnotionUtil;
import com.sina.mgp.framework.network.AbstractAPI;
import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.request.RequestURL;

public abstract class HttpParameterApi<P extends BaseHttpParameter,T> extends AbstractAPI<P,T> {
    /**
     * Defaults to false. Only the two-argument constructor or a subclass such as
     * StringHttpParameterApi turns it on.
     */
    protected  boolean needAutoAdd = false;
    protected P p ;

    public HttpParameterApi( P p, boolean needAutoAdd){
          this.needAutoAdd = needAutoAdd;
          this.p = p;
    }

    public HttpParameterApi( P p){
           this.p = p;
    }

    @Override
    protected String baseURL(BaseHttpParameter p) {
        return  p.getUrl();
    }


    public abstract T byteToObject(P p, byte[] src) throws HttpParseException;



    @Override
    protected RequestURL parseIn(RequestURL url,BaseHttpParameter p) {
        try {
            // Reflection failures are printed and the url is still returned with whatever parse
            // added before failing.
            HttpAnotionUtil.parse(url,p,needAutoAdd);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return url;
    }



    @Override
    public T parseOut(T object, byte[] src) throws HttpParseException {
        try {
            // The incoming object argument is ignored; the result always comes from byteToObject
            // using the stored parameter p.
            object =  byteToObject(p,src);
            if(needAutoAdd){
                // Runs only after a successful parse and only when page was set. For example, page
                // 1 becomes 2, so reusing the same parameter object requests the next page.
                if(p.getPage()!=null){
                    p.setPage(p.getPage()+1);
                }
            }
        }catch(HttpParseException e){
            throw e;
        }
        return  object;
    }

}
