/*
 * Base for requests to the book service whose JSON replies become lists of entities. Subclasses
 * supply the path segment through getKey, an optional request body through getEntity and the
 * parsing through parseJson; getJsonFromNet ties them together by passing the result of
 * requestNet, or null on failure, to parseJson. requestNet sends a GET when getEntity returns null
 * and otherwise POSTs the entity as JSON, in both cases to SERVICE_SITE + "/" + key +
 * requestParam. The cache methods have no effect: getCacheJson always returns null and
 * setCacheJson only prints.
 */
package com.velroto.betterreader.net;

import android.util.Log;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.utils.FileUtils;
import com.velroto.betterreader.utils.GsonHelper;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public abstract class BaseProtocol<T> {
	private static final String TAG = "BaseProtocol";
	/**
	 * Filled and read only through setNetJson and getNetJson; requestNet does not store its reply
	 * here.
	 */
	public String jsonResult;
	/**
	 * 从网络请求数据并解析
	 * @param requestParam 拼接在请求地址后的参数
	 */
	public List<T> getJsonFromNet(String requestParam) {

		// Blocks for the whole request, so the caller waits for the network.
		String jsonString = requestNet(requestParam);

		if (jsonString != null) {
			return parseJson(jsonString);
		}
		//此时没有网络请求的结果
		return parseJson(null);
	}

	/**
	 * 本地缓存读取已停用，始终返回 null
	 */
	public String getCacheJson(String requestParam) {
		// The existence check has no effect on the result.
		File file = getCacheJsonPath(requestParam);
		if (file.exists()) {
		}
		return null;
	}

	/**
	 * 
	 * @param requestParam
	 *            拼接在 getKey() 之后的请求参数；
	 *            实体为 null 时发 GET 请求，否则把实体转成 json 作为 POST 请求体
	 * @return 服务器响应，失败时为 null
	 */
    public String requestNet(String requestParam) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The header is attached to params, which only the POST branch passes, so GET requests go
		// out without it.
		params.addHeader("Content-Type", "application/json");

		T entity = getEntity();

		if (entity == null) {

			try {
				// The GET call does not take params, so neither header nor body is sent.
				ResponseStream res = httpUtils.sendSync(HttpRequest.HttpMethod.GET,
						GlobalConstants.SERVICE_SITE + "/" + getKey() + requestParam);
				InputStream in = res.getBaseStream();
				
								//准备输入流，将与目标文件相连
								BufferedReader reader = new BufferedReader(new InputStreamReader(in));
								//用于接收服务器响应信息并显示
								StringBuilder response = new StringBuilder();
								String line;
								try {
									// readLine drops line breaks, so a multi-line reply is joined
									// into one line.
									while ((line = reader.readLine()) != null) {
										response.append(line);
									}
									return response.toString();
								} catch (IOException e) {
									e.printStackTrace();
								}
			} catch (HttpException e) {
				e.printStackTrace();
			}


		} else {
			//创建Gson对象
			Gson gson = GsonHelper.getInstance();
			// The whole entity, including any unset fields Gson writes, becomes the POST body.
			String jsonString = gson.toJson(entity);

			try {
				params.setBodyEntity(new StringEntity(jsonString));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			try {

				ResponseStream res = httpUtils.sendSync(HttpRequest.HttpMethod.POST,
						GlobalConstants.SERVICE_SITE + "/" + getKey() + requestParam, params);

				InputStream in = res.getBaseStream();

				// 准备输入流，将与目标文件相连
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						in));
				// 用于接收服务器响应信息并显示
				StringBuilder response = new StringBuilder();
				String line;
				try {
					while ((line = reader.readLine()) != null) {
						response.append(line);

					}
					// The full reply is logged at error level on every successful POST.
					Log.e(TAG, response.toString()+"");
					return response.toString();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (HttpException e) {
				e.printStackTrace();
			}

		}
		// Reached when the request throws or reading the reply fails.
		return null;
	}

	protected void setNetJson(String json) {
		jsonResult = json;
	}

	protected String getNetJson(){
		return jsonResult;}

	/**
	 * 不做缓存，只打印提示
	 */
	public void setCacheJson(String json,String key) {
        System.out.println("不要添加缓存。。。。");
	}

	/**
	 * 解析网络json
	 * 
	 * @param js 网络返回的json，请求失败时为 null
	 * @return 泛型集合
	 */
	public abstract List<T> parseJson(String js);

	public abstract String getKey();

	public abstract T getEntity();
	// @params key json缓存表标记
	private File getCacheJsonPath(String key) {
		// Slashes in getKey become subdirectories, e.g. a key "bookcase/selectBookcaseAndPaging/"
		// with parameter "3" gives cacheJson/bookcase/selectBookcaseAndPaging/_3.json.
		File parentFile = FileUtils.getFileDir("cacheJson/" + getKey());
		return new File(parentFile, "_" + key + ".json");
	}
}
