/*
 * Shared base for activities. It stores the activity and its fragment manager, registers on the
 * event bus, reads the intent and builds the titlebar before ZmActivity's onCreate runs.
 * setContent can then wrap the layout under that titlebar. It also provides a login round trip
 * through startActivityForResult and a runtime permission helper that holds one pending callback.
 */
package cn.melvirio.partymall.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.ui.user.LoginActivity;
import zm.zmstudio.zmframework.activity.ZmActivity;
import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.runtimepermissions.PermissionsResultAction;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;

/**
 * Activity基类：onCreate中依次调用initIntent、initTitlebar、initContent、initView、initData，
 * 标题栏放在内容之上，注册到事件总线
 */
public abstract class BaseActivity extends ZmActivity {

    /**
     * These codes differ from BaseImageActivity's 2001 and 2002, so the login and image results
     * can be told apart in one activity.
     */
    private static final int REQUEST_LOGIN = 1000;
    private static final int REQUEST_PERMISSIONS = 1001;

    public Activity mActivity;
    public BaseTitlebar titlebar;
    public FragmentManager mFragmentManager;
    private PermissionsResultAction permissionsAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        mFragmentManager = getSupportFragmentManager();
        // Paired with the unregister in onDestroy.
        BusProvider.getInstance().register(this);
        initIntent(getIntent());
        // Must be set before super.onCreate so that setContent, which reads titlebar, sees it when
        // the layout is built.
        titlebar = initTitlebar();
        super.onCreate(savedInstanceState);
    }

    public void initIntent(Intent intent) {
    }

    /**
     * 标题栏，返回null时没有标题栏
     */
    public BaseTitlebar initTitlebar() {
        return null;
    }

    @Override
    public void setContent(int layoutRes) {
        if (titlebar == null) {
            setContentView(layoutRes);
        } else {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            // The titlebar spans the full width at its own height; the layout is then inflated
            // beneath it into the same vertical root.
            root.addView(titlebar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            getLayoutInflater().inflate(layoutRes, root, true);
            setContentView(root);
        }
        // Binds after the content view is set, so the annotated views are found whether or not a
        // titlebar wraps them.
        ButterKnife.bind(this);
    }

    public boolean isLogin() {
        return API.isLogin();
    }

    /**
     * 打开登录页，登录成功后调用loginSuccess
     */
    public void toLoginActivity() {
        // The result comes back through onActivityResult, which calls loginSuccess only on
        // RESULT_OK.
        startActivityForResult(new Intent(mActivity, LoginActivity.class), REQUEST_LOGIN);
    }

    public void loginSuccess() {
    }

    /**
     * 申请权限：全部已授予时直接onGranted，否则向用户申请
     */
    public void requestPermissions(String[] permissions, PermissionsResultAction action) {
        // Collects only the permissions not yet granted, so the system prompt asks for just those.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            action.onGranted();
        } else {
            // Only one pending action is kept; a second request made before the result arrives
            // replaces the first.
            permissionsAction = action;
            ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or with no pending action, are left to the superclass
        // alone.
        if (requestCode != REQUEST_PERMISSIONS || permissionsAction == null) {
            return;
        }
        PermissionsResultAction action = permissionsAction;
        // Cleared before the callbacks run, so a callback can start a new request without being
        // overwritten.
        permissionsAction = null;
        // Stops at the first denial; for example, camera granted and storage denied calls
        // onDenied(storage) and never onGranted.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                action.onDenied(permissions[i]);
                return;
            }
        }
        action.onGranted();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login is ignored, and loginSuccess is not called.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            loginSuccess();
        }
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
