/*
 * Callback base class with empty method bodies, so a caller overrides only the purchase or query
 * results it needs.
 */
package com.telmetia.so;

import java.util.Map;

//暴露出去的回调接口
public class BoosoPayListener {
 
		
	        public void payFailed(Map<String, String> paramMap,int errorInt,String errorMassage) {
	        }
	        
	        public void paySuccess(Map<String, String> paramMap) {
	        }
	        
	        public void payCancel(Map<String, String> paramMap) {
	        }
	        
	        public void QueryCallBack(Map<String, String> paramMap) {
	        }
}
