/*
 * As soon as the application is created, it replaces the process-wide default uncaught exception
 * handler with a UEHandler bound to this application.
 */
package com.lantarix.car.jpush;

import com.lantarix.car.widget.UEHandler;

import platform.app.base.BaseApplication;

/**
 * 应用入口：安装 UEHandler 处理未捕获的异常
 */
public class ExampleApplication extends BaseApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(new UEHandler(this));
	}
}
