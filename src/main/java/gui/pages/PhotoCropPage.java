/*
 * Lets a caller get an image from the camera or the album, hands the resulting bitmap to a
 * listener, and then uploads a file through ShopSDK. setListenerAndShow first checks write-storage
 * permission, asking for it through a helper FakeActivity on API 23 and later when it is missing,
 * and then shows this page for a result. onCreate calls repick, which starts the camera or a
 * GET_CONTENT picker. onActivityResult sends the result to afterCamera or afterAlbum, which set
 * pickResult and only then run Page's own onCreate. The upload sends the path held in output,
 * which repick chose.
 */
package gui.pages;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.mob.MobSDK;
import com.mob.shop.OperationCallback;
import com.mob.shop.ShopSDK;
import com.mob.tools.FakeActivity;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.ResHelper;

import gui.base.Page;
import gui.base.Theme;
import gui.pages.dialog.ErrorDialog;
import gui.pickers.ImagePicker;

import java.io.File;
import java.util.HashMap;

/**
 * 选择图片并上传
 */
public class PhotoCropPage extends Page<PhotoCropPage> {

	/**
	 * Request codes matched in onActivityResult; the camera code is also reused as the permission
	 * request code.
	 */
	private static final int REQ_PICK_IMAGE_FROM_CAMERA = 1;
	private static final int REQ_PICK_IMAGE_FROM_ALBUM = 2;

	/**
	 * Destination path built in repick; on API 24 and later it is replaced by the path of the
	 * inserted MediaStore row.
	 */
	private String output;
	/**
	 * Path of the chosen image; each repick resets it to null, and it is set only once a path is
	 * found.
	 */
	private String pickResult;
	private boolean cameraType;
	private ImagePicker.OnImageGotListener listener;

	public PhotoCropPage(Theme theme) {
		super(theme);
	}

	public void showForCamera(ImagePicker.OnImageGotListener listener) {
		setListenerAndShow(true, listener);
	}

	public void showForAlbum(ImagePicker.OnImageGotListener listener) {
		setListenerAndShow(false, listener);
	}

	private void setListenerAndShow(final boolean camera, final ImagePicker.OnImageGotListener listener) {
		this.listener = listener;

		// If the permission check throws, pass stays false, so the permission request branch is
		// taken.
		boolean pass = false;
		try {
			DeviceHelper dh = DeviceHelper.getInstance(MobSDK.getContext());
			pass = dh.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		} catch (Throwable t) {

		}

		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Set here, before showing, because repick reads it to pick the camera or the
				// album.
				cameraType = camera;
				showForResult(MobSDK.getContext(), null, new FakeActivity() {
					@Override
					public void onResult(HashMap<String, Object> res) {
						// The bitmap is read only from the "bm" key, and the upload starts only
						// after a non-null listener has received it.
						if (listener != null && res != null && res.containsKey("bm")) {
							Object obj = res.get("bm");
							listener.onOmageGot((Bitmap) obj);

							uploadImage();
						}
					}
				});
			}
		};

		if (pass) {
			runnable.run();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			// 请求权限
			FakeActivity fakeActivity = new FakeActivity() {
				@Override
				public void onCreate() {
					// The camera request code is used even when the album was asked for; only the
					// result callback below reads it.
					requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQ_PICK_IMAGE_FROM_CAMERA);
				}

				@Override
				public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
					// Any first result other than denied runs the picker; the helper finishes in
					// every case.
					if(grantResults != null && grantResults.length >= 1) {
						if(grantResults[0] != PackageManager.PERMISSION_DENIED){
							runnable.run();
						}
					}
					finish();
				}
			};
			fakeActivity.show(MobSDK.getContext(), null);
		}
	}

	/**
	 * Page's own onCreate is not called here; it is deferred until an image path is known.
	 */
	public void onCreate() {
		repick();
	}

	public void repick() {
		pickResult = null;
		// Appending the current millisecond time gives a fresh .jpg name on each pick.
		output = ResHelper.getCachePath(activity, "images") +
				System.currentTimeMillis() + ".jpg";
		if (cameraType) {
			// 拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri;
			if (Build.VERSION.SDK_INT >= 24) {
				ContentValues contentValues = new ContentValues(1);
				contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
				uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
				output = ResHelper.contentUriToPath(activity, uri);
			} else {
				uri = Uri.fromFile(new File(output));
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("android.intent.extra.videoQuality", 1);
			startActivityForResult(intent, REQ_PICK_IMAGE_FROM_CAMERA);
		} else {
			// 相册
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.setType("image/*");
			startActivityForResult(intent, REQ_PICK_IMAGE_FROM_ALBUM);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result or an unknown request code finishes the page.
		if (requestCode == REQ_PICK_IMAGE_FROM_CAMERA && resultCode == Activity.RESULT_OK) {
			// 拍照
			afterCamera(data);
		} else if (requestCode == REQ_PICK_IMAGE_FROM_ALBUM && resultCode == Activity.RESULT_OK) {
			// 相册
			afterAlbum(data);
		} else {
			finish();
		}
	}

	private void afterCamera(Intent data) {
		// The file at output is tried first; if it is not there, the code falls back to the
		// content Uri returned in data.
		String pickPath = output;
		if (pickPath != null && new File(pickPath).exists()) {
			pickResult = pickPath;
			onCreateOfSuper();
		} else if (data != null && data.getData() != null) {
			// 照片可能只存在于返回的content uri中
			String path = ResHelper.contentUriToPath(activity, data.getData());
			if (path != null) {
				pickResult = path;
				onCreateOfSuper();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Only a resolved path to an existing file is accepted; otherwise an error dialog is shown,
	 * and closing it finishes the page.
	 */
	private void afterAlbum(Intent data) {
		if (data != null) {
			String pickPath = ResHelper.contentUriToPath(activity, data.getData());
			if (pickPath != null && new File(pickPath).exists()) {
				pickResult = pickPath;
				onCreateOfSuper();
				return;
			}
		}

		ErrorDialog.Builder builder = new ErrorDialog.Builder(getContext(), getTheme());
		builder.setTitle(getContext().getString(ResHelper.getStringRes(getContext(), "shopsdk_default_operation_faield")));
		builder.setMessage(getContext().getString(ResHelper.getStringRes(getContext(), "shopsdk_default_image_not_exists")));
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		builder.show();
	}

	/**
	 * Portrait orientation is requested before Page's onCreate runs, and only once an image is
	 * chosen.
	 */
	private void onCreateOfSuper() {
		requestPortraitOrientation();
		super.onCreate();
	}

	public String getPickResult() {
		return pickResult;
	}

	public String getOutput() {
		return output;
	}

	private void uploadImage() {
		// The success value is cast to String and passed on as the URL.
		ShopSDK.uploadImage(getOutput(), new OperationCallback<Object>() {
			@Override
			public void onSuccess(Object data) {
				onUploaded((String) data);
			}

			protected void onUploaded(String url) {
				super.onSuccess(url);
				listener.onImageUploadSuccess(null, url);
			}

			@Override
			public void onFailed(Throwable t) {
				// On failure the listener is told and a toast is shown.
				super.onFailed(t);
				listener.onImageUploadFailed();
				toastMessage(ResHelper.getStringRes(activity, "shopsdk_default_save_img_failed"));
			}
		});
	}
}
