/*
 * Requests a code list from a fixed URL and parses the reply as a JSON array of strings.
 */
package com.cyralin.wubiime.ime.cloud;

import android.content.Context;

import com.cyralin.framework.http.BaseHttpRequest;
import com.cyralin.framework.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class CodeClient extends BaseHttpRequest {

	public CodeClient(Context context) {
		super(context);
	}

	public boolean requestCodes() {
		return request("http://cloudcode.inputhost.example/getcode/code", false);
	}

	public String[] parseCodeList(String response) {
		String[] codes = null;
		if (!StringUtils.isEmpty(response)) {
			try {
				// Everything after the first ']' is cut off, so ["a","b"]xyz parses as two items.
				// A ']' at index 0 leaves the reply untouched. An empty reply or a JSONException
				// yields null.
				int index = response.indexOf("]");
				if (index > 0) {
					response = response.substring(0, index + 1);
				}
				JSONArray jsonArray = new JSONArray(response);
				String[] parsed = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					parsed[i] = jsonArray.getString(i);
				}
				return parsed;
			} catch (JSONException e) {
				logException(e);
			}
		}
		return codes;
	}

}
