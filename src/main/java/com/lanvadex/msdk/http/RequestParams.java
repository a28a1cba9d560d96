/*
 * Fields keep their first insertion position, and putting an existing key only replaces its value.
 * toString produces the url-encoded body that RequestManager posts.
 */
package com.lanvadex.msdk.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

// Form fields for our own server, kept in the order they are put.
public class RequestParams {

	private final Map<String, String> fields = new LinkedHashMap<>();

	public void put(String key, String value) {
		fields.put(key, value);
	}

	// application/x-www-form-urlencoded
	@Override
	public String toString() {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			// A space becomes + and reserved characters become percent escapes, so "a b&c" gives
			// "a+b%26c".
			form.append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
		}
		return form.toString();
	}
}
