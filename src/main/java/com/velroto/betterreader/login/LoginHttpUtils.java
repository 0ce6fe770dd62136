/*
 * Logs a user in by sending the URL-encoded username and password as query parameters of a GET
 * request to the login service, then fills the shared LoginMessage instance from the JSON reply.
 * sendMsg drives the flow: it calls logoff on the singleton, builds the address with setParams,
 * fetches the body with doDet-style doGet, and reads the code field. A code of 0 copies the nested
 * user object's fields; any other code stores id 1 and the server message. If a Handler was set
 * beforehand through setHandler, handmsg posts the code and message to it; otherwise only a
 * console line is printed. doGet turns non-200 replies and exceptions into a code 1 JSON string,
 * so parsing always has input.
 */
package com.velroto.betterreader.login;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velroto.betterreader.GlobalConstants;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttpUtils {
	/**
	 * Bare login address; setParams appends the query string to it, and only this form is written
	 * to the log.
	 */
	private static String URL = GlobalConstants.SERVICE_ROOT + "/user/user/v1/login/user";
	
	 /**
	  * Optional receiver of the result code and message; when null, callers get the result only
	  * through the returned LoginMessage.
	  */
	 private Handler handler;
	 
	/**
	 * Blocks until the request finishes and returns the same singleton that other code reads,
	 * whether or not the login succeeded.
	 */
	public LoginMessage sendMsg(String username, String password) {
		LoginMessage loginmsg = LoginMessage.GetInstance();
		loginmsg.logoff();
		

		
		//1.添加连接参数(添加用户名和密码，并进行UTF-8编码)
		String urlStr = setParams(username, password);
		// 只记录不带参数的地址，避免密码写入日志
		Log.v("url", URL);
		//2.连接服务器，获取执行结果
		String res = doGet(urlStr);
				
		// 回复里有用户的密码，记日志前遮掉
		Log.v("res", res.replaceAll("\"password\"\\s*:\\s*\"(\\\\.|[^\"\\\\])*\"", "\"password\":\"***\""));
		
		// Gson reads only the code and msg fields here; the user object is read separately with
		// org.json below.
		Gson gson = new Gson();
		Result result = gson.fromJson(res, Result.class);
		Log.v("msg", result.getMsg());
		Log.v("code", String.valueOf(result.getCode()));
		if (result.getCode() == 0) {
			
			try {
				// Each getX call below throws JSONException when its key is missing, so fields set
				// before the missing key keep their new values and the rest stay as they were; the
				// exception is only printed.
				String str = new JSONObject(res).getString("user");
				JSONObject user = new JSONObject(str);
				
				loginmsg.setId(user.getInt("id"));
				loginmsg.setUserName(user.getString("userName"));
				loginmsg.setPassword(user.getString("password"));
				loginmsg.setState(user.getString("state"));
				loginmsg.setStateCode(user.getString("stateCode"));
				loginmsg.setEmail(user.getString("email"));
				loginmsg.setPhone(user.getString("phone"));
				loginmsg.setIdcard(user.getString("idcard"));
				loginmsg.setUserType(user.getString("userType"));
				loginmsg.setVersionInfo(user.getString("versionInfo"));
				loginmsg.setUserInfo(user.getString("userInfo"));
				loginmsg.setDicName(user.getString("dicName"));
				loginmsg.setUcName(user.getString("ucName"));
				loginmsg.setRoleId(user.getString("roleId"));
				loginmsg.setRoleName(user.getString("roleName"));
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		else {
			//登陆失败
			loginmsg.setId(1);	
			// The failure branch keeps the server message so the caller can show it.
			loginmsg.setMsg((result.getMsg()));
		}
				
		// The handler is notified on success and failure alike, with the server's code as the
		// message's what.
		handmsg(result.getCode(), result.getMsg());
		return loginmsg;
	}

	/**
	 * 对请求参数进行编码
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @return 带参数的请求地址
	 */
	private static String setParams(String username, String password) {
		
		//给用户名密码用UTF-8编码
		try {
			// Encoding keeps separators in the values from breaking the query, e.g. a password "a
			// b&c" is sent as "a+b%26c" instead of ending at the ampersand.
			username = URLEncoder.encode(username, "UTF-8");
			password = URLEncoder.encode(password, "UTF-8");			
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the platform, so this branch is not expected to run.
			e.printStackTrace();
		}
		
		//这里不用再encode了，已经传入encode过的
		return URL + "?userName=" + username + "&password=" + password;
	}

	/**
	 * 发送get请求
	 * 
	 * @param urlStr
	 * @return
	 */
	private String doGet(String urlStr) {
		URL url = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		try {
			url = new URL(urlStr);
			
			conn = (HttpURLConnection) url.openConnection();
			// Both the connect and the read time out after 5 seconds.
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			
			
			// Only a 200 reply has its body read; any other status yields the substitute failure
			// JSON.
			if (conn.getResponseCode() == 200) {
				is = conn.getInputStream();	
				baos = new ByteArrayOutputStream();
				int len = -1;
				byte[] buf = new byte[128];
				while ((len = is.read(buf)) != -1) {
					baos.write(buf, 0, len);
				}
				baos.flush();
				// The bytes are decoded with the platform's default charset.
				return baos.toString();
			} else {
				return "{\"code\":1,\"msg\":\"登录失败： 网络异常！\"}";
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("Exception", "Exception");
			// On an exception the handler first gets code -1 here, and sendMsg later sends code 1
			// from the returned JSON, so it receives two messages.
			handmsg(-1, "连接失败，网络异常！");
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (baos != null)
					baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			conn.disconnect();
		}
		// Reached only after an exception was caught.
		return "{\"code\":1,\"msg\":\"登录失败： 网络异常！\"}";

	}
	
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Wraps the code as what and the text as obj in a new Message.
	 */
	private void handmsg(int code, String msg)
	 {
	  if(handler != null)
	  {
	   
	    Message mes = new Message();
	   
	   mes.what = code;
	   mes.obj = msg;
	   // 交给handler所在的线程处理，登录在后台线程里跑
	   handler.sendMessage(mes);
	  }
	  else System.out.println("handmsg");
	 }

}
