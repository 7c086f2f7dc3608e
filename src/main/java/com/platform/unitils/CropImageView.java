/*
 * Lets the user pick a photo from the gallery or take one with the camera, asks a crop activity
 * for a 1:1 crop at 200 by 200, and saves the result as a PNG in the app's files directory.
 * onClipImage starts either flow from a JSON "type" of "1" or "2". The steps only advance when
 * onActivityResult and onRequestPermissionsResult receive the host's results, which chain them:
 * camera or gallery result, then cropPhoto, then the crop result, then writeFileByBitmap. The
 * camera target URI and the crop output URI are kept in fields between these calls. Outcomes go to
 * the native side as "receiveCallBack", with status "1" for failure and status "0" plus the saved
 * file for success.
 */
package com.platform.unitils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import newsdk.base.BTLog;
import newsdk.base.BaseSdk;
import newsdk.base.SDKHelper;
import newsdk.easyndk.AndroidNDKHelper;

import org.json.JSONObject;

public class CropImageView extends FunctionBase {

    private static final String TAG = "CropImageView";

    /**
     * 相机权限
     */
    public static final int CODE_FOR_CAMERA2 = 38502;
    /**
     * 写入权限
     */
    public static final int CODE_FOR_WRITE = 39048;
    /**
     * 相机
     */
    private static final int CAMERA = 699;
    /**
     * 相册
     */
    private static final int PHOTOS = 666;
    /**
     * 调用系统的剪辑
     */
    private static final int PHOTOS_CROP = 678;

    private String mCameraImagePath;
    /**
     * The URI the camera writes to. onActivityResult passes it to cropPhoto, so it must persist
     * from getPicFromCamera until the CAMERA result arrives.
     */
    private Uri mCameraUri;
    /**
     * Fixed per instance. On Android 10 (Q) and later, MediaStore entries are used instead of
     * files and the storage permission check is skipped.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * Set by cropPhoto and read back when the crop result or the write permission arrives.
     */
    public Uri uritempFile;

    public CropImageView(Activity activity) {
        super(activity);
    }
    private static CropImageView _instance;

    /**
     * Created lazily on first call, and the activity given on any later call is ignored in favor
     * of the first one.
     */
    public static CropImageView getInstacne(Activity activity){
        if(_instance == null)
            _instance = new CropImageView(activity);

        return  _instance;
    }

    /**
     * 选择图片
     * @param params
     */
    public void onClipImage(JSONObject params)
    {
        // optString returns an empty string rather than null for a missing key, so a missing or
        // unknown type does nothing and sends no callback.
        String type = params.optString("type");
        if(type!=null) {
            if (type.equals("1")) {
                getPicFromAlbum();
            } else if (type.equals("2")) {
                // 需要权限判断
                if (BaseSdk.instances.checkPermission(Manifest.permission.CAMERA)) {
                    getPicFromCamera();
                    BTLog.d(TAG, "CAMERA: 有权限");
                } else {
                    BTLog.d(TAG, "CAMERA: 请求权限");
                    // The flow resumes in onRequestPermissionsResult under CODE_FOR_CAMERA2 once
                    // the user answers.
                    BaseSdk.instances.requestPermission(Manifest.permission.CAMERA, CODE_FOR_CAMERA2);
                }
            }
        }
    }

