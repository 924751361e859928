/*
 * Sends files and text fields to a server as one multipart/form-data POST through the shared
 * Volley queue. addPutUploadFileRequest copies the caller's maps into a MultiPartStringRequest,
 * adds the saved session as a Cookie header, sets a long timeout with no retries and queues the
 * request. The request builds its body in getBody, hands the raw reply to LoginManager so an
 * expired session can trigger a new login, and then delivers the reply as a string. Nothing is
 * queued when VolleyRequestManager has no queue.
 */
package com.lorrobex.zhixiaoer.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lorrobex.zhixiaoer.app.ImportDataPrefs;
import com.lorrobex.zhixiaoer.app.VolleyRequestManager;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.uploadfile.MultiPartRequest;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 类FileUploadManger用multipart/form-data上传文件，请求带上用户的session。
 */
public class FileUploadManger {

	private static final String TAG = "FileUploadManger";

	// 上传文件较大，超时时间放长并且不重发
	private static final int UPLOAD_TIMEOUT_MS = 30000;

	private static FileUploadManger sInstance;

	private FileUploadManger() {
	}

	/**
	 * The instance is created on the first call; synchronized keeps two threads from each creating
	 * one.
	 */
	public static synchronized FileUploadManger getInstance() {
		if (sInstance == null) {
			sInstance = new FileUploadManger();
		}
		return sInstance;
	}

	/**
	 * 添加上传文件的请求
	 * 
	 * @param url 上传地址
	 * @param files 文件，key为表单字段名
	 * @param params 字符串参数，key为表单字段名
	 * @param listener 返回的内容
	 * @param errorListener 错误回调
	 * @param tag 请求的tag，可以为null
	 */
	public void addPutUploadFileRequest(String url, Map<String, File> files, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
		// Text fields are added first and files second. A key present in both maps becomes two
		// parts with the same name.
		MultiPartStringRequest request = new MultiPartStringRequest(url, listener, errorListener);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				request.addStringUpload(entry.getKey(), entry.getValue());
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				request.addFileUpload(entry.getKey(), entry.getValue());
			}
		}
		// The stored session string is sent as the Cookie header unchanged; with no saved session
		// the request goes out without cookies.
		String session = ImportDataPrefs.get(ZhiXiaoErApp.getInstance()).getUserSession();
		if (session != null) {
			request.mHeadMap.put("Cookie", session);
		}
		if (tag != null) {
			request.setTag(tag);
		}
		// Zero retries means a failed or timed-out upload goes to errorListener once, instead of
		// being sent again with the whole body.
		request.setRetryPolicy(new DefaultRetryPolicy(UPLOAD_TIMEOUT_MS, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestQueue queue = VolleyRequestManager.getRequestQueue();
		if (queue != null) {
			queue.add(request);
		}
	}

	/**
	 * multipart/form-data请求，返回内容为字符串。
	 */
	private static class MultiPartStringRequest extends Request<String> implements MultiPartRequest {

		/**
		 * Computed once when the class loads, so every upload in this process uses the same
		 * boundary string.
		 */
		private static final String BOUNDARY = "----ZhiXiaoErFormBoundary" + System.currentTimeMillis();
		private static final String LINE_END = "\r\n";

		private final Response.Listener<String> mListener;
		private final Map<String, String> mStringUploads = new HashMap<String, String>();
		private final Map<String, File> mFileUploads = new HashMap<String, File>();
		/**
		 * Package-visible so addPutUploadFileRequest can put the Cookie header here; getHeaders
		 * returns this map itself.
		 */
		final Map<String, String> mHeadMap = new HashMap<String, String>();

		MultiPartStringRequest(String url, Response.Listener<String> listener,
				Response.ErrorListener errorListener) {
			super(Method.POST, url, errorListener);
			mListener = listener;
		}

		@Override
		public void addStringUpload(String parameterName, String stringData) {
			mStringUploads.put(parameterName, stringData);
		}

		@Override
		public void addFileUpload(String parameterName, File file) {
			mFileUploads.put(parameterName, file);
		}

		@Override
		public Map<String, String> getStringUploads() {
			return mStringUploads;
		}

		@Override
		public Map<String, File> getFileUploads() {
			return mFileUploads;
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			return mHeadMap;
		}

		@Override
		public String getBodyContentType() {
			// The boundary named here must be the same string that getBody writes between parts.
			return "multipart/form-data; boundary=" + BOUNDARY;
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			// The whole body, file bytes included, is built in memory and returned as one array.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				// Each text part is a boundary line, a Content-Disposition with the field name, a
				// UTF-8 text type, a blank line and then the value. A null value is sent as an
				// empty field.
				for (Map.Entry<String, String> entry : mStringUploads.entrySet()) {
					StringBuilder part = new StringBuilder();
					part.append("--").append(BOUNDARY).append(LINE_END);
					part.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
							.append(LINE_END);
					part.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					part.append(LINE_END);
					part.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
					bos.write(part.toString().getBytes("UTF-8"));
				}
				for (Map.Entry<String, File> entry : mFileUploads.entrySet()) {
					File file = entry.getValue();
					// The type is guessed from the file name alone; with no match the part is sent
					// as generic binary data.
					String contentType = URLConnection.guessContentTypeFromName(file.getName());
					if (contentType == null) {
						contentType = "application/octet-stream";
					}
					StringBuilder part = new StringBuilder();
					part.append("--").append(BOUNDARY).append(LINE_END);
					part.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
					part.append("Content-Type: ").append(contentType).append(LINE_END);
					part.append(LINE_END);
					bos.write(part.toString().getBytes("UTF-8"));
					// File bytes are copied in 4 KB chunks, and the stream is closed even when a
					// read fails.
					InputStream in = new FileInputStream(file);
					try {
						byte[] buffer = new byte[4096];
						int len;
						while ((len = in.read(buffer)) != -1) {
							bos.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					// A CRLF ends the part's data before the next boundary line starts.
					bos.write(LINE_END.getBytes("UTF-8"));
				}
				// The closing delimiter has two dashes after the boundary; without it the server
				// cannot tell that the last part has ended.
				bos.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			} catch (IOException e) {
				CommonLogUtils.commonPrintLogDebug(TAG, "build upload body fail " + e.toString());
				// IO failures while reading a file are rethrown as AuthFailureError, since that is
				// the only checked exception getBody may throw.
				throw new AuthFailureError("build upload body fail", e);
			}
			return bos.toByteArray();
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			String parsed;
			try {
				// Decodes with the charset named in the response headers, and falls back to the
				// platform default when that charset is not supported.
				parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			} catch (UnsupportedEncodingException e) {
				parsed = new String(response.data);
			}
			CommonLogUtils.commonPrintLogDebug(TAG, parsed);
			// 与其他请求一样检查登录是否失效
			LoginManager.getInstance(ZhiXiaoErApp.getInstance()).checkIsNeedLoginResponseCode(parsed, true);
			return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(String response) {
			// With a null listener the upload is still sent, but the reply is dropped.
			if (mListener != null) {
				mListener.onResponse(response);
			}
		}
	}
}
