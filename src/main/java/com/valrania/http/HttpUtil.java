/*
 * Wraps the app's network calls and its JSON decoding. Three POST helpers each build a new
 * DefaultHttpClient with a form content-type header, a 60 s read timeout and a 5 s connect
 * timeout, and decode the reply body as UTF-8. They differ in how they encode the body and in
 * whether a failure comes back as null or as an exception. The parse helpers use Gson to turn JSON
 * array text into LinkedLists of entities. postForData ties these together: it passes the
 * parameter map through toJSONString and httpPost1, and resolveJson then pulls result and data
 * from the reply.
 */
package com.valrania.http;

import android.util.Log;

import com.valrania.constant.FinalConstant;
import com.valrania.entity.ActivityInfo;
import com.valrania.entity.ActivityPicture;
import com.valrania.entity.Activitys;
import com.valrania.entity.Cartype;
import com.valrania.entity.Company;
import com.valrania.entity.Image;
import com.valrania.entity.Info;
import com.valrania.entity.Information;
import com.valrania.entity.Mai;
import com.valrania.entity.MyInformation;
import com.valrania.entity.Picture;
import com.valrania.entity.Prize;
import com.valrania.entity.ServiceStation;
import com.valrania.entity.UserInfo;
import com.valrania.entity.Video;
import com.valrania.entity.WinningReCord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	/**
	 * Log tag for httpPost1's request logging.
	 */
	private static String TAG = "HttpUtil";
	/**
	 * Sends urlParameters as a UTF-8 body after writing them to the log.
	 */
	public static String httpPost1(String url, String urlParameters)
			throws Exception {
		@SuppressWarnings("deprecation")
		HttpClient httpClient = new DefaultHttpClient();
		// 创建HttpPost对象。    
		HttpPost httpPost = new HttpPost(url);
		// The header is the same whatever the body holds; postForData sends JSON text through this
		// method.
		httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
		String responseBodyData = null;

		// 设置读取与连接超时    
		httpPost.getParams().setParameter("http.socket.timeout",60000); 
		httpClient.getParams().setIntParameter(
				"http.connection.timeout", 5000);
		// Logging and encoding run outside the try, so their exceptions reach the caller instead
		// of turning into null.
		Log.i(TAG, urlParameters);
		byte[] requestStrings = urlParameters.getBytes("UTF-8");
		ByteArrayEntity se = new ByteArrayEntity(requestStrings);  

		httpPost.setEntity(se);
		try {  
			HttpResponse response = httpClient.execute(httpPost);  
			// The status code is read and then discarded, so an error page's body is returned just
			// like a success body.
			response.getStatusLine().getStatusCode();  

			HttpEntity entity = response.getEntity();  
			// A reply with no entity leaves the result null.
			if (entity != null) {  
				responseBodyData = EntityUtils.toString(entity, "UTF-8");  
			}  
		} catch (Exception e) {  
			e.printStackTrace();
			// Reading the body is the last step in the try, so this returns null on any failure.
			return responseBodyData;
		} finally {  
			// Release the connection.    
			httpPost.abort();  
		}  
		return responseBodyData;
	}  
	

	/**
	 * Does the same exchange as httpPost1, except that the body is encoded as GBK, the reply is
	 * still decoded as UTF-8, and failures are rethrown instead of returned as null.
	 */
	public static String httpPost(String url,String urlParameters) throws Exception{  

		@SuppressWarnings("deprecation")
		HttpClient httpClient = new DefaultHttpClient();  
		// 创建HttpPost对象。    
		HttpPost httpPost = new HttpPost(url);  
		httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");

		String responseBodyData = null;  

		// 设置读取与连接超时    
		httpPost.getParams().setParameter("http.socket.timeout",60000);  
		httpClient.getParams().setIntParameter(
				"http.connection.timeout", 5000);
		// GBK and UTF-8 differ for Chinese text: "中" takes 2 bytes in GBK and 3 in UTF-8, so the
		// receiving server must expect GBK here.
		byte[] requestStrings = urlParameters.getBytes("GBK");
		ByteArrayEntity se = new ByteArrayEntity(requestStrings);  

		httpPost.setEntity(se);

		try {  
			HttpResponse response = httpClient.execute(httpPost);  
			response.getStatusLine().getStatusCode();

			HttpEntity entity = response.getEntity();  
			if (entity != null) {  
				responseBodyData = EntityUtils.toString(entity, "UTF-8");  
			}  
		} catch (Exception e) {  
			// Wrapping keeps the original exception as the cause for callers that inspect it.
			throw new Exception(e);  
		} finally {  
			// Release the connection.    
			httpPost.abort();  
		}  
		return responseBodyData;  
	}  
	
	/**
	 * Posts with no body, so any parameters must already be in the URL; errors are printed and the
	 * method returns null.
	 */
	public static String HttpPost2(String url){
			String responseBodyData = null;
			@SuppressWarnings("deprecation")
			HttpClient httpClient = new DefaultHttpClient(); 
			
			HttpPost httpPost = new HttpPost(url);
			httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
			// 设置读取与连接超时    
			httpPost.getParams().setParameter("http.socket.timeout",60000);  
			httpClient.getParams().setIntParameter("http.connection.timeout", 5000);
			try {  
			HttpResponse response = httpClient.execute(httpPost);  
			response.getStatusLine().getStatusCode();  
			HttpEntity entity = response.getEntity();  
			if (entity != null) {  
				responseBodyData = EntityUtils.toString(entity, "UTF-8");  
			}  
		} catch (Exception e) {  
			e.printStackTrace();
		} finally {  
			// Release the connection.    
			httpPost.abort();  
		}  
		return responseBodyData;
	}
	
	
	
	/**
	 * Copies each map entry into a JSONObject and returns its text, e.g. {cmd=login} gives
	 * {"cmd":"login"}; a value such as NaN makes put throw JSONException, which propagates to the
	 * caller.
	 */
	public static String toJSONString(Map<String, Object> params) throws JSONException {
		JSONObject json = new JSONObject();
		Set<String> set = params.keySet();
		for (String key : set) {
			json.put(key, params.get(key));
		}
		return json.toString();
	}
	
	//解析Information
	public static List<Information> parseInformationList(String jsonStr) {  
		// The anonymous TypeToken subclass keeps the generic element type that erasure would drop,
		// so Gson builds real Information objects rather than maps. The input must be a JSON
		// array. Null input gives null, and malformed text throws Gson's unchecked
		// JsonSyntaxException, which is not caught. The helpers below repeat this pattern with
		// only the element type changed.
		Type typeList = new TypeToken<LinkedList<Information>>() {}.getType();  
		Gson gson = new Gson();  
		List<Information> object = gson.fromJson(jsonStr, typeList);  
		return object;  
	}  
	//解析Picture
	public static List<Picture> parsePictureList(String jsonStr) {  
		Type typeList = new TypeToken<LinkedList<Picture>>() {}.getType();  
		Gson gson = new Gson();  
		List<Picture> object = gson.fromJson(jsonStr, typeList);  
		return object;  
	}  
	//解析MyInformation
	public static List<MyInformation> parseMyInformationList(String jsonStr) {  
		Type typeList = new TypeToken<LinkedList<MyInformation>>() {}.getType();  
		Gson gson = new Gson();  
		List<MyInformation> object = gson.fromJson(jsonStr, typeList);  
		return object;  
	}
	//解析Info
	public static List<Info> parseInfoList(String jsonStr) {  
		Type typeList = new TypeToken<LinkedList<Info>>() {}.getType();  
		Gson gson = new Gson();  
		List<Info> object = gson.fromJson(jsonStr, typeList);  
		return object;  
	}
	//解析UserInfo
	public static List<UserInfo> parseUserInfoList(String jsonStr) {  
		Type typeList = new TypeToken<LinkedList<UserInfo>>() {}.getType();  
		Gson gson = new Gson();  
		List<UserInfo> object = gson.fromJson(jsonStr, typeList);  
		return object;  
	}  
	//解析ActivityInfo
	public static List<ActivityInfo> parseActivityInfoList(String jsonStr) {  
		Type typeList = new TypeToken<LinkedList<ActivityInfo>>() {}.getType();  
		Gson gson = new Gson();  
		List<ActivityInfo> object = gson.fromJson(jsonStr, typeList);  
		return object;  
	}  
	//解析Activitys
	public static List<Activitys> parseActivitysList(String jsonStr) {  
		Type typeList = new TypeToken<LinkedList<Activitys>>() {}.getType();  
		Gson gson = new Gson();  
		List<Activitys> object = gson.fromJson(jsonStr, typeList);  
		return object;  
	} 
	//解析Company
	public static List<Company> parseCompanyList(String jsonStr) {  
		Type typeList = new TypeToken<LinkedList<Company>>() {}.getType();  
		Gson gson = new Gson();  
		List<Company> object = gson.fromJson(jsonStr, typeList);  
		return object;  
	}  
	//ActivityPicture
	public static List<ActivityPicture> parseActivityPictureList(String jsonStr) {  
		Type typeList = new TypeToken<LinkedList<ActivityPicture>>() {}.getType();  
		Gson gson = new Gson();  
		List<ActivityPicture> object = gson.fromJson(jsonStr, typeList);  
		return object;  
	} 
	//ServiceStation
	public static List<ServiceStation> parseServiceStationList(String jsonStr) {  
		Type typeList = new TypeToken<LinkedList<ServiceStation>>() {}.getType();  
		Gson gson = new Gson();  
		List<ServiceStation> object = gson.fromJson(jsonStr, typeList);  
		return object;  
	}  
	//Video
	public static List<Video> parseVideoList(String jsonStr) {  
		Type typeList = new TypeToken<LinkedList<Video>>() {}.getType();  
		Gson gson = new Gson();  
		List<Video> object = gson.fromJson(jsonStr, typeList);  
		return object;  
	}  
	//prize
	public static List<Prize> parsePrizeList(String jsonStr) {  
		Type typeList = new TypeToken<LinkedList<Prize>>() {}.getType();  
		Gson gson = new Gson();  
		List<Prize> object = gson.fromJson(jsonStr, typeList);  
		return object;  
	}  
	//Cartype
	public static List<Cartype> parseCartypeList(String jsonStr) {  
		Type typeList = new TypeToken<LinkedList<Cartype>>() {}.getType();  
		Gson gson = new Gson();  
		List<Cartype> object = gson.fromJson(jsonStr, typeList);  
		return object;  
	}

	/**
	 * As with the others, an empty array "[]" gives an empty list, not null.
	 */
	public static List<WinningReCord> parseWinningReCordList(String jsonStr) {
		Type typeList = new TypeToken<LinkedList<WinningReCord>>() {}.getType();  
		Gson gson = new Gson();  
		List<WinningReCord> object = gson.fromJson(jsonStr, typeList);  
		return object;  
	}  
	//Mai
		public static List<Mai> parseMaiList(String jsonStr) {  
			Type typeList = new TypeToken<LinkedList<Mai>>() {}.getType();  
			Gson gson = new Gson();  
			List<Mai> object = gson.fromJson(jsonStr, typeList);  
			return object;  
		}
		
	//Image
	public static List<Image> parseImageList(String jsonStr) {  
		Type typeList = new TypeToken<LinkedList<Image>>() {}.getType();  
		Gson gson = new Gson();  
		List<Image> object = gson.fromJson(jsonStr, typeList);  
		return object;  
	}  
	
	
	/**
	 * Posts the command to the app's server and returns the reply's "data" when its result is
	 * "1", else null (also on any failure, which is logged).
	 */
	public static String postForData(Map<String, Object> params) {
		try {
			// httpPost1 turns network failures into a null reply instead of an exception.
			String resultStr = httpPost1(FinalConstant.URL_CONTENT_INTERFACE, toJSONString(params));
			// Calling "1".equals keeps a null result from throwing. For example,
			// {"result":"1","data":"[...]"} returns "[...]", while {"result":"0"} or a reply with
			// no result returns null. The reply text is parsed a second time to get data.
			if ("1".equals(resolveJson(resultStr, "result"))) {
				return resolveJson(resultStr, "data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the named value, which must be a JSON string. For {"result":"1"} it gives "1", but
	 * {"result":1} makes the cast throw ClassCastException, which is not caught here. A missing
	 * key or unparsable text raises JSONException, which is printed, and the method returns null.
	 */
	public static String resolveJson(String jsonStr,String type){
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			return (String) jsonObject.get(type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
