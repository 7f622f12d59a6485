package com.brinedor.locker.intruder.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import cm.security.booster.applock.R;

import com.brinedor.locker.common.Constants;
import com.brinedor.locker.intruder.model.IntruderManager;
import com.brinedor.locker.intruder.model.IntruderModel;
import com.brinedor.locker.theme.ThemeFileUtils;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("InflateParams")
public class AppCameraWindow extends AppSysWindow {
	private static final String TAG="AppLockerCameraWindow";
	private boolean mInitted = false;
	public SurfaceView mSurfaceView;
	private Camera camera ;
	private Context mContext;

	public AppCameraWindow(Context context) {
		super(context);
		this.mContext = context;
	}

	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		mLayoutParams.format = PixelFormat.RGBA_8888;
		// A 1x1 window still gives the surface a preview target. FLAG_NOT_FOCUSABLE lets input go
		// on to the window underneath.
		mLayoutParams.height = 1;
		mLayoutParams.width = 1;
		mLayoutParams.flags = mLayoutParams.flags
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.view_auto_takephoto, null);
		mView.setFocusableInTouchMode(false);
		mSurfaceView = (SurfaceView) mView.findViewById(R.id.surfaceView);
	}

	/**
	 * Runs init at most once. If it throws, mInitted stays false and the next show or hide tries
	 * again.
	 */
	private void initView() {
		try {
			if (!mInitted) {
				init();
				mInitted = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void hide() {
		if (!mInitted) {
			initView();
		}
		if (isShow()) {
			mSurfaceView.setVisibility(View.INVISIBLE);
			super.hide();
		}
	}

	@Override
	public void show() {
		if (!mInitted) {
			initView();
		}
		if (!isShow()) {
			super.show();
			mSurfaceView.setVisibility(View.VISIBLE);
			SurfaceHolder holder = mSurfaceView.getHolder();
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			holder.setKeepScreenOn(true);
			// A new callback is added on every show; the camera is opened only once the surface is
			// created.
			holder.addCallback(new SurfaceCallback());
		}
	}

	private final class MyPictureCallback implements Camera.PictureCallback {

		@Override
		public void onPictureTaken(final byte[] data, Camera camera) {
			try {
				Log.e(TAG, "拍照");
				// Decoding, scaling and writing the file happen off the callback thread. The
				// camera is released right after the hand-off.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (data != null && data.length != 0)
							setIntruderModelByData(data);
					}
				}).start();
				if (camera != null) {
					camera.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Camera.Parameters parameters = null;

	private final class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// Opens the front camera. With no front camera, camera stays null and the next
				// call throws into the catch below.
				ChangeCamereInfo(holder);
				camera.setDisplayOrientation(getPreviewDegree());
				camera.startPreview();
			} catch (Exception e) {
				Log.e(TAG, "" + e);
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			try {
				parameters = camera.getParameters();
				parameters.setPictureFormat(PixelFormat.JPEG);
				// Uses the largest supported picture size, measured by pixel count.
				List<Camera.Size> sizes = parameters.getSupportedPictureSizes();  
			     Camera.Size maxSize = getMaxSiz(sizes);
			     parameters.setPictureSize(maxSize.width, maxSize.height);
				camera.setParameters(parameters);
			} catch (Exception e) {
				Log.e(TAG, "" + e);
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	}
	
	/**
	 * Needs a non-empty list. Among equally large sizes the first one wins.
	 */
	private Camera.Size getMaxSiz(List<Camera.Size> sizes){
		int w = sizes.get(0).width;
		int h = sizes.get(0).height;
		int index = 0;
		for (int i = 1; i < sizes.size(); i++) {
			if (w * h < sizes.get(i).width * sizes.get(i).height) {
				w = sizes.get(i).width;
				h = sizes.get(i).height;
				index = i ;
			}
		}
		return sizes.get(index);
	}

	public void takePhoto() {
		try {
			// Does nothing until surfaceCreated has opened a camera.
			if (camera != null)
				camera.takePicture(null, null, new MyPictureCallback());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("SimpleDateFormat")
	private void setIntruderModelByData(byte[] data) {
		Log.e(TAG, "添加数据");
		IntruderModel intruderModel = new IntruderModel();
		intruderModel.intruderLongTime = getLongTime();
		intruderModel.intruderShortTime = getShortTime();
		intruderModel.intrudePackageName = SharedPreferencesUitl
				.getUserDefaultString(Constants.PACKNAME, "");
		// The file name carries the capture time in milliseconds. The record is added only after
		// the write succeeds.
		intruderModel.photoFilePath = ThemeFileUtils.getRootPath() + "/img_"
				+ System.currentTimeMillis() + ".jpg";

		try {
			Bitmap bitmap = getBitmapByData(data);
			byte[] bytesData = compressBitmap(bitmap);
			boolean isSuccess = ThemeFileUtils.writeDatatoFile(bytesData,
					intruderModel.photoFilePath);

			if (isSuccess) {
				IntruderManager.instance().addIntruderModel(intruderModel);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("SimpleDateFormat")
	private String getLongTime() {
		Date d1 = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		return sdf.format(d1);
	}

	@SuppressLint("SimpleDateFormat")
	private String getShortTime() {
		Date d1 = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(d1);
	}

	private byte[] compressBitmap(Bitmap bitmap) {
		// 质量压缩到100k以下
		int options = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

		// Integer division, so any size up to 101 * 1024 - 1 = 103423 bytes ends the loop.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb
			options -= 10;// 每次都减少10
			baos.reset();// 重置baos即让下一次的写入覆盖之前的
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}

		return baos.toByteArray();
	}

	@SuppressLint("DefaultLocale")
	public Bitmap getBitmapByData(byte[] data) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Rotation comes before the 0.3 scale, so a 4000x3000 shot rotated 90 degrees becomes
		// 900x1200.
		float scaleW = 0.3f;
		float scaleH = 0.3f;
		Matrix matrix = new Matrix();
		String stringModel = android.os.Build.BRAND;
		String lowerCase = stringModel.toLowerCase();
		// The sign of the rotation depends on the brand and the firmware display string. The angle
		// itself is the same one used for the preview.
		if (lowerCase.contains("meizu")) {
			if (android.os.Build.DISPLAY.startsWith("Flyme OS 4")) {
				matrix.setRotate(-getPreviewDegree());
			} else {
				matrix.setRotate(getPreviewDegree());
			}

		} else {
			matrix.setRotate(-getPreviewDegree());
		}
		matrix.postScale(scaleW, scaleH);

		// A failed decode returns null. compressBitmap then throws, and the caller's catch skips
		// saving.
		if (bitmap != null) {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}

		return bitmap;
	}

	private int getPreviewDegree() {
		// 获得手机的方向
		
		int rotation = mWindowManager.getDefaultDisplay().getRotation();
		int degree = 0;
		// 根据手机的方向计算相机预览画面应该选择的角度
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		}
		return degree;
	}

	/**
	 * Opens the first front-facing camera and starts its preview. A failed setPreviewDisplay is
	 * only logged.
	 */
	private void ChangeCamereInfo(SurfaceHolder holder){
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				camera = Camera.open(i);
				try {
					camera.setPreviewDisplay(holder);
				} catch (IOException e) {
					e.printStackTrace();
				}
				camera.startPreview();
				break;
			}
		}
	}
}
