/*
 * Sends HTTP requests with Apache HttpClient on background threads and hands the response text
 * back to a listener. generalRequest builds the address, optionally prefixed with
 * BaseParam.URL_HOST, and starts an HttpRequestThread, which calls generalRequestGet or
 * generalRequestPost. The listener-taking generalRequestToImage starts an
 * HttpRequestThreadToImage, which calls the blocking multipart overload. Each thread puts its
 * result, or WEBREQUSET_ERR, into a Bundle under "resMsg" and sends it to an HttpRequestHandler,
 * which passes the text to HttpRequestListener.requestListener. Parameter names and values are
 * parallel lists paired by index.
 */
package com.rd.zwlc.tools;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rd.zwlc.vo.BaseParam;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

@SuppressLint("DefaultLocale")
public class HttpApi {

	/**
	 * Built once when the class loads, from the OS release and BaseParam.versionName, and sent as
	 * the User-Agent header on every request.
	 */
	private static String userAgent = "(Android " + Build.VERSION.RELEASE + ";AiYou/" + BaseParam.versionName + ")";
	/**
	 * Handed to the listener in place of a response body when a request thread catches an
	 * exception, so a listener can tell failure from body text only by comparing against this
	 * constant.
	 */
	public static final String WEBREQUSET_ERR = "网络请求异常"; 
	/**
	 * get参数请求服务器
	 * @param paramsName
	 * @param paramsValue
	 * @throws IOException 
	 */
	private static String generalRequestGet(Uri.Builder builder,ArrayList<String> paramsName,ArrayList<String> paramsValue) throws IOException{

		// Only the connect phase is bounded here, at 5000 ms.
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		HttpClient client = new DefaultHttpClient(httpParameters); 
		StringBuilder ret_builder = new StringBuilder();
		// Each name is paired with the value at the same index, so paramsValue must be at least as
		// long as paramsName or get throws IndexOutOfBoundsException; names [id, page] with values
		// [7, 2] give the query ?id=7&page=2, with each part encoded by appendQueryParameter.
		for (int i = 0; i < paramsName.size(); i++) {
			builder.appendQueryParameter(paramsName.get(i), paramsValue.get(i));		
		}
		HttpGet myget = new HttpGet(builder.build().toString());
		AppTools.debug("http", builder.build().toString());
		SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		myget.setHeader("User-Agent", String.format(userAgent, "", "", "", "", ""));
		// A network failure throws IOException, which HttpRequestThread.run turns into
		// WEBREQUSET_ERR.
		HttpResponse response  = client.execute(myget);
		if (response.getEntity() == null) {
			return "";
		}
		// Lines are concatenated with their line breaks dropped, and the reader decodes with the
		// platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		String s;
		for (s = reader.readLine(); s != null; s = reader.readLine()) {
			ret_builder.append(s);
		}
		return ret_builder.toString();
	}
	/**
	 * post参数请求服务器
	 * @param paramsName
	 * @param paramsValue
	 * @throws IOException 
	 */
	private static String generalRequestPost(Uri.Builder builder,ArrayList<String> paramsName,ArrayList<String> paramsValue) throws IOException{
		AppTools.debug("http", builder.toString());
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpPost post = new HttpPost(builder.toString()); 
		SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		post.setHeader("User-Agent", String.format(userAgent, "", "", "", "", ""));
		// Unlike the GET path, the parameters travel in the request body as a UTF-8 form, not in
		// the query string.
		List <NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i < paramsName.size(); i++) {
			pairs.add(new BasicNameValuePair(paramsName.get(i),paramsValue.get(i)));
		}
		System.out.println("post"+pairs);
		HttpEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
		post.setEntity(entity);

