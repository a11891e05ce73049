/*
 * Gallery subclass that adds nothing beyond the constructor used for XML inflation, so it can be
 * named in layouts.
 */
package com.lantarix.car.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 新闻列表顶部的图片画廊
 */
public class DetialGallery extends Gallery {
	public DetialGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
