/*
 * Inflates view_switchbutton into itself and shows exactly one of its two child views to reflect
 * the checked state. performClick flips the state before the normal click handling runs, so a
 * click listener already sees the new value.
 */
package com.lantarix.car.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lantarix.car.R;

/**
 * 开关按钮：点击在开/关之间切换，初始状态取自属性 onOff
 */
public class SwitchButton extends FrameLayout {
	private final View onView;
	private final View offView;
	private boolean checked;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_switchbutton, this);
		onView = findViewById(R.id.switch_on_bg_textview);
		offView = findViewById(R.id.switch_off_bg_textview);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SwitchButton);
		// Applies the initial state through setChecked, after both views are found, so the visible
		// view matches from the start.
		setChecked(a.getBoolean(R.styleable.SwitchButton_onOff, false));
		a.recycle();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		onView.setVisibility(checked ? VISIBLE : GONE);
		offView.setVisibility(checked ? GONE : VISIBLE);
	}

	@Override
	public boolean performClick() {
		setChecked(!checked);
		return super.performClick();
	}
}