		HttpResponse response = client.execute(post); 
		AppTools.debug("http", post.toString());
		// As on the GET path a response without a body gives "", and EntityUtils reads the body
		// with the charset the response declares.
		if (response.getEntity() == null) {
			return "";
		}
		String result = EntityUtils.toString(response.getEntity());
		return result;
	}
	/**
	 * Multipart 请求服务器
	 * @param urlHost
	 * @param paramsName
	 * @param paramsValue
	 * @return
	 */
	public static String generalRequestToImage(String urlHost,ArrayList<String> paramsName,ArrayList<String> paramsValue) {
		// Exceptions below are caught and printed, so on failure this returns whatever text was
		// read before the failure, usually "".
		String result = "";
		StringBuilder builder = new StringBuilder();
		HttpClient httpclient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		Uri.Builder url_builder = new Uri.Builder();
		// The request address is BaseParam.URL_HOST with urlHost appended as an already-encoded
		// path.
		url_builder.encodedPath(BaseParam.URL_HOST);
		url_builder.appendEncodedPath(urlHost);
		try {
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
			for (int i = 0; i < paramsName.size(); i++) {
				// Names equal to photo, card_pic_f or card_pic_o, ignoring case, are taken as
				// local file paths and sent as image/jpg file parts.
				if (paramsName.get(i).equalsIgnoreCase("photo")||paramsName.get(i).equalsIgnoreCase("card_pic_f")||paramsName.get(i).equalsIgnoreCase("card_pic_o")) {
					ContentBody cbFile = new FileBody(new File(paramsValue.get(i)), "image/jpg");
					System.out.println("paramArrayList2.get(i)"+paramsValue.get(i));
					entity.addPart(paramsName.get(i), cbFile);	
				}else {
					// Every other parameter is sent twice, once in the query string and once as a
					// UTF-8 text part.
					url_builder.appendQueryParameter(paramsName.get(i), paramsValue.get(i));	
					entity.addPart(paramsName.get(i), new StringBody(paramsValue.get(i), Charset.forName("UTF-8")));
				}

			}

			Uri uri = url_builder.build();
			HttpPost httppost = new HttpPost(uri.toString()); 
			SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			httppost.setHeader("User-Agent", String.format(userAgent, "", "", "", "", ""));
			httppost.setEntity(entity);
			httppost.addHeader("charset", "UTF-8");
			HttpResponse response = httpclient.execute(httppost, localContext);
			if (response.getEntity() == null) {
				return result;
			}
			// As on the GET path, line breaks in the response are dropped.
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String s;
			for (s = reader.readLine(); s != null; s = reader.readLine()) {
				builder.append(s);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		result = builder.toString(); 
		return result;

	}

	/**
	 * 在单独线程里请求，获得网络请求数据
	 * @param urlHost
	 * @param params
	 * @param vaules
	 */
	public static void generalRequestToImage(String urlHost,HttpRequestListener<String> httpRequsetListener,ArrayList<String> params,ArrayList<String> vaules){

		// The handler is created on the calling thread, so that thread needs a Looper, and the
		// listener later runs on it.
		HttpRequestHandler handler = new HttpRequestHandler(httpRequsetListener);
		new Thread(new HttpRequestThreadToImage(urlHost, 
				params, vaules, httpRequsetListener,
				handler)).start();
	}
	/**
	 * 在线程中进行
	 * 请求服务器，isGet是否用get请求
	 * isJoint是否拼接本地地址
	 * @param url
	 * @param httpRequsetListener
	 * @param paramsName
	 * @param paramsValue
	 */                                                               
	public static void generalRequest(String url,HttpRequestListener<String> httpRequsetListener,ArrayList<String> paramsName,ArrayList<String> paramsValue,Boolean isJoint,Boolean isGet){

		// With isJoint true the path is BaseParam.URL_HOST plus url; with false, url alone is the
		// path; a null isJoint or isGet throws NullPointerException when unboxed.
		Uri.Builder builder = new Uri.Builder();
		if (isJoint) {
			builder.encodedPath(BaseParam.URL_HOST);
			builder.appendEncodedPath(url);		
		}else {
			builder.encodedPath(url);
		}
		HttpRequestHandler handler = new HttpRequestHandler(httpRequsetListener);
		new Thread(new HttpRequestThread(builder, paramsName, paramsValue, isGet, handler)).start();


	}
	/**
	 * 手动拼成带参数的完整地址
	 * @param url
	 * @param param
	 * @param value
	 * @return
	 */
	public static String setWebUrl(String url,ArrayList<String> param,ArrayList<String> value){
		// Builds the address with the same host prefix and query encoding as the GET path but
		// sends nothing; the caller gets the full URL string.
		Uri.Builder builder = new Uri.Builder();
		builder.encodedPath(BaseParam.URL_HOST);
		builder.appendEncodedPath(url);
		for (int i = 0; i < param.size(); i++) {
			builder.appendQueryParameter(param.get(i), value.get(i));
		}
		return builder.build().toString();
	}
	/**
	 * Carries the state for one request; run uses the builder and lists exactly once.
	 */
	public static class HttpRequestThread implements Runnable{

		Uri.Builder builder;
		ArrayList<String> paramsName;
		ArrayList<String> paramsValue;
		Boolean isGet;
		android.os.Handler handler;
		public HttpRequestThread(Uri.Builder builder,ArrayList<String> paramsName,ArrayList<String> paramsValue,Boolean isGet,android.os.Handler handler) {
			this.builder = builder;
			this.paramsName = paramsName;
			this.paramsValue = paramsValue;
			this.isGet = isGet;
			this.handler =handler;
		}

		@Override
		public void run() {
			String result = "";
			try {
				if (isGet) {
					result = HttpApi.generalRequestGet(builder, paramsName, paramsValue);
				}else {
					result = HttpApi.generalRequestPost(builder, paramsName, paramsValue);
				}
			} catch (IOException e) {
				// Only IOException is mapped to the error text; a runtime exception ends the
				// thread before any message is sent, so the listener is not called.
				result = WEBREQUSET_ERR;
			}
			// The key "resMsg" must match the one HttpRequestHandler.handleMessage reads.
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("resMsg", result);
			message.setData(bundle);
			handler.sendMessage(message);
		}

	}

	/**
	 * Handles messages on the Looper of the thread that constructed it, which is how the result
	 * crosses back from the worker thread.
	 */
	static class HttpRequestHandler extends Handler{
		HttpRequestListener<String> httpRequsetListener;
		public HttpRequestHandler(HttpRequestListener<String> httpRequsetListener) {
			this.httpRequsetListener  = httpRequsetListener;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result  = msg.getData().getString("resMsg");
			// A message without a "resMsg" entry would hand null to the listener.
			httpRequsetListener.requestListener(result);
		}
	}

	/**
	 * The stored listener is never called from here; results reach it only through the handler.
	 */
	public static class HttpRequestThreadToImage implements Runnable{
		String urlHost;
		ArrayList<String> paramsName;
		ArrayList<String> paramsValue;
		HttpRequestListener<String> httpRequsetListener;
		android.os.Handler handler;
		public HttpRequestThreadToImage(String urlHost,ArrayList<String> paramsName,ArrayList<String> paramsValue,HttpRequestListener<String> httpRequsetListener,android.os.Handler handler) {
			this.urlHost = urlHost;
			this.paramsName = paramsName;
			this.paramsValue = paramsValue;
			this.httpRequsetListener =httpRequsetListener;
			this.handler =handler;
		}
		@Override
		public void run() {
			String result = "";
			try {

				// The multipart method catches its own exceptions, so this try mostly passes
				// through its returned text unchanged.
				result = HttpApi.generalRequestToImage(urlHost, paramsName, paramsValue);
			} catch (Exception e) {
				result = WEBREQUSET_ERR;
			}
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("resMsg", result);
			message.setData(bundle);
			handler.sendMessage(message);
		}

	}
	/**
	 * Callback for the finished request; every use in this class fixes T to String, the response
	 * text or WEBREQUSET_ERR.
	 */
	public static interface HttpRequestListener<T>{
		void requestListener(T result);
	}
}
