/*
 * Base profile screen that binds an avatar, a nickname and three row layouts through
 * subclass-supplied ids, then calls setupViews to fill them and wire the rows. The only listener
 * set here is on the view named by getClickTargetId, and it opens MyInfoActivity.
 */
package platform.app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import platform.app.base.BaseFragment;
import platform.app.common.widget.RoundedImageView;

public abstract class AbstractMineFragment extends BaseFragment {

	protected abstract void setupViews(View view);

	protected RoundedImageView avatarView;
	protected TextView nicknameView;
	protected LinearLayout firstItemLayout, secondItemLayout, thirdItemLayout;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), null);

		// The fields are bound before setupViews, so the subclass can use them straight away.
		initViews(view);

		setupViews(view);

		return view;
	}

	private void initViews(View view) {
		avatarView = (RoundedImageView) view.findViewById(getAvatarId());
		nicknameView = (TextView) view.findViewById(getNicknameId());

		thirdItemLayout = (LinearLayout) view.findViewById(getThirdItemId());
		firstItemLayout = (LinearLayout) view.findViewById(getFirstItemId());
		secondItemLayout = (LinearLayout) view.findViewById(getSecondItemId());

		// The click target is looked up only for this listener and is not kept in a field.
		view.findViewById(getClickTargetId()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(MyInfoActivity.class);
			}
		});
	}

	public abstract int getAvatarId();

	public abstract int getNicknameId();

	public abstract int getFirstItemId();

	public abstract int getSecondItemId();

	public abstract int getThirdItemId();

	public abstract int getClickTargetId();

}
