// Stand-in for the Baidu location SDK: fixes come from Android's GPS provider.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager mLocationManager;
	/** One per client: under Robolectric a test gives it addresses through its shadow. */
	private final Geocoder mGeocoder;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();

	private final LocationListener mGpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (mOption.mScanSpan < 1000) {
				mLocationManager.removeUpdates(this);
			}
			BDLocation bdLocation = new BDLocation();
			bdLocation.setLatitude(location.getLatitude());
			bdLocation.setLongitude(location.getLongitude());
			bdLocation.mRadius = location.getAccuracy();
			if ("all".equals(mOption.mAddrType)) {
				try {
					List<Address> addresses = mGeocoder.getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null && !addresses.isEmpty()) {
						bdLocation.mProvince = addresses.get(0).getAdminArea();
						bdLocation.mCity = addresses.get(0).getLocality();
					}
				} catch (Exception e) {
					// no address then
				}
			}
			for (BDLocationListener listener : mListeners) {
				listener.onReceiveLocation(bdLocation);
			}
		}
	};

	public LocationClient(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mGeocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	/**
	 * This stub requests fixes only from Android's GPS provider on the main looper. The Baidu SDK
	 * also locates by network in high-accuracy mode.
	 */
	public void start() {
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				mOption.mScanSpan, 0, mGpsListener, Looper.getMainLooper());
	}

	public void stop() {
		mLocationManager.removeUpdates(mGpsListener);
	}

	/** Only "bd09ll2gcj" (BD-09 to GCJ-02) is known; other types give null. */
	public static BDLocation getBDLocationInCoorType(BDLocation location, String coorType) {
		if (!"bd09ll2gcj".equals(coorType)) {
			return null;
		}
		double k = Math.PI * 3000.0 / 180.0;
		double x = location.getLongitude() - 0.0065, y = location.getLatitude() - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * k);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * k);
		BDLocation result = new BDLocation();
		result.setLongitude(z * Math.cos(theta));
		result.setLatitude(z * Math.sin(theta));
		return result;
	}
}
