/*
 * Keeps assorted persisted state in the preference file _Ime_SundriesInfo: skin choice, keyboard
 * height ratios, English options, login data, a cloud key, first-use markers and version codes.
 * Most methods pair one key with a getter and setter and a fixed default. The version-code methods
 * compare stored values with AppUtils.getVersionCode to tell whether the app changed or the
 * dictionary files must be copied again. getFirstUseDay writes its own value the first time it is
 * read.
 */
package com.cyralin.wubiime.ime.pref;

import android.content.Context;

import com.cyralin.framework.base.BasePreference;
import com.cyralin.framework.utils.AppUtils;
import com.cyralin.wubiime.app.cache.ConventionalSymbolDao;

import java.util.Date;

public class SundriesPreference extends BasePreference {
	private static SundriesPreference instance;

	private SundriesPreference(Context context) {
		super(context);
		this.prefName = "_Ime_SundriesInfo";
	}

	public static synchronized SundriesPreference getInstance(Context context) {
		if (instance == null) {
			instance = new SundriesPreference(context.getApplicationContext());
		}
		return instance;
	}

	public void setSkinType(String skinType) {
		putString("SkinType", skinType);
	}

	public String getSkinType() {
		return getString("SkinType", "Default");
	}

	/**
	 * 1.0 is the default for both orientations when no ratio is stored.
	 */
	public float getPortraitImeHeightRatio() {
		return getFloat("PortraitImeHeightRatio", 1.0F);
	}

	public void setPortraitImeHeightRatio(float ratio) {
		putFloat("PortraitImeHeightRatio", ratio);
	}

	public float getLandscapeImeHeightRatio() {
		return getFloat("LandscapeImeHeightRatio", 1.0F);
	}

	public void setLandscapeImeHeightRatio(float ratio) {
		putFloat("LandscapeImeHeightRatio", ratio);
	}

	public void setEnglishIsUseDict(boolean EnglishIsUseDict) {
		putValue("EnglishIsUseDict", Boolean.valueOf(EnglishIsUseDict));
	}

	public void setLoginId(String loginId) {
		putString("login_id", loginId);
	}

	/**
	 * -1 means no custom skin id has been stored.
	 */
	public int getCustomSkinId() {
		return getInt("custom_skin_id", -1);
	}

	public String getUserAccubt() {
		return getString("userAccubt", null);
	}

	public void setUserAccubt(String userAccubt) {
		putString("userAccubt", userAccubt);
	}

	public String getUserPassword() {
		return getString("userPassword", null);
	}

	public void setUserPassword(String userPassword) {
		putString("userPassword", userPassword);
	}

	public boolean isEnglishIsUseDict() {
		return getBoolean("EnglishIsUseDict", true);
	}

	public void setEnglishIsUpper(boolean EnglishIsUpper) {
		putValue("EnglishIsUpper", Boolean.valueOf(EnglishIsUpper));
	}

	public void setCustomSkinId(int customSkinId) {
		putInt("custom_skin_id", customSkinId);
	}

	public boolean isEnglishIsUpper() {
		return getBoolean("EnglishIsUpper", false);
	}

	/**
	 * -1 until saveImeLastOpenVersionCode has stored the current version code.
	 */
	public int getImeLastOpenVersionCode() {
		return getInt("ImeLastOpenVersionCode", -1);
	}

	public boolean isLoginStates() {
		return getBoolean("loginStates", false);
	}

	public void setLoginStates(boolean loginStates) {
		putValue("loginStates", Boolean.valueOf(loginStates));
	}

	public void setCloudInputEncryptKey(String key) {
		putString("cloud_input_encrypt_key", key);
	}

	public void saveImeLastOpenVersionCode() {
		putInt("ImeLastOpenVersionCode", AppUtils.getVersionCode(this.context));
	}

	/**
	 * True whenever the stored code differs from the current one; after saveImeLastOpenVersionCode
	 * it stays false until the version code changes.
	 */
	public boolean isVersionChanged() {
		return AppUtils.getVersionCode(this.context) != getImeLastOpenVersionCode();
	}

	/**
	 * -1 means the dictionary files were never copied; LexiconManager compares this value against
	 * 7 to decide whether to delete the old dict directory.
	 */
	public int getCopyLexiconFileVersionCode() {
		return getInt("CopyLexiconFileVersionCode", -1);
	}

	public void saveCopyLexiconFileVersionCode() {
		putInt("CopyLexiconFileVersionCode", AppUtils.getVersionCode(this.context));
	}

	/**
	 * Besides answering, it clears the ConventionalSymbolDao store on every call while the saved
	 * copy version is 3, until saveCopyLexiconFileVersionCode replaces that value.
	 */
	public boolean isLexiconCopyNeeded() {
		int currentVersionCode = AppUtils.getVersionCode(this.context);
		int lastVerisonCode = getCopyLexiconFileVersionCode();
		if (lastVerisonCode == 3) {
			ConventionalSymbolDao dao = new ConventionalSymbolDao(this.context);
			dao.clear();
		}
		// Any mismatch, upward or downward, means a copy is needed.
		return currentVersionCode != lastVerisonCode;
	}

	public String getCloudInputEncryptKey() {
		return getString("cloud_input_encrypt_key", null);
	}

	public String getFirstUseDay() {
		// The default string marks "not yet stored": the first read writes today's date in
		// six-digit form, which can never equal that eight-character marker, so later reads return
		// the stored value.
		String result = getString("first_use_day", "20150101");
		if ("20150101".equals(result)) {
			long time = System.currentTimeMillis();
			Date date = new Date(time);
			// getYear() counts from 1900, so % 100 keeps its last two digits; getMonth() is
			// zero-based, hence the +1; each part is zero-padded to two digits.
			String first_user_day = String.format("%02d%02d%02d", date.getYear() % 100, date.getMonth() + 1, date.getDate());
			setFirstUseDay(first_user_day);
			result = first_user_day;
		}
		return result;
	}

	public void setFirstUseDay(String day) {
		putString("first_use_day", day);
	}

	public String getLoginId() {
		// Returns the string "0" when no login id has been stored.
		return getString("login_id", "0");
	}

	/**
	 * 0 until the first launch stores the time.
	 */
	public long getFirstStartTime() {
		return getLong("first_start_time", 0L);
	}

	public void setFirstStartTime(long time) {
		putLong("first_start_time", time);
	}

	public void setYindaoPopupShown(boolean shown) {
		putValue("yindao_popup_shown", Boolean.valueOf(shown));
	}

	/**
	 * True until the input-mode dialog has been opened once.
	 */
	public boolean isInputModeTip() {
		return getBoolean("input_mode_tip", true);
	}

	public void setInputModeTip(boolean tip) {
		putValue("input_mode_tip", Boolean.valueOf(tip));
	}
}
