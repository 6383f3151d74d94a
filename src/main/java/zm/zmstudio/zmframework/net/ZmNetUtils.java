/*
 * Static helpers that check for an active connection and, when there is none, show a toast and
 * open the wireless settings screen.
 */
package zm.zmstudio.zmframework.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

/**
 * 网络工具
 */
public class ZmNetUtils {

    /**
     * 是否有可用的网络
     */
    public static boolean isNetworkConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 提示没有网络并打开网络设置
     */
    public static void setNetworkConnect(Context context) {
        Toast.makeText(context, "网络不可用，请设置网络", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // startActivity throws from a non-Activity context, such as the application, unless the
        // intent asks for a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
