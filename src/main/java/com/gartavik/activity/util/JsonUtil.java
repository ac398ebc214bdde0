/*
 * Fetches a URL's body through FileDownUtil and returns it as a JSONObject only when its flag
 * field is exactly "true" or "false"; a null URL, unparsable text, a missing flag or any other
 * flag value yields null.
 */
package com.gartavik.activity.util;

import com.gartavik.activity.util.common.FileDownUtil;
import com.gartavik.activity.util.common.StringUtil;

import org.json.JSONObject;

public class JsonUtil {
	
	/**
	 * 读取服务器端的json数据
	 * @param url
	 * @return
	 */
	public static JSONObject jsonTask(String url){
		if(url!=null){
			String json = FileDownUtil.getHttpContent(url);
			try {
				JSONObject jsonObject = new JSONObject(json);
				String flag = jsonObject.getString("flag");
				if(StringUtil.isBlank(flag)){
					System.out.println("fail1");
				}
				if(flag.equals("false")||flag.equals("true")){
					
					return jsonObject;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	} 

}
