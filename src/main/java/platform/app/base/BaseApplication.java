/*
 * Base application class that can tell whether the current process is the app's main process.
 */
package platform.app.base;

import android.app.ActivityManager;
import android.app.Application;
import android.text.TextUtils;

public abstract class BaseApplication extends Application {
    
    /**
     * 检查当前是否在主进程
     */
    public boolean isMainProcess(){
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            // The main process is the one named exactly like the package whose pid is this
            // process's; if no running process matches, the result is false.
            if (TextUtils.equals(appProcess.processName, getApplicationInfo().packageName) &&
                    appProcess.pid == android.os.Process.myPid()){
                return true;
            }
        }
        return false;
    }
}
