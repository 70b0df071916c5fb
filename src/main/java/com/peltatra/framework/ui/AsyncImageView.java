package com.peltatra.framework.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.peltatra.framework.DEBUG;
import com.peltatra.framework.GameApplication;
import com.peltatra.framework.moreexchange.cache.ImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ImageView that downloads its image on a background thread and caches it in memory and on disk.
 */
public class AsyncImageView extends ImageView {

	private String url = null;
	/** the url of the latest setImageUrl; a download for another one no longer shows */
	private String requestUrl = null;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// A plain bitmap clears the url, so a later setImageUrl for any location reloads.
		url = null;
		super.setImageBitmap(bitmap);
	}

	public void setImageBitmap(Bitmap bitmap, String imageUrl) {
		url = imageUrl;
		super.setImageBitmap(bitmap);
	}

	// 根据位置定位网络上的图像
	public void setImageUrl(final Context context, String imgLocation) {
		requestUrl = imgLocation;
		// The same url as the one shown is a no-op.
		if (url != null && url.equals(imgLocation)) {
			return;
		} else if (imgLocation == null) {
			return;
		}

		// The cache key comes from String.hashCode, so two urls with equal hashes share an entry
		// and a file.
		Bitmap bitmap = ImageCache.getBitmapFromCache("net-" + imgLocation.hashCode());
		if (bitmap != null) {
			setImageBitmap(bitmap, imgLocation);
			return;
		}

		// A download for this key is already running; this view will not be updated when it
		// finishes.
		if (GameApplication.queueMap.containsKey("net-" + imgLocation.hashCode())) {
			return;
		}

		// Created on the calling thread, so the result is applied on the UI looper.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Result result = (Result) msg.obj;
				if (result != null) {
					Bitmap bitmap = result.bitmap;
					if (bitmap != null) {
						// With recycled rows, a late result may come for a view already rebound to
						// another url; it is then only cached.
						if (result.location.equals(requestUrl)) {
							AsyncImageView.this.setImageBitmap(bitmap, result.location);
						}
						ImageCache.cacheBitmap("net-" + result.location.hashCode(), bitmap);
					}
				}
			}
		};
		Message message = handler.obtainMessage();
		// Marks the key as in flight before the thread starts, so a second request at once is
		// skipped until the finally block.
		GameApplication.queueMap.put("net-" + imgLocation.hashCode(), true);
		new Thread(new ImageLoader(message, imgLocation)).start();
	}

	private class ImageLoader implements Runnable {

		private Message message;
		private String imgLocation;

		public ImageLoader(Message msg, String loc) {
			message = msg;
			this.imgLocation = loc;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream inputStream = null;
			FileOutputStream fos = null;

			try {
				DEBUG.debug("fetch icon from:" + imgLocation);
				conn = (HttpURLConnection) new URL(imgLocation).openConnection();

				inputStream = conn.getInputStream();
				// Writes a temporary file and renames it to the cache file, which
				// ImageCache.getBitmapFromFile reads later, only once it is whole.
				fos = new FileOutputStream(GameApplication.BITMAPCACHE + File.separator + "net-" + imgLocation.hashCode() + ".tmp");
				byte[] buf = new byte[1024];

				int len = 0;
				while ((len = inputStream.read(buf)) != -1) {
					fos.write(buf, 0, len);
				}
				fos.flush();
				fos.close();
				inputStream.close();
				new File(GameApplication.BITMAPCACHE, "net-" + imgLocation.hashCode() + ".tmp")
						.renameTo(new File(GameApplication.BITMAPCACHE, "net-" + imgLocation.hashCode()));

				try {
					// A null bitmap (undecodable data) is still sent, and the handler ignores it.
					Bitmap bitmap = BitmapFactory.decodeFile(GameApplication.BITMAPCACHE + File.separator + "net-" + imgLocation.hashCode());

					Result result = new Result();
					result.bitmap = bitmap;
					result.location = imgLocation;

					message.obj = result;
				} catch (Exception ex) {
				}
			} catch (Exception ex) {
			} finally {
				if (conn != null) {
					conn.disconnect();
				}

				// always notify the handler; obj stays null when the download failed
				Handler target = message.getTarget();
				target.sendMessage(message);

				// Cleared after the send, so the key is released whether or not the download
				// succeeded.
				GameApplication.queueMap.remove("net-" + imgLocation.hashCode());
			}
		}
	}

	private class Result {
		Bitmap bitmap;
		String location;
	}
}
