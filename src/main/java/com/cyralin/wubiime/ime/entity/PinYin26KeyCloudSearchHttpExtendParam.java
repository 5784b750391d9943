/*
 * Parcelable holder of a single string, value. writeToParcel writes only that string, and
 * describeContents reports no special contents.
 */
package com.cyralin.wubiime.ime.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyralin.framework.base.BaseEntity;

/**
 * 拼音26键云搜索请求的扩展参数
 */
public class PinYin26KeyCloudSearchHttpExtendParam extends BaseEntity implements Parcelable {

	public static final Parcelable.Creator CREATOR = new ExtendParamCreator();

	String value;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(value);
	}
}
