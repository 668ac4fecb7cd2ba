/*
 * Lazily creates one wrapper. It initialises the Universal Image Loader singleton with default
 * settings from the application context and holds one set of display options that cache images in
 * memory.
 */
package com.talvirio.tc.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The shared image loader (set up on first use) and its display options. */
public class MyImageLoaderUtil {
	private static MyImageLoaderUtil mInstance;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mPictureOptions;

	private MyImageLoaderUtil(Context context) {
		mImageLoader = ImageLoader.getInstance();
		// The application context keeps the loader from holding the first caller's activity for
		// the life of the process.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		mPictureOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
	}

	/**
	 * synchronized, so two first calls cannot initialise the loader twice.
	 */
	public static synchronized MyImageLoaderUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MyImageLoaderUtil(context);
		}
		return mInstance;
	}

	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}

	public DisplayImageOptions getmPictureOptions() {
		return mPictureOptions;
	}
}
