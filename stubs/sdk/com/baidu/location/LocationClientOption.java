// Stand-in for the Baidu location SDK: only the address type and scan span matter here.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	String mAddrType;
	int mScanSpan;

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	/** Milliseconds between fixes; under 1000 means a single fix. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	// Fixes always come from the GPS provider as given, so these change nothing.
	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
	}
}
