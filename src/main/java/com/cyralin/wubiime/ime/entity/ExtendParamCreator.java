/*
 * Rebuilds PinYin26KeyCloudSearchHttpExtendParam objects from a Parcel for Android's Parcelable
 * mechanism; the untyped createFromParcel and newArray just delegate to the typed helpers.
 */
package com.cyralin.wubiime.ime.entity;

import android.os.Parcel;
import android.os.Parcelable;

class ExtendParamCreator implements Parcelable.Creator {
	public PinYin26KeyCloudSearchHttpExtendParam parseParam(Parcel parcel) {
		PinYin26KeyCloudSearchHttpExtendParam param = new PinYin26KeyCloudSearchHttpExtendParam();
		// Reads exactly one string and nothing else, so the writing side must put that single
		// string first in the parcel.
		param.value = parcel.readString() ;
		return param;
	}

	public PinYin26KeyCloudSearchHttpExtendParam[] newParamArray(int size) {
		return new PinYin26KeyCloudSearchHttpExtendParam[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return parseParam(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newParamArray(size);
	}
}
