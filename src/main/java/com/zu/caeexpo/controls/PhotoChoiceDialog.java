/*
 * Lets the user take a camera photo or pick one from the gallery, then turns it into a JPEG of
 * fixed output size in the app cache. show() offers the two choices, and each one launches an
 * activity for result. The host's onActivityResult must call this class's onActivityResult, which
 * decodes the image at reduced size, center-crops it to the aspect ratio, scales it, saves it and
 * records its path. hasPhoto and photoFile keep the latest success, and the listener is told the
 * new path.
 */
package com.zu.caeexpo.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.zu.caeexpo.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照或从相册选择图片，按比例居中裁剪、缩放到输出尺寸后存为JPEG文件。
 * The hosting Activity forwards its onActivityResult here.
 */
public class PhotoChoiceDialog {
    /**
     * These request codes mark results as belonging to this dialog. onActivityResult ignores every
     * other code, so they must not clash with codes the host activity uses.
     */
    private static final int REQUEST_CAMERA = 1101;
    private static final int REQUEST_GALLERY = 1102;

    Context context;
    int outputX;
    int outputY;
    int aspectX;
    int aspectY;
    File cameraFile;
    boolean hasPhoto = false;
    String photoFile;
    PhotoChoiceDialogEventListener photoChoiceDialogEventListener;

    public PhotoChoiceDialog(Context context) {
        this(context, 300, 300, 1, 1);
    }

    public PhotoChoiceDialog(Context context, int outputX, int outputY, int aspectX, int aspectY) {
        this.context = context;
        this.outputX = outputX;
        this.outputY = outputY;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    public void setPhotoChoiceDialogEventListener(PhotoChoiceDialogEventListener photoChoiceDialogEventListener) {
        this.photoChoiceDialogEventListener = photoChoiceDialogEventListener;
    }

    public boolean getHasPhoto() {
        return hasPhoto;
    }

    /**
     * 裁剪后图片文件的完整路径
     */
    public String getPhotoFile() {
        return photoFile;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("选择图片")
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            takePhoto();
                        } else {
                            pickPhoto();
                        }
                    }
                })
                .show();
    }

    private void takePhoto() {
        // The camera app writes the picture here, so the folder must be one it can reach.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        cameraFile = new File(dir, "camera.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Because the camera writes to EXTRA_OUTPUT, the picture is read back from cameraFile
        // rather than from the result intent. The name is fixed, so each shot overwrites the
        // previous one.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        ((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) context).startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and foreign request codes return without touching the previous photo.
        if (resultCode != Activity.RESULT_OK || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY))
            return;
        try {
            // The camera branch reads back the file that takePhoto set. The gallery branch takes
            // the picked item's Uri from the result intent.
            Uri uri = requestCode == REQUEST_CAMERA ? Uri.fromFile(cameraFile) : data.getData();
            Bitmap bitmap = cropPhoto(decode(uri));
            // A new name each time, so the image loader does not show a cached earlier picture.
            File file = new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            photoFile = file.getAbsolutePath();
            hasPhoto = true;
            if (photoChoiceDialogEventListener != null)
                photoChoiceDialogEventListener.onSetPhoto(photoFile);
        } catch (Exception e) {
            // Any failure, from a missing file to an unreadable image, shows one message and
            // leaves hasPhoto and photoFile as they were.
            Utils.showError("获取图片失败");
        }
    }

    /**
     * Decodes at the smallest power-of-two reduction that still covers the output size.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int sampleSize = 1;
        // Doubles the sample size while both sides would still be at least the output size. For
        // 4000x3000 to 300x300, the steps 2000/1500, 1000/750 and 500/375 pass and 250/187 fails.
        // sampleSize ends at 8, and the decoded bitmap is about 500x375.
        while (options.outWidth / (sampleSize * 2) >= outputX && options.outHeight / (sampleSize * 2) >= outputY) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // decodeStream returns null rather than throwing for data it can't read, so that case is
        // turned into an IOException here.
        if (bitmap == null)
            throw new IOException("not an image: " + uri);
        return bitmap;
    }

    /**
     * 居中裁剪为aspectX:aspectY，再缩放为outputX x outputY
     */
    private Bitmap cropPhoto(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        // Compares width/height with aspectX/aspectY by cross-multiplying in long, which avoids
        // division and int overflow. For 500x375 at 1:1, 500 > 375, so cropWidth becomes 375 and
        // the crop starts at x = 62, giving a centered 375x375 square.
        if ((long) width * aspectY > (long) height * aspectX) {
            cropWidth = height * aspectX / aspectY;
        } else {
            cropHeight = width * aspectY / aspectX;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
    }

    public interface PhotoChoiceDialogEventListener {
        void onSetPhoto(String photoFile);
    }
}
