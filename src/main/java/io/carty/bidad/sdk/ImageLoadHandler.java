/*
 * Delivers image-load outcomes to waiting callbacks on the looper given at construction. Each
 * message carries the image key in its data bundle. A message with what 1 reports a finished load,
 * and its bitmap is read back from the loader's memory cache. A message with what 2 reports an
 * error, with the code in arg1 and the text under image_message. In both cases every callback
 * queued for that key in pendingRequests is notified, and the key's entry is then removed, so a
 * later request for it starts a new list.
 */
package io.carty.bidad.sdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;
import java.util.LinkedList;

public final class ImageLoadHandler extends Handler {
	   public final ImageLoader2 imageLoader;

	   public ImageLoadHandler(ImageLoader2 imageLoader, Looper looper) {
	      super(looper);
	      this.imageLoader = imageLoader;
	   }

	   @Override
	   public final void handleMessage(Message message) {
	      Bitmap bitmap;
	      Iterator iterator;
	      LinkedList callbacks;
	      ImageLoadCallback callback;
	      String key;
	      switch(message.what) {
	         case 1:
	            key = message.getData().getString("image_key");
	            bitmap = this.imageLoader.getBitmapFromMemory(key);
	            callbacks = (LinkedList)this.imageLoader.pendingRequests.get(key);
	            if (callbacks != null) {
	               iterator = callbacks.iterator();

	               while(iterator.hasNext()) {
	                  callback = (ImageLoadCallback)iterator.next();
	                  if (callback != null) {
	                     // A success message whose bitmap is no longer in memory is reported to
	                     // callbacks as error code 2.
	                     if (bitmap != null) {
	                        callback.onLoaded(key, bitmap, false);
	                     } else {
	                        callback.onError(key, 2, "Bitmap load fail");
	                     }
	                  }
	               }
	            }

	            this.imageLoader.pendingRequests.remove(key);
	            break;
	         case 2:
	            key = message.getData().getString("image_key");
	            String errorMessage = message.getData().getString("image_message");
	            callbacks = (LinkedList)this.imageLoader.pendingRequests.get(key);
	            if (callbacks != null) {
	               iterator = callbacks.iterator();

	               while(iterator.hasNext()) {
	                  callback = (ImageLoadCallback)iterator.next();
	                  if (callback != null) {
	                     callback.onError(key, message.arg1, errorMessage);
	                  }
	               }
	            }

	            this.imageLoader.pendingRequests.remove(key);
	      }

	   }
	}
