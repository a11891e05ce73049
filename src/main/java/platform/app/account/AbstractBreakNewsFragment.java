/*
 * Base for a form screen that inflates the subclass layout, lets setupViews bind the widgets, and
 * turns a photo-picker result into a preview. The first picked path is decoded at a reduced size
 * with the registration fragment's decodeSampled, shown in iv_first, and kept as imageFile. A
 * subclass must assign iv_first in setupViews before a picker result can arrive.
 */
package platform.app.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import platform.app.base.BaseFragment;
import platform.app.base.widget.BaseNavigationView;
import platform.photo.picker.PhotoPicker;

public abstract class AbstractBreakNewsFragment extends BaseFragment {

	protected BaseNavigationView navigationView;

	public EditText firstEditText, el_second, el_third, el_fourth;

	public ImageView iv_first, iv_second;

	public File imageFile;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so any layout_ attributes on the root are not resolved against
		// the container.
		View view = inflater.inflate(getLayoutId(), null);

		setupViews(view);

		return view;
	}

	protected abstract void setupViews(View view);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PhotoPicker.onActivityResult(requestCode, resultCode, data, new PhotoPicker.OnImageSelectedListener() {
			@Override
			public void onReceiveSelectedImagePath(ArrayList<String> pathList) {
				// If nothing was selected, the earlier preview and imageFile stay as they were.
				if(pathList == null || pathList.isEmpty())return;
				Bitmap bitmap = AbstractRegistNextFragment.decodeSampled(pathList.get(0));
				iv_first.setImageBitmap(bitmap);
				imageFile = new File(pathList.get(0));
			}
		});
	}
}
