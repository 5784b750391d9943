package com.cyralin.wubiime.ime.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a parameter from a single string read into value. The writing side must put exactly
 * that string first.
 */
class ExtendParamCreator implements Parcelable.Creator {
	public PinYin26KeyCloudSearchHttpExtendParam parseParam(Parcel paramParcel) {
		PinYin26KeyCloudSearchHttpExtendParam localPinYin26KeyCloudSearchHttpExtendParam = new PinYin26KeyCloudSearchHttpExtendParam();
		localPinYin26KeyCloudSearchHttpExtendParam.value = paramParcel.readString() ;
		return localPinYin26KeyCloudSearchHttpExtendParam;
	}

	/**
	 * Returns a typed array even though newArray is declared to return Object[].
	 */
	public PinYin26KeyCloudSearchHttpExtendParam[] newParamArray(int paramInt) {
		return new PinYin26KeyCloudSearchHttpExtendParam[paramInt];
	}

	@Override
	public Object createFromParcel(Parcel paramParcel) {
		return parseParam(paramParcel);
	}

	@Override
	public Object[] newArray(int paramInt) {
		return newParamArray(paramInt);
	}
}
