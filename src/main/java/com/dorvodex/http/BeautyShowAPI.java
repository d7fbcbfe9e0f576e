/*
 * Wraps one shared asynchronous HTTP client to fetch image and person listings from a remote
 * service and to send counter updates. getImageInfo and getRandomImageInfo turn each element of a
 * JSON array reply into an ImageInfo and pass the list to the caller's ImageInfoAsyncHttpResponse.
 * getMotoInfo hands the raw array and the caller's result to a new BeautyPerson. getBigPics lets
 * the caller supply both the parameters and the handler. updateNumber sends without watching the
 * outcome. Results arrive through the client's handlers after the call has already returned.
 */
package com.dorvodex.http;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorvodex.Imp.ImageInfoAsyncHttpResponse;

import java.util.ArrayList;
import java.util.List;

import me.dorvodex.bean.BeautyPerson;
import me.dorvodex.bean.ImageInfo;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeautyShowAPI {

	private static final String GETIMAGE_INFO = "http://gallery.example/selectimageinfo";
	private static final String RANDOM_GETIMAGE_INFO = "http://gallery.example/getRandomImageInfo";
	private static final String UPDATE_NUMBER = "http://gallery.example/updatenumber";
	/**
	 * Every method uses this single static client, so all requests from this class share its
	 * settings.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Sends start, range and keyword as query parameters. On success the array and result go to
	 * the BeautyPerson constructor, and this method calls result itself only on failure.
	 */
	public static void getMotoInfo(final int start,
			final int range,final String keyword,
			final BeautyShowHttpResponseResult result) {
		RequestParams params = new RequestParams();
		params.add("start", String.valueOf(start));
		params.add("range", String.valueOf(range));
		params.add("keyword", keyword);
		client.get("http://animations.example/selecttmotoinfo",
				params, new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers, org.json.JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						// The new object is not kept here; its constructor is what receives the
						// array and the caller's result.
						new BeautyPerson(response,result);
					};
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
						super.onFailure(statusCode, headers, responseString, throwable);
						// responseString may be null when no body came back, so onFail can receive
						// null.
						result.onFail(responseString);
						
					}
				});
	}

	/**
	 * Pass-through: the caller's params and handler go straight to the client, so the caller does
	 * all parsing and error handling.
	 */
	public static void getBigPics(RequestParams params,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		client.get("http://gallery.example/selectbigimageinfo", params, asyncHttpResponseHandler);
	}
	
	/**
	 * Parses a JSON array reply into ImageInfo objects and delivers the list through onSuccess, or
	 * delivers the error text through onFailed.
	 */
	public static void getImageInfo(RequestParams params,final ImageInfoAsyncHttpResponse asyncHttpResponseHandler) {
		client.get(GETIMAGE_INFO, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				// With a null array neither onSuccess nor onFailed of the caller runs, so the
				// caller hears nothing for that reply.
				if(response != null){
					Log.d("CUI", response.toString());
					List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
					for(int i = 0;i < response.length();i++){
						// Each element is parsed in its own try, so a missing key or a wrong type
						// drops only that element. For example, three elements where the second
						// lacks "like" give a two-item list.
						try {
							ImageInfo imageInfo = new ImageInfo();
							JSONObject jsonObject = response.getJSONObject(i);
							imageInfo.setBigImageNumber(jsonObject.getInt("bigImageNumber"));
							imageInfo.setCategory(jsonObject.getString("category"));
							imageInfo.setCommentnumber(jsonObject.getInt("commentnumber"));
							imageInfo.setDate(jsonObject.getString("date"));
							imageInfo.setImageSmallUrl(jsonObject.getString("imageSmallUrl"));
							imageInfo.setImageTitle(jsonObject.getString("imageTitle"));
							imageInfo.setLike(jsonObject.getInt("like"));
							imageInfo.setMimeType(jsonObject.getString("mimeType"));
							imageInfo.setPhoneNumber(jsonObject.getInt("phoneNumber"));
							imageInfo.setSettingWallNumber(jsonObject.getInt("settingWallNumber"));
							imageInfo.setTemp1(jsonObject.getString("temp1"));
							imageInfo.setTemp2(jsonObject.getString("temp2"));
							imageInfo.setTemp3(jsonObject.getString("temp3"));
							imageInfo.setUseNumber(jsonObject.getInt("useNumber"));
							imageInfo.setCommentnumber(jsonObject.getInt("commentnumber"));
							imageInfos.add(imageInfo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The list is empty when the array is empty or when every element failed to
					// parse.
					asyncHttpResponseHandler.onSuccess(imageInfos);
				}
			}
			
			// Every failed request, unreachable server included, is logged and reported to the
			// caller's onFailed with the response text, which may be null.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String content, Throwable error) {
				super.onFailure(statusCode, headers, content, error);
				Log.d("CUI", "onFailure" + content);
				asyncHttpResponseHandler.onFailed(content);
			}
			
		});
	}
	/**
	 * Sends no parameters and parses the reply the same way as getImageInfo. Its failure override
	 * only logs and never calls asyncHttpResponseHandler.
	 */
	public static void getRandomImageInfo(final ImageInfoAsyncHttpResponse asyncHttpResponseHandler) {
		client.get(RANDOM_GETIMAGE_INFO, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				if(response != null){
					Log.d("CUI", response.toString());
					List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
					for(int i = 0;i < response.length();i++){
						try {
							ImageInfo imageInfo = new ImageInfo();
							JSONObject jsonObject = response.getJSONObject(i);
							imageInfo.setBigImageNumber(jsonObject.getInt("bigImageNumber"));
							imageInfo.setCategory(jsonObject.getString("category"));
							imageInfo.setCommentnumber(jsonObject.getInt("commentnumber"));
							imageInfo.setDate(jsonObject.getString("date"));
							imageInfo.setImageSmallUrl(jsonObject.getString("imageSmallUrl"));
							imageInfo.setImageTitle(jsonObject.getString("imageTitle"));
							imageInfo.setLike(jsonObject.getInt("like"));
							imageInfo.setMimeType(jsonObject.getString("mimeType"));
							imageInfo.setPhoneNumber(jsonObject.getInt("phoneNumber"));
							imageInfo.setSettingWallNumber(jsonObject.getInt("settingWallNumber"));
							imageInfo.setTemp1(jsonObject.getString("temp1"));
							imageInfo.setTemp2(jsonObject.getString("temp2"));
							imageInfo.setTemp3(jsonObject.getString("temp3"));
							imageInfo.setUseNumber(jsonObject.getInt("useNumber"));
							imageInfo.setCommentnumber(jsonObject.getInt("commentnumber"));
							imageInfos.add(imageInfo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					asyncHttpResponseHandler.onSuccess(imageInfos);
				}
			}
			
			@Deprecated
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable error, String content) {
				super.onFailure(statusCode, headers, error, content);
				Log.d("CUI", "onFailure" + content);
			}
			
		});
	}
	
	/**
	 * Fire-and-forget: a bare handler is passed, so the outcome is neither checked nor reported.
	 */
	public static void updateNumber(String imagesmallsurl,String number) {
		RequestParams params = new RequestParams();
		params.add("imageSmallUrl", imagesmallsurl);
		params.add("number", number);
		client.get(UPDATE_NUMBER, params, new AsyncHttpResponseHandler());
	}
}
