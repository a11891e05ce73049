/*
 * Second registration step: binds the avatar, name, password, confirmation and submit button,
 * calls setupViews, then calls the optional initExtraViews hook. The submit button runs
 * validateForm and calls the subclass's submit only when it passes. Tapping the avatar opens the
 * photo picker; the first picked image is previewed through decodeSampled and kept in avatarFile.
 * decodeSampled is a package-visible static helper that other fragments here also use for
 * previews.
 */
package platform.app.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;

import platform.app.R;
import platform.app.account.presenter.RegisterPresenter;
import platform.app.base.BaseFragment;
import platform.app.base.widget.BaseNavigationView;
import platform.app.common.widget.RoundedImageView;
import platform.common.util.ToastUtil;
import platform.photo.picker.PhotoPicker;

public abstract class AbstractRegistNextFragment extends BaseFragment {

    public abstract void setupViews(View view);

    public abstract int getNameInputId();

    public abstract int getPasswordInputId();

    public abstract int getConfirmPasswordInputId();

    public abstract int getSubmitButtonId();

    public abstract int getAvatarId();

    protected abstract void submit();

    protected BaseNavigationView navigationView;

    protected EditText nameInput;

    protected EditText passwordInput;

    protected EditText confirmPasswordInput;

    protected Button submitButton;

    protected RoundedImageView avatarView;

    protected File avatarFile;

    public RegisterPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);

        initViews(view);

        setupViews(view);

        // Runs last, after both the base bindings and the subclass setup.
        initExtraViews(view);

        return view;
    }

    /**
     * Empty by default; subclasses override it to add views.
     */
    public void initExtraViews(View view){

    }

    public void initViews(View view){
        avatarView = (RoundedImageView) view.findViewById(getAvatarId());
        nameInput = (EditText) view.findViewById(getNameInputId());
        passwordInput = (EditText) view.findViewById(getPasswordInputId());
        confirmPasswordInput = (EditText) view.findViewById(getConfirmPasswordInputId());
        submitButton = (Button) view.findViewById(getSubmitButtonId());

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //validate
                if(!validateForm()){
                    return;
                }
                submit();
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPicker.pick(AbstractRegistNextFragment.this, 1, true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoPicker.onActivityResult(requestCode, resultCode, data, new PhotoPicker.OnImageSelectedListener() {
            @Override
            public void onReceiveSelectedImagePath(ArrayList<String> pathList) {

                // If nothing was picked, the current preview and avatarFile are kept.
                if(pathList == null || pathList.isEmpty()) return;

                Bitmap bitmap = decodeSampled(pathList.get(0));

                avatarView.setImageBitmap(bitmap);

                avatarFile = new File(pathList.get(0));
            }
        });
    }

    /**
     * Decodes a picked photo at a sample size that keeps its longer side near 512 px, so that a
     * camera photo fits in memory.
     */
    static Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Example: 4000x3000 gives 4000/512 = 7, so about 571x428 is decoded. A 500x300 image
        // gives 0, which is raised to 1 (full size). If the file cannot be read, the sizes are -1,
        // the sample falls back to 1 and the second decode returns null as well.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 512);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    final boolean validateForm(){
        String name = nameInput.getText().toString();//用户昵称
        String password = passwordInput.getText().toString();//用户登录密码
        String confirmPassword = confirmPasswordInput.getText().toString();// 确认密码
        // The emptiness checks come first, so the length and match messages appear only once all
        // three fields are filled.
        if(TextUtils.isEmpty(name)){
            ToastUtil.show(R.string.name_no_null);
            return false;
        }
        if(TextUtils.isEmpty(password)){
            ToastUtil.show(R.string.password_no_null);
            return false;
        }
        if(TextUtils.isEmpty(confirmPassword)){
            ToastUtil.show(R.string.confirm_password_no_null);
            return false;
        }

        // The minimums are 4 characters for the name and 6 for the password, with no upper limit
        // here. A 3-character name gets the length message before the format check runs.
        if(nameInput.getText().toString().length() < 4){
            ToastUtil.show(R.string.name_error_length);
            return false;
        }
        if(passwordInput.getText().toString().length() < 6 ){
            ToastUtil.show(R.string.passwords_error_length);
            return false;
        }

        if (!ValidateUtils.isUserName(nameInput.getText().toString())) {
            ToastUtil.show(R.string.name_error_hint);
            return false;
        }

        // Compared exactly, with no trimming, so a trailing space in one field counts as a
        // mismatch.
        if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            ToastUtil.show(R.string.passwords_not_consistent);
            return false;
        }

        return true;
    }
}
