/*
 * Base fragment. onAttach keeps the host activity in mActivity, onCreate registers the fragment on
 * the event bus and onDestroy unregisters it. onCreateView calls initFragment to build the view,
 * then initView and initData. The fragment also owns one reusable progress dialog and can hide the
 * soft keyboard.
 */
package zm.zmstudio.zmframework.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import zm.zmstudio.zmframework.event.BusProvider;

/**
 * Fragment基类：onCreateView中依次调用initFragment、initView、initData，并注册到事件总线。
 */
public abstract class ZmFragment extends Fragment {

    public Activity mActivity;
    private ProgressDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here can deliver producers' current values to this fragment's subscriber
        // methods right away, before onCreateView, so those methods must not assume that views
        // exist.
        BusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initFragment must return the root view; initView receives that same view, and initData
        // runs after it.
        View view = initFragment(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }

    public abstract View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void initView(View view) {
    }

    public void initData() {
    }

    public void showLoading(CharSequence message) {
        // Shows no dialog before attach or while the activity is finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(mActivity);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard() {
        // Uses the focused view's window token; when nothing has focus, the call is skipped.
        if (mActivity != null && mActivity.getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
