/*
 * Base activity for screens that host fragments in one container view. Every transaction below
 * uses getContainerId(), tags each added fragment with its class name and names back-stack entries
 * after the fragment being left, so popBackStackTo and onActivityResult can find fragments by
 * class name. Back presses pop that stack first, and only leave the activity on a second press
 * within two seconds once the stack is empty. One progress dialog is tracked together with a
 * loading flag, and each resume and pause is reported to the MobclickAgent analytics agent.
 */
package platform.app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;

import platform.app.R;
import platform.app.account.AbstractBreakNewsFragment;
import platform.app.account.AbstractMyInfoFragment;
import platform.app.account.AbstractRegistNextFragment;
import platform.core.util.ToastUtil;
import platform.framework.locator.ComponentLocator;

/**
 * 继承于FragmentActivity的基类
 */
public abstract class AbstractActivity extends FragmentActivity {

    /**
     * Null until the first showProgressDialog call; after a dismiss it still refers to the old
     * dialog.
     */
    protected ProgressDialog progressDialog;
    /**
     * True from showProgressDialog until dismissProgressDialog, so subclasses can tell whether a
     * load is underway.
     */
    protected boolean loading = false;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet, so
     * the first press on an empty stack only shows the toast.
     */
    private long lastBackPressTime = 0;

    /**
     * 替换fragment
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Not added to the back stack, so back from here goes to the exit check in onBackPressed;
        // the class-name tag is what onActivityResult looks up.
        transaction.replace(getContainerId(), fragment, fragment.getClass().getName());
        // commitAllowingStateLoss lets this run after the activity state was saved, at the cost
        // that the change can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 将fragment压入back stack
     */
    public void pushFragment(Fragment firstFragment, Fragment nextFragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(getContainerId(), nextFragment, nextFragment.getClass().getName());
        // firstFragment stays added but hidden; popping this entry undoes both the add and the
        // hide, so it shows again.
        transaction.hide(firstFragment);
        // The entry is named after the fragment being left, so
        // popBackStackTo(firstFragment.getClass().getName()) later returns to it.
        transaction.addToBackStack(firstFragment.getClass().getName());
        transaction.commitAllowingStateLoss();
    }

    public void addFragmentToBackStack(Fragment firstFragment, Fragment nextFragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(getContainerId(), nextFragment, nextFragment.getClass().getName());
        // Unlike pushFragment, firstFragment is not hidden, so nextFragment is drawn over it in
        // the same container.
        transaction.addToBackStack(firstFragment.getClass().getName());
        transaction.commitAllowingStateLoss();
    }

    public void hideKeyboardAndGoBack() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null){
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Goes through the back rules below, so with an empty back stack this may only show the
        // exit toast.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // Example: with the last toast at t=9000, a press at t=10000 is 1000 ms later, so the
            // activity goes back; a press at t=12000 would instead show the toast again and
            // restart the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtil.show(getResources().getString(R.string.doubleclick_exitapp_message) + getResources().getString(R.string.app_name));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        } else {
            // The exit window is left untouched here; it only matters once the stack is empty.
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * pop到指定的entryName，该entry也会被pop掉
     *
     * @param entryName 要pop到的entry名
     */
    public void popBackStackTo(String entryName) {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the named entry is removed too.
        // The pop is done before this returns, and if no entry has that name nothing is popped.
        fragmentManager.popBackStackImmediate(entryName, 1);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (requestCode == 2006) {
            // Each request code goes to the fragment whose tag equals the class name of the
            // implementation ComponentLocator returns for the abstract type, matching the tags set
            // by replaceFragment and pushFragment; any other code is ignored.
            supportFragmentManager.findFragmentByTag(ComponentLocator.getInstance().get(AbstractMyInfoFragment.class).getClass().getName()).onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 2005) {
            supportFragmentManager.findFragmentByTag(ComponentLocator.getInstance().get(AbstractRegistNextFragment.class).getClass().getName()).onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 2007) {
            supportFragmentManager.findFragmentByTag(ComponentLocator.getInstance().get(AbstractBreakNewsFragment.class).getClass().getName()).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void showProgressDialog() {
        loading = true;
        // Each call creates a new dialog; the one shown before is dismissed first, so
        // dismissProgressDialog leaves none behind.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(AbstractActivity.this, R.style.BaseDialog);
        // Touches outside the dialog do not dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        loading = false;
        // The flag is cleared even if no dialog was ever shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, each made after the super call.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 容器资源ID
     */
    abstract protected int getContainerId();
}
