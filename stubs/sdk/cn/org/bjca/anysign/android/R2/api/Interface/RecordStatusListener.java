// Stand-in for the BJCA signature SDK recording listener (the stand-in records no biometric data,
// so it never calls it).
package cn.org.bjca.anysign.android.R2.api.Interface;

import android.location.Location;

import cn.org.bjca.anysign.android.R2.api.BioType;

public abstract class RecordStatusListener {
	public abstract void onStartRecording(int dataType);

	public abstract void onStopRecording(int dataType);

	public abstract void onGeoRequestTimeout(int dataType, int timeout);

	public abstract void onGeoProviderDisabled(int dataType, int action, String provider);

	public abstract void onGeoObtained(int dataType, int geoProvider, Location location);

	public abstract void onDataSaved(int dataType, Object recordParams, BioType bioType);

	/** Whether the listener takes the recorded data itself; by default it does not. */
	public boolean onInterceptRecordedData(Object obj, Object recordParams, BioType bioType) {
		return false;
	}
}
