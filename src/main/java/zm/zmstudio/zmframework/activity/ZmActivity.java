/*
 * Base activity that fixes the setup order in onCreate: initContent, where the subclass sets its
 * layout, then initView, then initData. It owns one lazily made progress dialog, which showLoading
 * and dismissLoading share and onDestroy dismisses.
 */
package zm.zmstudio.zmframework.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity基类：onCreate中依次调用initContent、initView、initData。
 */
public abstract class ZmActivity extends AppCompatActivity {

    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initContent must call setContent before initView looks up views, because the layout does
        // not exist until then.
        initContent(savedInstanceState);
        initView();
        initData();
    }

    /**
     * 设置布局
     */
    public void setContent(int layoutRes) {
        setContentView(layoutRes);
    }

    public abstract void initContent(Bundle savedInstanceState);

    public void initView() {
    }

    public abstract void initData();

    /**
     * 显示加载框
     */
    public void showLoading(CharSequence message) {
        if (isFinishing()) {
            return;
        }
        // Made once and reused, so later calls only change the message; a touch outside does not
        // close it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    /**
     * 隐藏加载框
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
