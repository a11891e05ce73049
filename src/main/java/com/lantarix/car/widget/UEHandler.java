/*
 * Uncaught-exception handler tied to the application object. It relaunches a screen in a new task
 * instead of leaving the crash unhandled.
 */
package com.lantarix.car.widget;

import android.content.Intent;
import android.os.Process;

import com.lantarix.car.MainActivity;
import com.lantarix.car.Welcome;
import com.lantarix.car.jpush.ExampleApplication;

public class UEHandler implements Thread.UncaughtExceptionHandler {
    private ExampleApplication softApp = null;

    public UEHandler(ExampleApplication app) {
        softApp = app;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        //主线程id为固定的1；非主线程时打开新闻页，主线程时重启应用
        if (thread.getId()!= 1) {
            Intent it=new Intent(softApp,MainActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            it.putExtra("by", "uehandler");
            softApp.startActivity(it);
        } else{
        	Intent intent = new Intent(softApp, Welcome.class);
	        
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	        softApp.startActivity(intent); 
	        //杀死该os进程，相当于杀死整个app
	        Process.killProcess(Process.myPid()); 
        }
        
    }
}
