package com.brinedor.locker.intruder.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.brinedor.locker.intruder.model.IntruderManager;
import com.brinedor.locker.intruder.model.IntruderModel;
import com.brinedor.locker.theme.ThemeFileUtils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The front camera's preview on a password screen's SurfaceHolder. takePicture photographs whoever
 * is at the phone and stores the photo as an intruder record of this app.
 */
public class AppCameraPreview implements SurfaceHolder.Callback, Camera.PictureCallback {

    private final Context mContext;
    private final SurfaceHolder mHolder;
    private Camera camera;
    private int orientation;

    public AppCameraPreview(Context context, SurfaceHolder holder) {
        mContext = context;
        mHolder = holder;
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /** Takes a photo with the front camera, opening it first if the surface has not yet. */
    public synchronized void takePicture() {
        try {
            if (camera == null) {
                openCamera();
            }
            if (camera != null) {
                camera.takePicture(null, null, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera cam) {
        releaseCamera();
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return;
        }
        // Upright and at 0.3 of the size, as JPEG.
        Matrix matrix = new Matrix();
        matrix.setRotate(orientation);
        matrix.postScale(0.3f, 0.3f);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

        IntruderModel model = new IntruderModel();
        Date now = new Date();
        model.intruderLongTime = format("yyyy/MM/dd", now);
        model.intruderShortTime = format("HH:mm", now);
        model.intrudePackageName = mContext.getPackageName();
        model.photoFilePath = ThemeFileUtils.getRootPath() + "/img_" + now.getTime() + ".jpg";
        if (ThemeFileUtils.writeDatatoFile(out.toByteArray(), model.photoFilePath)) {
            IntruderManager.instance().addIntruderModel(model);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** Opens the first front camera and shows its preview on the holder; none leaves camera null. */
    private synchronized void openCamera() {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    camera = Camera.open(i);
                    orientation = info.orientation;
                    camera.setPreviewDisplay(mHolder);
                    camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    private synchronized void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
