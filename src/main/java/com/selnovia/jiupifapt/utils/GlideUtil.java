/*
 * Container for Glide transformations; the one shown centre-crops an image to the requested size
 * and rounds its corners.
 */
package com.selnovia.jiupifapt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide 的图片变换
 */
public class GlideUtil {

	/**
	 * 居中裁剪后加圆角，radius 单位为 dp，默认 4dp
	 */
	public static class GlideRoundTransform extends BitmapTransformation {
		/**
		 * Corner radius in pixels, already multiplied by screen density.
		 */
		private float radius;

		public GlideRoundTransform(Context context) {
			this(context, 4);
		}

		public GlideRoundTransform(Context context, int radiusDp) {
			super(context);
			this.radius = context.getResources().getDisplayMetrics().density * radiusDp;
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			// Scales and crops the source to fill exactly outWidth by outHeight, handing
			// TransformationUtils a pooled bitmap to reuse if one exists.
			Bitmap source = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888), toTransform, outWidth, outHeight);
			// A second bitmap receives the rounded drawing, because the cropped image itself is
			// what the shader paints from.
			Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			if (result == null)
				result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
			// Drawing the round rect with the image shader leaves the corners outside the radius
			// transparent.
			canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
			return result;
		}

		@Override
		public String getId() {
			// Includes the rounded radius so images with different radii are cached separately.
			return getClass().getName() + Math.round(radius);
		}
	}
}
