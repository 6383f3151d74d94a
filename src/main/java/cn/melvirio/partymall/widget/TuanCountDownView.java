/*
 * TextView that shows the time left between two time strings as days plus zero-padded hours,
 * minutes and seconds.
 */
package cn.melvirio.partymall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 特价商品倒计时：显示从当前时间到目标时间还剩的天、时、分、秒
 */
public class TuanCountDownView extends TextView {

    public TuanCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 两个时间都是"yyyy/MM/dd HH:mm:ss"
    public void setTimeText(String now, String target) {
        // The helper's result divided by 1000 gives the seconds. For example, 90061 shows as
        // 1天01:01:01, since 90061/86400 = 1, 90061/3600 % 24 = 1, 90061/60 % 60 = 1 and 90061 % 60
        // = 1.
        long seconds = AtyUtils.getTimeDifferenceSeconds(now, target) / 1000;
        setText(String.format("%d天%02d:%02d:%02d", seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60));
    }
}
