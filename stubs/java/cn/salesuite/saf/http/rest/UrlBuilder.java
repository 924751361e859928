// Stand-in for the SAF library's UrlBuilder: appends each parameter to the base URL as a query
// parameter, value URL-encoded in UTF-8. A null value is sent as an empty value ("key=").
package cn.salesuite.saf.http.rest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UrlBuilder {

	private final String mBaseUrl;
	private final List<String[]> mParameters = new ArrayList<String[]>();

	public UrlBuilder(String baseUrl) {
		mBaseUrl = baseUrl;
	}

	public UrlBuilder parameter(String key, String value) {
		mParameters.add(new String[] { key, value });
		return this;
	}

	public String buildUrl() {
		if (mParameters.isEmpty()) {
			return mBaseUrl;
		}
		StringBuilder url = new StringBuilder(mBaseUrl);
		url.append('?');
		for (int i = 0; i < mParameters.size(); i++) {
			String[] parameter = mParameters.get(i);
			if (i > 0) {
				url.append('&');
			}
			url.append(encode(parameter[0])).append('=');
			if (parameter[1] != null) {
				url.append(encode(parameter[1]));
			}
		}
		return url.toString();
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
