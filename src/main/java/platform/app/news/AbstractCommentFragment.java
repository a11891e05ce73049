/*
 * Comment-entry fragment built on a fixed layout. On inflation it attaches a touch listener to the
 * root and a click listener to the cover view, focuses the text field and toggles the soft
 * keyboard open, then enables the send button. Each listener object receives this fragment. The
 * CommentListener set through setListener is kept in a package-visible field next to commentEdit,
 * where code in the same package can reach both. hideKeyboard works from the window token of the
 * fragment's current view and does nothing when there is no view.
 */
package platform.app.news;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import platform.app.R;
import platform.app.base.BaseFragment;

public abstract class AbstractCommentFragment extends BaseFragment {
    EditText commentEdit;
    CommentListener listener;

    private View coverView;
    private ImageView sendButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_* attributes are not applied.
        View view = inflater.inflate(getLayoutId(), null);

        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        setupViews(view);
    }

    /**
     * Each findViewById result is dereferenced immediately, so fragment_comment must contain
     * v_cover, et_comment and btn_send.
     */
    public void setupViews(@NonNull View view) {
        view.setOnTouchListener(new CommentTouchListener(this));

        coverView = view.findViewById(R.id.v_cover);
        coverView.setOnClickListener(new CommentCoverClickListener(this));

        commentEdit = (EditText) view.findViewById(R.id.et_comment);
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        // Focus is requested before the keyboard is shown so that typed input goes to commentEdit.
        commentEdit.requestFocus();
        showKeyboard();

        sendButton = (ImageView) view.findViewById(R.id.btn_send);
        sendButton.setEnabled(true);
        sendButton.setOnClickListener(new CommentSendClickListener(this));
    }

    public void setListener(@Nullable CommentListener listener) {
        this.listener = listener;
    }

    private void showKeyboard() {
        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current visibility, passing no show flags; with
        // HIDE_NOT_ALWAYS a later hide request can close it unless the user opened it explicitly.
        inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideKeyboard() {
        // getView() is null before onCreateView returns and after the view is destroyed; in that
        // case no hide request is sent.
        View v = getView();
        if (v != null) {
            InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 评论回调.
     */
    public interface CommentListener {
        /**
         * Receives the fragment together with the entered text, so the implementer can close or
         * clear the fragment after sending.
         */
        void onSendClick(@NonNull AbstractCommentFragment fragment, @NonNull String commentContent);

        void onCoverClick(@NonNull AbstractCommentFragment fragment);
    }
}
