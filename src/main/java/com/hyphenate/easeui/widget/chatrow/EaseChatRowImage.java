/*
 * Image row: reads the local path from the image element and shows a thumbnail decoded in two
 * passes, first for the size and then at a reduced sample size.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hyphenate.easeui.R;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;

/**
 * Row for an image message: the image file scaled down to a thumbnail.
 */
public class EaseChatRowImage extends EaseChatRow {
    private ImageView imageView;

    public EaseChatRowImage(Context context, TIMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_image, this);
    }

    @Override
    protected void onFindViewById() {
        imageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void onSetUpView() {
        String path = ((TIMImageElem) message.getElement(0)).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // One sample per 320 px of the longer side, at least 1: a 4000x3000 image gives 4000/320 =
        // 12, and anything under 640 px gives 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 320);
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
