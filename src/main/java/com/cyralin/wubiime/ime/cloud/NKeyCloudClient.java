/*
 * Parses a cloud reply into {status, pinyin with '|' turned into "'", word}. It uses the same
 * first-item trimming as CloudQueryClient.parseSearchResponse, but it never loads a lexicon.
 */
package com.cyralin.wubiime.ime.cloud;

import com.cyralin.framework.http.BaseHttpRequest;
import com.cyralin.framework.utils.JsonUtils;
import com.cyralin.framework.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NKeyCloudClient extends BaseHttpRequest {

	private static String baseUrl = "http://cloud.inputhost.example/";
	private static final String nkeyUrl = baseUrl + "query/nkey001" + "?param=";

	/**
	 * The base request gets a null context. The constructor is protected, so only this package or
	 * a subclass can create instances.
	 */
	protected NKeyCloudClient() {
		super(null);
	}

	public String[] parseNKeyResponse(
			String response) {
		String[] cloudSearchResults = null;
		if (!StringUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				// status is read only when the reply contains a comma. Null is returned for an
				// empty or comma-less reply, for a first item of "[]" in either field, or on a
				// JSONException.
				if(response.contains(",")){
					String status = JsonUtils.getString(json, "status");
					String [] pinyinArray = JsonUtils.getString(json, "pinyin").split(",");
					String[] chineseWordArray = JsonUtils.getString(json, "chinese").split(
							",");
					if (pinyinArray != null && !pinyinArray[0].equals("[]")
							&& chineseWordArray != null && !chineseWordArray[0].equals("[]")) {
						// As in parseSearchResponse, two leading chars and one trailing char are
						// cut. When the field has a single item this leaves a trailing quote,
						// which the endsWith checks below remove.
						String pinyin = pinyinArray[0].substring(2, pinyinArray[0].length() - 1);
						String chineseWord = chineseWordArray[0].substring(2, chineseWordArray[0].length() - 1);
						if(pinyin.endsWith("\"")){
							pinyin = pinyin.replace("\"", "");
						}
						if (chineseWord.endsWith("\"")) {
							chineseWord = chineseWord.replace("\"", "");
						}
						cloudSearchResults = new String[]{status,
								pinyin.replace("|", "'"), chineseWord};
					}
				}
			} catch (JSONException e) {
				logException(e);
			}
		}
		return cloudSearchResults;
	}
}
