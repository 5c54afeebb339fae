/*
 * Static bitmap helpers. One makes a blurred, darkened copy of a bitmap at one third of its size
 * using RenderScript. The other grabs a single frame from a video path. Both catch every failure,
 * print the stack trace and return null instead of throwing.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;

public abstract class BitmapUtils {
	public static Bitmap blurBitmap(Context context, Bitmap viewBitmap) {
		Bitmap blurBitmap = null;

		try {
			// ScriptIntrinsicBlur with U8_4 works on 8-bit RGBA, so other configs are first copied
			// to a new ARGB_8888 bitmap.
			Bitmap inputBitmap = viewBitmap.getConfig() == Bitmap.Config.ARGB_8888 ? viewBitmap : viewBitmap.copy(Bitmap.Config.ARGB_8888, true);
			// Each dimension is divided by 3, so 900x600 gives 300x200. The source is scaled to
			// that same size before blurring.
			blurBitmap = Bitmap.createBitmap(inputBitmap.getWidth() / 3, viewBitmap.getHeight() / 3, Bitmap.Config.ARGB_8888);
			RenderScript rs = RenderScript.create(context);
			ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			Allocation tmpIn = Allocation.createFromBitmap(rs, Bitmap.createScaledBitmap(inputBitmap, blurBitmap.getWidth(), blurBitmap.getHeight(), false));
			Allocation tmpOut = Allocation.createFromBitmap(rs, blurBitmap);
			// 25 is the largest radius ScriptIntrinsicBlur accepts.
			theIntrinsic.setRadius(25.0F);
			theIntrinsic.setInput(tmpIn);
			theIntrinsic.forEach(tmpOut);
			tmpOut.copyTo(blurBitmap);
			(new Canvas(blurBitmap)).drawColor(855638016);
			rs.destroy();
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}

		return blurBitmap;
	}

	public static Bitmap getVideoFrame(final String videoPath) {
		if (TextUtils.isEmpty(videoPath)) {
			return null;
		} else {
			MediaMetadataRetriever retriever = null;
			Bitmap frame = null;

			try {
				retriever = new MediaMetadataRetriever();
				retriever.setDataSource(videoPath);
				frame = retriever.getFrameAtTime();
			} catch (Throwable e) {
				e.printStackTrace();
				if (retriever != null) {
					try {
						retriever.release();
					} catch (Throwable releaseError) {
						releaseError.printStackTrace();
					}
				}

				// After a failure, frame is still null unless getFrameAtTime already returned, so
				// this normally returns null once the retriever is released.
				return frame;
			}

			try {
				retriever.release();
			} catch (Throwable releaseError) {
				releaseError.printStackTrace();
			}

			return frame;
		}
	}
}
