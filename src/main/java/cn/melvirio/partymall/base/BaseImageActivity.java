/*
 * Lets subclasses take a picture from the camera or the gallery through UploadDialog, which
 * launches the system intents. onActivityResult turns either result into a Uri, a file path and a
 * bitmap, and passes them to the three-argument getImageBitmap. The one-argument getImageBitmap is
 * declared but not called in this class. bitmapToBase64 turns a bitmap into JPEG Base64 text for
 * upload.
 */
package cn.melvirio.partymall.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.melvirio.partymall.R;
import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 需要上传图片的Activity基类：dialogUpload选择拍照或相册，
 * 相册和拍照的图片都通过getImageBitmap(Uri, String, Bitmap)返回，拍照的图片先存到应用自己的目录
 */
public abstract class BaseImageActivity extends BaseActivity {

    private static final int REQUEST_ALBUM = 2001;
    private static final int REQUEST_CAMERA = 2002;

    public UploadDialog dialogUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 在initView之前创建，子类的initView不必调用super
        dialogUpload = new UploadDialog(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * For a gallery pick, the path and the bitmap may be null when the content provider gives no
     * file path.
     */
    public abstract void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap);

    /**
     * Subclasses must implement this too, although nothing in this class calls it.
     */
    public abstract void getImageBitmap(Bitmap imageBitmap);

    /**
     * 图片转为Base64(JPEG)
     */
    public String bitmapToBase64(Bitmap bitmap) {
        // A null bitmap gives a null result instead of an empty string.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80; NO_WRAP keeps the Base64 text on one line with no line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture, or one with no result intent, calls neither getImageBitmap.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // A path is resolved from the Uri; if that fails, the bitmap is null as well and the
        // subclass still receives the Uri.
        if (requestCode == REQUEST_ALBUM && data.getData() != null) {
            Uri uri = data.getData();
            String path = getImagePath(uri);
            getImageBitmap(uri, path, path == null ? null : BitmapFactory.decodeFile(path));
        } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null && data.getExtras().get("data") != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            // Saved under the app's private files directory with a timestamp name, so every
            // capture creates a new file; none are deleted here.
            File file = new File(getFilesDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            // try-with-resources closes the stream. If the write fails, the error is logged and
            // getImageBitmap is not called.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                AtyUtils.e("拍照", e);
                return;
            }
            // Passes a file Uri and the path of the saved copy together with the returned bitmap.
            getImageBitmap(Uri.fromFile(file), file.getPath(), bitmap);
        }
    }

    private String getImagePath(Uri uri) {
        // A file Uri already holds the path; other Uris are looked up through the MediaStore DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // A cursor with no rows gives null, and finally closes the cursor on both paths.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 选择图片的对话框：拍照、从相册选择、取消
     */
    public class UploadDialog extends BaseDialog {

        public UploadDialog(Context context) {
            super(context);
        }

        @Override
        public Dialog initDialog(Context context) {
            View view = View.inflate(context, R.layout.dialog_upload_image, null);
            view.findViewById(R.id.tv_upload_camera).setOnClickListener(this);
            view.findViewById(R.id.tv_upload_album).setOnClickListener(this);
            view.findViewById(R.id.tv_upload_cancel).setOnClickListener(this);
            return initCenterToastDialog(view, context);
        }

        @Override
        public void onClick(View v) {
            // Dismisses for every button, so cancel only closes the dialog.
            dismissDialog();
            if (v.getId() == R.id.tv_upload_camera) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } else if (v.getId() == R.id.tv_upload_album) {
                // ACTION_PICK on external images returns a content Uri, which getImagePath then
                // resolves.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
            }
        }
    }
}
