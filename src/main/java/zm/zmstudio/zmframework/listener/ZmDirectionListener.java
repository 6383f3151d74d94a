/*
 * Listens to the orientation sensor, truncates each reading's first value (the azimuth) to whole
 * degrees and passes it to an optional callback. At most once every three seconds it also logs a
 * compass word for that heading. The constructor calls start, which looks up the sensor manager
 * and the default orientation sensor and registers at UI rate. stop unregisters this listener, so
 * a caller must call it to stop receiving readings.
 */
package zm.zmstudio.zmframework.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * 方向
 */
public class ZmDirectionListener implements SensorEventListener {

    /**传感器管理器*/
    private SensorManager sensorManager;
    /**传感器*/
    private Sensor sensor;
    /**记录执行的方向回调时间*/
    private long lastTime = 0;

    private Context mContext;

    /**
     * Registration begins here, so readings can arrive as soon as construction ends.
     */
    public ZmDirectionListener(Context context) {
        mContext = context;
        start();
    }

    /**
     * 开始监听
     */
    public void start() {
        // 获得传感器管理器
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // 获得方向传感器
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        // 注册
        if (sensor != null) {
            // Without an orientation sensor nothing is registered and onSensorChanged is never
            // called.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * 停止监听
     */
    public void stop() {
        if (sensorManager != null) {
            // 取消注册
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * 传感器数据变化时调用的方法
     * @param event event
     */
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {

            //x: 水平方向夹角
            //y: 与地面平面方向夹角
            //z: 东西向夹角
            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];

            int intX = (int) x;
            // The cast truncates, e.g. 359.7 becomes 359; the modulo maps a whole 360 to 0.
            int radus = intX % 360;


            // 每3秒输出一次当前手机的方向
            long currentTime = System.currentTimeMillis();
            long gabTime = currentTime - lastTime;
            // lastTime starts at 0, so the first reading always logs.
            if (gabTime > 3000) {
                // Boundary values fall to the lower branch, e.g. 270 takes the second branch and
                // 90 takes the last one.
                if (radus > 270) {
                    Log.d("Direction", "西");
                } else if (radus > 180) {
                    Log.d("Direction", "南");
                } else if (radus > 90) {
                    Log.d("Direction", "东");
                } else {
                    Log.d("Direction", "北");
                }
                lastTime = currentTime;
            }

            // The callback gets every reading; only the logging is throttled.
            if (null != onDirectionListener) {
                onDirectionListener.onDirection(radus);
            }

        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 设置监听
     * @param onDirectionListener listener
     */
    public void setOnDirectionListener(OnDirectionListener onDirectionListener){
        this.onDirectionListener = onDirectionListener;
    }

    public interface OnDirectionListener{
        public void onDirection(int radus);
    }

    /**
     * Null until setOnDirectionListener is called; readings before then skip the callback.
     */
    private OnDirectionListener onDirectionListener;

}
