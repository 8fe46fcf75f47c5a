/*
 * Reads the fields of an object that carry HttpReq by reflection and adds each one as a GET, POST
 * or upload parameter on a RequestURL. The parse methods pass each class's declared fields to
 * createRequest. createRequest reads each annotated value and hands it to the private setHttpReq,
 * which picks the parameter key and the RequestURL method from the annotation. Null values are
 * sent only when needAddEmptyValue is set, using httpDefaultValue.
 */
package com.sina.mgp.framework.annotation;

import com.sina.mgp.framework.network.request.RequestURL;

import java.lang.reflect.Field;

public class HttpAnotionUtil {
	
	/**
	 * Visits the fields of one class only, because getDeclaredFields excludes inherited fields.
	 */
	private static void createRequest(RequestURL request, Object object, Field[] fields) throws IllegalAccessException{
		for(Field field : fields) {
            // Lets field.get read private fields too.
            field.setAccessible(true);
            if(field.isAnnotationPresent(HttpReq.class)){
				HttpReq param = field.getAnnotation(HttpReq.class);
				if(param != null){
					setHttpReq(request, param,field.get(object),field.getName());
				}
			}
        }
	}
	
	/**
	 * 转化成请求参数
	 * @param param
	 * @param value
	 * @return
	 */
	private static String httpReqToRequest(HttpReq param,Object value){
		// value is never null here, because both setHttpReq overloads take the default-value
		// branch for null.
		Class<?> cls = value.getClass();
		boolean isBasicType = (
                cls == String.class ||
                cls == boolean.class || cls == Boolean.class ||
                cls == int.class || cls == Integer.class ||
                cls == long.class || cls == Long.class ||
                cls == char.class || cls == Character.class ||
                cls == short.class || cls == Short.class ||
                cls == double.class || cls == Double.class ||
                cls == float.class || cls == Float.class
        );
		// Non-null values become their string form; for example, Integer 5 becomes "5".
		if(isBasicType){
			return String.valueOf(value);
		}else{
			return value.toString();
		}
	}
	
	/**
	 * 解析一个已加入注解的对象，自动将其中的参数打包
	 * @param request 请求
	 * @param object 一个已加入注解的对象，自动将其中的参数打包
	 */
	public static void parse(RequestURL request, Object object) throws IllegalArgumentException, IllegalAccessException{
		parse(request, object,false);
	}
	
	/**
	 * 解析一个已加入注解的对象，自动将其中的参数打包
	 * @param request 请求
	 * @param object 一个已加入注解的对象，自动将其中的参数打包
	 * @param needSuperParam 是否含有父类
	 */
	public static void parse(RequestURL request, Object object,boolean needSuperParam) throws IllegalArgumentException, IllegalAccessException{
		if(needSuperParam){
			Class<?> clazz = object.getClass();
			// Walks from the runtime class up through every superclass to Object, whose superclass
			// is null, and collects the annotated fields of each.
			while(clazz != null){
				createRequest(request, object, clazz.getDeclaredFields());
				clazz = clazz.getSuperclass();
			}
		}else{
			createRequest(request, object, object.getClass().getDeclaredFields());
		}
	}
	
	
	/**
	 * Uses httpParams as the key exactly as given, with no field-name fallback; httpType picks
	 * which RequestURL parameter set receives the value.
	 */
	public static void setHttpReq(RequestURL request,HttpReq param,Object value){
		switch(param.httpType()){
			case Get : {
				if(value == null ){
					if(param.needAddEmptyValue()){
						request.putGetParams(param.httpParams(), param.httpDefaultValue());
					}
				}else{
					request.putGetParams(param.httpParams(), httpReqToRequest(param, value));
				}
				break;
			}
			case Post : {
				if(value == null ){
					if(param.needAddEmptyValue()){
						request.putPostParams(param.httpParams(), param.httpDefaultValue());
					}
				}else{
					request.putPostParams(param.httpParams(), httpReqToRequest(param,value));
				}
				break;
			}
			case Upload : {
				if(value == null ){
					if(param.needAddEmptyValue()){
						request.putUploadParams(param.httpParams(), param.httpDefaultValue());
					}
				}else{
					request.putUploadParams(param.httpParams(), httpReqToRequest(param,value));
				}
				break;
			}
		}
	}
	
	private static void setHttpReq(RequestURL request,HttpReq param,Object value,String key){
		String paramName = key;
		// An empty httpParams makes the field name the key: a field named page with httpParams ""
		// is sent as page, and with httpParams "p" it is sent as p.
		if(!"".equals(param.httpParams())){
			paramName = param.httpParams();
		}
		switch(param.httpType()){
			case Get : {
				// A null field is skipped unless needAddEmptyValue is set, in which case
				// httpDefaultValue is sent instead.
				if(value == null ){
					if(param.needAddEmptyValue()){
						request.putGetParams(paramName, param.httpDefaultValue());
					}
				}else{
					request.putGetParams(paramName, httpReqToRequest(param, value));
				}
				break;
			}
			case Post : {
				if(value == null ){
					if(param.needAddEmptyValue()){
						request.putPostParams(paramName, param.httpDefaultValue());
					}
				}else{
					request.putPostParams(paramName, httpReqToRequest(param,value));
				}
				break;
			}
			case Upload : {
				if(value == null ){
					if(param.needAddEmptyValue()){
						request.putUploadParams(paramName, param.httpDefaultValue());
					}
				}else{
					request.putUploadParams(paramName, httpReqToRequest(param,value));
				}
				break;
			}
		}
	}
}