    /**
     * 调用系统相机获取图片
     */
    private void getPicFromCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri cameraUri = null;
            // On Android 10 and later the photo goes to a new MediaStore entry. Earlier versions
            // write a file named with the pattern yyyyMMdd_HHmmss under the app's external
            // pictures directory.
            if (isAndroidQ) {
                // 适配android 10
                cameraUri = createImageUri();
            } else {
                File cameraFile = null;
                try {
                    cameraFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (cameraFile != null) {
                    mCameraImagePath = cameraFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        /**
                         * 7.0 起调用系统相机拍照需通过FileProvider提供Uri
                         */
                        BTLog.i(TAG,"packageName: " + activity.getPackageName());
                        cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".avatarfileprovider", cameraFile);
                    } else {
                        cameraUri = Uri.fromFile(cameraFile);
                    }
                }
            }
            mCameraUri = cameraUri;
            // If no URI could be made, the camera is not started and no callback is sent.
            if (mCameraUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                // The write grant lets the camera app store the photo at the given URI.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivityForResult(intent, CAMERA);
            }
        } catch (Exception e) {
            BTLog.e(TAG,"getPicFromCamera-Exception: " + e.getMessage());
            // Any exception while preparing or starting the camera is reported to the native side
            // as a failure.
            cropFailedCallBack();
        }
    }

    /**
     * 适配android 10 创建uri
     */
    private Uri createImageUri() {
        String state = Environment.getExternalStorageState();
        // Uses the external images collection when external storage is mounted and the internal
        // one otherwise. The empty ContentValues leaves the entry's fields to MediaStore.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        }
        return activity.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
    }

    /**
     * 创建临时图片文件
     */
    private File createImageFile() throws IOException {
        // 创建一个以当前时间为名称的文件
        String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // This is app-specific external storage, and a missing directory is created before the
        // file is made.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        if (!storageDir.exists()) {
            // 目录不存在则创建目录
            storageDir.mkdir();
        }
        return new File(storageDir, imageName);
    }



    /**
     * 调用系统相册获取图片
     */
    private void getPicFromAlbum() {
        // Any app that offers images can answer this request. Its result arrives as PHOTOS, with
        // the picked URI in data.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PHOTOS);
    }

    /**
     * 系统提供的裁剪功能
     *
     * @param uri
     */
    private void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The read grant lets the crop app open a content URI from the file provider or the
            // gallery.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");


        intent.putExtra("scale", true);//设置可缩放
        intent.putExtra("scaleUpIfNeeded", true);//设置可放大



        // Asks for a square crop scaled to 200 by 200 pixels, written as JPEG to uritempFile.
        intent.putExtra("aspectX", 1);   // 显示高宽比例 1:1
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);  // 保存尺寸   200*200
        intent.putExtra("outputY", 200);

        // The crop writes to this URI, and onActivityResult reads the image back from it rather
        // than from the returned data. From Android 10 on, it is a MediaStore entry of this app
        // instead of a file in shared storage.
        uritempFile = isAndroidQ ? createImageUri() : Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // The crop's result arrives in onActivityResult as PHOTOS_CROP.
        activity.startActivityForResult(intent, PHOTOS_CROP);
    }

    public void writeFileByBitmap(Bitmap crop) {
        // An output that could not be decoded fails the crop.
        if (crop == null) {
            cropFailedCallBack();
            return;
        }
        // Output always goes to cropImageFile/cropImage.png under the game activity's internal
        // files directory, so each crop overwrites the previous one.
        String path = BaseSdk.instances.gameactivity.getFilesDir().getAbsolutePath() + "/cropImageFile";//存放的文件
        File dir = new File(path);
        File imageFile = new File(dir, "cropImage.png");

        if (!dir.exists()) { // 如果该文件夹不存在，则进行创建
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();// 创建文件夹
        }
        try {
            // createNewFile does nothing when the file already exists; the FileOutputStream then
            // truncates it.
            imageFile.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality argument of 100 has no effect.
            crop.compress(Bitmap.CompressFormat.PNG, 100, outputStream);//图片进行存储
            outputStream.flush();
            outputStream.close();
            HashMap<String,Object> hashMap = new HashMap<>();
            // The success payload maps "imagePath" to the File object itself, not to its path
            // string.
            hashMap.put("imagePath",imageFile);
            cropSuccessCallBack(hashMap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            BTLog.e(TAG,"FileNotFoundException: " + e.toString());
            cropFailedCallBack();
        } catch (IOException e) {
            e.printStackTrace();
            BTLog.e(TAG,"IOException: " + e.toString());
            cropFailedCallBack();
        }
    }

    /**
     * 监听返回的数据
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled or failed step sends no callback.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA:
                    try {
                        // Cropping starts from the stored camera URI, because the camera saved the
                        // photo there.
                        cropPhoto(mCameraUri);
                        BTLog.i(TAG,"CAMERA: 成功");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case PHOTOS:
                    try {
                        // The gallery returns the picked image's URI in data, and that URI goes
                        // straight to the crop step.
                        cropPhoto(data.getData());
                        BTLog.i(TAG,"PHOTOS: 成功");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case PHOTOS_CROP:
                    // The result is read from uritempFile, so a null data is fine. The app's own
                    // MediaStore entry needs no storage permission.
                    // 需要权限判断
                    if (isAndroidQ || BaseSdk.instances.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        BTLog.d(TAG, "WRITE: 有权限");
                        try {
                            //获取到裁剪后的图片
                            InputStream inputStream = activity.getContentResolver().openInputStream(uritempFile);
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                            writeFileByBitmap(bitmap);
                            BTLog.i(TAG,"PHOTOS_CROP: 成功");
                        } catch (IOException e) {
                            e.printStackTrace();
                            BTLog.e(TAG,"IOException: " + e.toString());
                            cropFailedCallBack();
                        }
                    } else {
                        BTLog.d(TAG, "WRITE: 请求权限");
                        // The read waits for onRequestPermissionsResult under CODE_FOR_WRITE,
                        // which repeats the same read after the permission is granted.
                        BaseSdk.instances.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, CODE_FOR_WRITE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 权限处理
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty arrays, as when the request is interrupted, are ignored and send no callback.
        if (permissions.length > 0 && grantResults.length > 0) {
            if (requestCode == CODE_FOR_CAMERA2){
                // Only the first entry is checked, because each request code asks for a single
                // permission.
                if (permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPicFromCamera();
                    BTLog.d(TAG,"CAMERA: 同意权限");
                } else {
                    // A denied camera permission shows a toast and reports failure, so the native
                    // side is not left waiting.
                    Toast.makeText(activity, "拒绝会导致无法使用相机", Toast.LENGTH_SHORT).show();
                    BTLog.e(TAG,"CAMERA: 拒绝权限");
                    cropFailedCallBack();
                }
            }
            if (requestCode == CODE_FOR_WRITE){
                if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        //获取到裁剪后的图片
                        InputStream inputStream = activity.getContentResolver().openInputStream(uritempFile);
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        writeFileByBitmap(bitmap);
                        BTLog.i(TAG,"PHOTOS_CROP: 成功");
                    } catch (IOException e) {
                        e.printStackTrace();
                        BTLog.e(TAG,"IOException: " + e.toString());
                        cropFailedCallBack();
                    }
                    BTLog.d(TAG,"WRITE: 同意权限");
                } else {
                    Toast.makeText(activity, "拒绝会导致无法裁剪完成", Toast.LENGTH_SHORT).show();
                    BTLog.e(TAG,"WRITE: 拒绝权限");
                    cropFailedCallBack();
                }
            }
        }
    }

    private void cropFailedCallBack(){
        // Both callbacks send "receiveCallBack" with the same first argument and differ only in
        // status: "1" with no payload here, "0" with the file map on success.
        JSONObject jsonObject = SDKHelper.callBack("42","1","",null);
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack",jsonObject);
    }

    private void cropSuccessCallBack(HashMap<String, Object> hashMap){
        JSONObject jsonObject = SDKHelper.callBack("42","0","",hashMap);
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack",jsonObject);
    }

}
