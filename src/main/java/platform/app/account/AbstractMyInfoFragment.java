/*
 * Profile info screen that shows the stored avatar and nickname, opens nickname editing, and
 * replaces the avatar in two network steps. A picked image's path goes into avatarPath and the
 * file is uploaded; the returned URL is then sent as the "avatar" user info field. Only after that
 * second call succeeds is the local file decoded into avatarView and the URL saved to
 * UserPreferences. A failure at either step sets avatarPath to null and shows a toast.
 */
package platform.app.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import platform.app.R;
import platform.app.base.BaseFragment;
import platform.app.base.widget.BaseNavigationView;
import platform.app.common.widget.RoundedImageView;
import platform.app.util.ImageLoader;
import platform.common.http.ApiCallback;
import platform.common.http.ErrorMsg;
import platform.common.util.ToastUtil;
import platform.photo.picker.PhotoPicker;

public abstract class AbstractMyInfoFragment extends BaseFragment {

	public static final int REQUEST_CODE_IMAGE = 1001;

	TextView nicknameView;

	@NonNull
	String avatarPath = "";

	@NonNull
	String avatarUrl = "";

	RoundedImageView avatarView;

	private BaseNavigationView navigationView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), null);

		initViews(view);

		return view;
	}

	public void initViews(View view) {
		nicknameView = (TextView) view.findViewById(getNicknameId());
		avatarView = (RoundedImageView) view.findViewById(getAvatarId());
		navigationView = (BaseNavigationView) view.findViewById(getNavigationId());

		navigationView.setOnLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		view.findViewById(getAvatarLayoutId()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoPicker.pick(AbstractMyInfoFragment.this, 1);
			}
		});

		view.findViewById(getNicknameLayoutId()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(ModifyNickActivity.class);
			}
		});

		//设置头像图片和用户昵称
		ImageLoader.display(avatarView, UserPreferences.getAvatar(), R.drawable.news_user);
		// The nickname text is set only here, when the view is created, so it shows the value
		// stored in preferences at that moment.
		nicknameView.setText(UserPreferences.getNickname());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PhotoPicker.onActivityResult(requestCode, resultCode, data, new PhotoPicker.OnImageSelectedListener() {
			@Override
			public void onReceiveSelectedImagePath(ArrayList<String> pathList) {

				if(pathList == null || pathList.isEmpty()) return;
				//设置头像并上传
				final String path = pathList.get(0);

				// Only the first selected path is used.
				uploadAvatar(path);
			}
		});
	}

	public void uploadAvatar(final String path){

		// Kept before the upload starts so that the success of the second step can decode this
		// same file.
		avatarPath = path;

		AccountApi.uploadAvatar(new File(path), new ApiCallback<UploadingAvatarResDto>() {

			@Override
			protected void onSuccess(UploadingAvatarResDto uploadingAvatarResDto) {
				// The field and the argument below carry the same URL into the user info update.
				avatarUrl = uploadingAvatarResDto.getUrl();
				uploadAvatarUrl(avatarUrl);
			}

			@Override
			protected void onFailure(ErrorMsg errorMsg) {
				avatarPath = null;
				ToastUtil.show("上传头像失败");
			}
		});
	}

	final void uploadAvatarUrl(final String avatarUrl){
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("avatar", avatarUrl);//用户头像URL

		AccountApi.updateUserInfo(paramMap, new ApiCallback<String>() {
			@Override
			protected void onSuccess(String s) {
				// Shows the local file at a reduced sample size rather than loading the uploaded
				// URL.
				Bitmap bitmap = AbstractRegistNextFragment.decodeSampled(avatarPath);
				avatarView.setImageBitmap(bitmap);
				UserPreferences.setAvatar(avatarUrl);
			}

			@Override
			protected void onFailure(ErrorMsg errorMsg) {
				avatarPath = null;
				ToastUtil.show("上传头像失败");
			}
		});
	}

	public abstract int getNicknameId();

	public abstract int getAvatarId();

	public abstract int getAvatarLayoutId();

	public abstract int getNicknameLayoutId();

	public abstract int getNavigationId();
}
