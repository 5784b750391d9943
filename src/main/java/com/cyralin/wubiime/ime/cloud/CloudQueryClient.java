/*
 * Builds encrypted cloud lookup requests and turns their JSON replies into a status, a pinyin
 * string and a word. requestCloudSearch reads optional mode and endpoint switches from its input
 * and prefixes the stored encryption key. It then joins the request fields with '&', encrypts the
 * whole string and sends a GET to queryUrl. parseSearchResponse reloads the cloud lexicon when the
 * reply status is "0". searchMode and clientVersion stay on the instance between calls, while
 * queryUrl is static and so is shared by every instance.
 */
package com.cyralin.wubiime.ime.cloud;

import android.content.Context;

import com.cyralin.framework.http.BaseHttpRequest;
import com.cyralin.framework.utils.EncryptUtils;
import com.cyralin.framework.utils.ImeUtils;
import com.cyralin.framework.utils.JsonUtils;
import com.cyralin.framework.utils.LogUtils;
import com.cyralin.framework.utils.StringUtils;
import com.cyralin.wubiime.ime.entity.PinYin26KeyCloudSearchHttpExtendParam;
import com.cyralin.wubiime.ime.lexicon.CloudLexicon;
import com.cyralin.wubiime.ime.pref.SundriesPreference;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class CloudQueryClient extends BaseHttpRequest {

	private final String appId = "206";
	private String clientVersion = "1.1.301";
	private String searchMode = "0";

	private static String baseUrl = "http://cloud.inputhost.example/";
	private static String queryUrl = baseUrl + "query/allkey001" + "?param=";
	private CloudLexicon lexicon;

	public CloudQueryClient(Context context) {
		super(context);
	}

	public boolean requestCloudSearch(String data) {
		// Input may take the form text;mode;endpoint. A mode of "0" or "1" replaces searchMode.
		// Endpoint "1" selects the easy001 path with version 1.1.302, and "2" restores allkey001
		// with 1.1.301. Any other value keeps the previous setting, including one left by an
		// earlier call.
		if (data.contains(";")) {
			// Missing or trailing empty parts read as null, so "q;1" keeps the default version.
			String[] tempStrs = Arrays.copyOf(data.split(";"), 3);
			data = tempStrs[0];
			if (!StringUtils.isEmpty(tempStrs[1]) && tempStrs[1].equals("0")) {
				searchMode = tempStrs[1];
			} else if (!StringUtils.isEmpty(tempStrs[1])
					&& tempStrs[1].equals("1")) {
				searchMode = tempStrs[1];
			}

			if (!StringUtils.isEmpty(tempStrs[2]) && tempStrs[2].equals("1")) {
				clientVersion = "1.1.302";
				queryUrl = baseUrl + "query/easy001" + "?param=";
			} else if (!StringUtils.isEmpty(tempStrs[2])
					&& tempStrs[2].equals("2")) {
				clientVersion = "1.1.301";
				queryUrl = baseUrl + "query/allkey001" + "?param=";
			}
		}
		SundriesPreference pref = SundriesPreference.getInstance(context);
		String keyEncryp = pref.getCloudInputEncryptKey();
		// An empty stored key triggers a lexicon load, and the key is then read again. The request
		// goes ahead whatever that second read returns.
		if (StringUtils.isEmpty(keyEncryp)) {
			initLexicon();
			keyEncryp = pref.getCloudInputEncryptKey();
		}
		data = keyEncryp + ":" + data;
		String deviceCode = ImeUtils.getDeviceCode(context);
		String loginId = pref.getLoginId();
		StringBuffer params = new StringBuffer();
		params.append(data).append("&");
		params.append(searchMode).append("&");
		params.append(clientVersion).append("&");
		params.append(deviceCode).append("&");
		params.append(loginId).append("&");
		params.append(EncryptUtils.encrypt(ImeUtils.getDeviceInfo(context))).append("&");
		params.append(appId);

		// The whole '&'-joined string is encrypted again, on top of the device info that was
		// already encrypted on its own, before it is appended to the URL.
		data = queryUrl + EncryptUtils.encrypt(params.toString());
		LogUtils.log("cloud", "cloud==" + data);
		return request(data, false, (NameValuePair[]) null);
	}

	private void initLexicon() {
		if (lexicon == null) {
			lexicon = CloudLexicon.getInstance(context);
		}
		lexicon.load();
	}

	/**
	 * Returns null in these cases: an empty reply, a reply with no comma, a first item of "[]" in
	 * either field, or a JSONException. Otherwise it returns {status, pinyin with '|' turned into
	 * "'", word}.
	 */
	public String[] parseSearchResponse(String response,
			PinYin26KeyCloudSearchHttpExtendParam pinyin26KeySearchExtendParam) {
		String[] cloudSearchResults = null;
		if (!StringUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				String status = JsonUtils.getString(json, "status");
				if (!StringUtils.isEmpty(status) && status.equals("0")) {
					initLexicon();
				}
				if(response.contains(",")){
					String[] pinyinArray = JsonUtils.getString(json, "pinyin")
							.split(",");
					String[] chineseWordArray = JsonUtils.getString(json, "chinese").split(
							",");
					if (pinyinArray != null && !pinyinArray [0].equals("[]")
							&& chineseWordArray != null && !chineseWordArray [0].equals("[]")) {
						// Only the first comma-separated item of each field is kept, and
						// substring(2, len-1) drops two leading chars and one trailing char. For
						// the field string ["ni|hao"], the first item is the whole string and
						// yields ni|hao" with a stray quote, which is removed below. For
						// ["ni|hao","x"], the first item is ["ni|hao" and yields ni|hao directly.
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
