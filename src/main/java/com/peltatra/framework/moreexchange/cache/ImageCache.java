/*
 * Keeps bitmaps in two levels: an in-memory LRUCache of 60 soft references, backed by files in
 * GameApplication.BITMAPCACHE named by uid. getBitmapFromCache looks in memory first and falls
 * back to decoding the file, which puts the result back in memory. Because soft references can be
 * cleared by the garbage collector, a key still in the map may yield no bitmap and fall through to
 * the file.
 */
package com.peltatra.framework.moreexchange.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peltatra.framework.DEBUG;
import com.peltatra.framework.GameApplication;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * 
 * 图片缓存工具
 * 
 */
public class ImageCache {

	/**
	 * At most 60 entries; a 61st put drops the least recently accessed one.
	 */
	private static LRUCache bitmapCache = new LRUCache(60);

	public static void cacheBitmap(String uid, Bitmap bitmap) {
		synchronized (bitmapCache) {
			SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(bitmap);
			bitmapCache.put(uid, softRef);
		}
	}

	public static Bitmap getBitmapFromCache(String uid) {
		Bitmap bitmap = null;
		synchronized (bitmapCache) {
			SoftReference<Bitmap> softRef = (SoftReference<Bitmap>) bitmapCache.get(uid);
			if (softRef != null) {
				Bitmap bmap = softRef.get();
				if (bmap != null) {
					DEBUG.debug("bitmap from cache");
					bitmap = bmap;
				}
			}
		}

		// Reached on a miss or a cleared reference; stays null when the file is missing or cannot
		// be decoded.
		if (bitmap == null) {
			bitmap = getBitmapFromFile(uid);
			DEBUG.debug("bitmap from local file");
		}

		return bitmap;
	}

	public static Bitmap getBitmapFromFile(String uid) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(GameApplication.BITMAPCACHE + File.separator + uid);
			if (bitmap != null) {
				cacheBitmap(uid, bitmap);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return bitmap;
	}
}
