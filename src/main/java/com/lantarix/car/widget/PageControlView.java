/*
 * Draws a row of page-indicator dots in pages of six. The dots cover the group that holds the
 * current page, and that page gets the selected drawable. It is rebuilt from scratch on each
 * bindScrollViewGroup call.
 */
package com.lantarix.car.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantarix.car.R;

public class PageControlView extends LinearLayout {
	private static final String TAG = "PageControlView1";
	private Context context;
	private int count;
	public void bindScrollViewGroup(int count,int mCurSel) {
		this.count = count;
		generatePageControl(mCurSel);
	}
	
	public PageControlView(Context context) {
		super(context);
		this.init(context);
	}
	
	public PageControlView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		this.init(context);
	}
	
	private void init(Context context) {
		this.context = context;
	}
	
	/**
	 * 生成页面控制点
	 */
	private void generatePageControl(int currentIndex) {
		this.removeAllViews();
		int pageNum = 6;
		int pageNo = currentIndex + 1;
		int pageSum = this.count;
		if(pageSum > 1){
			int currentNum=pageNo % pageNum == 0 ?(pageNo/pageNum -1)*pageNum:(pageNo/pageNum)*pageNum;
			// Index -1 gives page 0, which would make the start -6; it is clamped to 0.
			if(currentNum<0){
				currentNum=0;
			}
			for (int i = 0; i < pageNum; i++) {
				if(currentNum+i+1>pageSum||pageSum < 2){
					break;
				}
				ImageView imageView = new ImageView(this.context);
				imageView.setPadding(0, 0, 20, 0);
				if ((currentNum+i+1) == pageNo) {	
					imageView.setImageResource(R.drawable.ic_focus_select);
				} else {									
					imageView.setImageResource(R.drawable.ic_focus);
				}
				this.addView(imageView);
			}
			this.setGravity(Gravity.CENTER);
		}
	}
}
