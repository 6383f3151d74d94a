/*
 * Serializable response shape with a numeric code, a message and a list of items whose nested type
 * declares no fields of its own.
 */
package zm.zmstudio.zmframework.bean;

import java.io.Serializable;
import java.util.List;

public class Bean implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

    }
}
