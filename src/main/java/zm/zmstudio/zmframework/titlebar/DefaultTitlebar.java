/*
 * Builds a title bar from an inflated layout with a back icon, a title, optional menu text and a
 * bottom line. A Builder collects the options, and create() runs the private constructor, which
 * applies them to the views. Unless a back listener is set, the back icon finishes the host
 * Activity.
 */
package zm.zmstudio.zmframework.titlebar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zm.zmstudio.zmframework.R;

/**
 * 默认标题栏：返回图标、标题、右侧菜单文字和底部分割线
 */
public class DefaultTitlebar extends BaseTitlebar {

    /**
     * These fields are public, so callers can restyle the views after create().
     */
    public ImageView iv_back;
    public TextView tv_title;
    public TextView tv_menu;
    public View view_line;

    private DefaultTitlebar(final Builder builder) {
        super(builder.context);
        // Attaching to this adds the layout's views as children, so the findViewById calls below
        // find them.
        LayoutInflater.from(builder.context).inflate(R.layout.zm_default_titlebar, this, true);
        iv_back = (ImageView) findViewById(R.id.iv_titlebar_back);
        tv_title = (TextView) findViewById(R.id.tv_titlebar_title);
        tv_menu = (TextView) findViewById(R.id.tv_titlebar_menu);
        view_line = findViewById(R.id.view_titlebar_line);

        tv_title.setText(builder.title);
        // A value of 0 keeps the icon set in the layout.
        if (builder.backImage != 0) {
            iv_back.setImageResource(builder.backImage);
        }
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder is read on each click, so a listener set on the same builder after
                // create() still applies. With no listener and a non-Activity context, a click
                // does nothing.
                if (builder.backListener != null) {
                    builder.backListener.onClickBack(v);
                } else if (builder.context instanceof Activity) {
                    ((Activity) builder.context).finish();
                }
            }
        });
        // Null or empty text hides the menu and sets no click listener, so a menu listener given
        // without text never runs.
        if (TextUtils.isEmpty(builder.menuText)) {
            tv_menu.setVisibility(GONE);
        } else {
            tv_menu.setText(builder.menuText);
            tv_menu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.menuListener != null) {
                        builder.menuListener.onClickMenu(v);
                    }
                }
            });
        }
        // The default of -1, like any negative value, keeps the layout's own line height. A value
        // of 0 hides the line, and a positive value sets its height in pixels.
        if (builder.lineHeight == 0) {
            view_line.setVisibility(GONE);
        } else if (builder.lineHeight > 0) {
            view_line.getLayoutParams().height = builder.lineHeight;
        }
    }

    public static class Builder {
        private final Context context;
        private String title;
        private int backImage;
        private OnClickBackListener backListener;
        private String menuText;
        private OnClickMenuListener menuListener;
        /**
         * -1 means unset, so the layout's line height is kept.
         */
        private int lineHeight = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBackImage(int backImage) {
            this.backImage = backImage;
            return this;
        }

        public Builder setBackListener(OnClickBackListener backListener) {
            this.backListener = backListener;
            return this;
        }

        public Builder setMenuText(String menuText) {
            this.menuText = menuText;
            return this;
        }

        public Builder setMenuListener(OnClickMenuListener menuListener) {
            this.menuListener = menuListener;
            return this;
        }

        /**
         * 底部分割线高度(px)，0为不显示
         */
        public Builder setLineHeight(int lineHeight) {
            this.lineHeight = lineHeight;
            return this;
        }

        public DefaultTitlebar create() {
            return new DefaultTitlebar(this);
        }
    }
}
