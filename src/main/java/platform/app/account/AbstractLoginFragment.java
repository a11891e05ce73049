/*
 * Base login screen that binds the phone, password, forgot-password link and login button through
 * subclass ids, then hands the rest of the setup to setupViews. The login click only validates the
 * input locally and, if it passes, calls onLoginSuccess; no request is made in this class. The
 * forgot-password link opens ForgetPasswordActivity.
 */
package platform.app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import platform.app.base.BaseFragment;
import platform.app.base.widget.BaseNavigationView;
import platform.common.util.ToastUtil;

public abstract class AbstractLoginFragment extends BaseFragment {

    protected abstract void setupViews(View viewRoot);

    protected abstract int getPhoneInputId();

    protected abstract int getPasswordInputId();

    protected abstract int getForgotPasswordId();

    protected abstract int getLoginButtonId();

    protected abstract void onLoginSuccess();

    protected BaseNavigationView navigationView;

    protected EditText phoneInput, passwordInput;

    protected TextView forgotPasswordText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view =  inflater.inflate(getLayoutId(), null);

        // initViews runs before setupViews, so the subclass finds the widget fields already
        // assigned.
        initViews(view);

        setupViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void initViews(View view) {
        phoneInput = (EditText) view.findViewById(getPhoneInputId());
        passwordInput = (EditText) view.findViewById(getPasswordInputId());
        forgotPasswordText = (TextView) view.findViewById(getForgotPasswordId());
        // Each id must resolve to a view in the layout, because the listeners below are set
        // without a null check.
        loginButton = (Button) view.findViewById(getLoginButtonId());

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateInput()){
                    onLoginSuccess();
                }
            }
        });
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ForgetPasswordActivity.class);
            }
        });
    }

    /**
     * 登录按钮
     */
    public Button loginButton;

    /**
     * Checks run in order: empty phone, empty password, then phone format. With both fields empty,
     * only the phone message is shown.
     */
    private boolean validateInput() {
        if(TextUtils.isEmpty(phoneInput.getText().toString())){
            ToastUtil.show("手机号不能为空");
            return false;
        }else if(TextUtils.isEmpty(passwordInput.getText().toString())){
            ToastUtil.show("密码不能为空");
            return false;
        }else if(!ValidateUtils.isMobile(phoneInput.getText().toString())){
            ToastUtil.show("请输入正确的手机号");
            return false;
        }
        return true;
    }
}
