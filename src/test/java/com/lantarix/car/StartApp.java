/*
 * Runs the app end to end on Robolectric as a chain of activities. Each pass builds the activity
 * named by the last started intent, runs the looper, then reads the next started intent and the
 * visible texts. The loop ends once nothing has changed for three seconds or thirty seconds have
 * passed, and the last activity's texts and drawing are then written out.
 */
package com.lantarix.car;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.NewsServer;

/**
 * The start command (README): starts the stub server, launches the app's launcher activity with
 * Robolectric as the phone, and does the host's part only: each activity that the app starts is
 * created from the app's own intent. When the screen settles it prints the texts on screen and
 * writes target/screen.png. Not a test: surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		NewsServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		String last = null;
		long stableSince = System.currentTimeMillis();
		long end = System.currentTimeMillis() + 30000;
		// Any new intent or change in the visible text resets stableSince, so only a screen that
		// is quiet for three seconds ends the loop early.
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 3000) {
			// A new activity is built only when the previous one started another; the first pass
			// uses the launcher intent, and visible gives the views a size for drawing.
			if (intent != null) {
				activity = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.setup().visible().get();
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			// Each started intent is taken once, so the same intent is not built twice.
			intent = shadowOf(app).getNextStartedActivity();
			String text = texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
			if (intent != null || !text.equals(last)) {
				last = text;
				stableSince = System.currentTimeMillis();
			}
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName());
		System.out.print(last);
		// The bitmap matches the decor view's size, which comes from the visible activity.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		OutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== picture: target/screen.png");
	}

	/**
	 * Depth-first walk that skips hidden subtrees and collects only non-empty TextViews that have
	 * some area on screen, one per line.
	 */
	private static StringBuilder texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0
				&& v.getGlobalVisibleRect(new Rect())) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}
}
