/*
 * Lets the user collect up to three photos from the camera or gallery, show them as thumbnails and
 * return their file paths to the caller. onCreate reads starting paths from the intent or saved
 * state and builds a thumbnail for each. It keeps imageFilePathList in step with the thumbnails in
 * the flow layout, where an add tile is present only while fewer than three images exist. Tapping
 * the tile asks for storage and camera permissions, then a chooser dialog leads to takePic or
 * albumPic, which configure the shared TakePhoto instance. Its result comes back through
 * onActivityResult into takeSuccess, and submit returns the paths in list order as picturePath1..3
 * extras with RESULT_OK.
 */
package com.zallazo.wuqi.mlbx.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.zallazo.wuqi.mlbx.R;
import com.zallazo.wuqi.mlbx.dialog.ImageChooseDialogFragment;
import com.zallazo.wuqi.mlbx.dialog.ImageDisposeDialogFragment;
import com.zallazo.wuqi.mlbx.util.AllActivity;
import com.zallazo.wuqi.mlbx.util.MPermissionUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Serves as the click listener for back and submit, as TakePhoto's result listener, and as the
 * permission hook TakePhoto calls through invoke().
 */
public class AddPictureActivity extends AllActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    private Button submitBtn;
    private ImageView backBtn;

    private FlowLayout flowLayout;
    /**
     * Inflated once and reused, it is removed when the third image is added and re-added when a
     * delete drops the count back to two.
     */
    private View imageAdd = null;

    /**
     * Holds the image paths in thumbnail order, at most three, and each thumbnail's tag holds the
     * same path so it can be removed by value.
     */
    private List<String> imageFilePathList = null;

    /**
     * Starting paths, read only in onCreate; a missing or empty one is skipped.
     */
    private String picturePath1 = null;
    private String picturePath2 = null;
    private String picturePath3 = null;

    /**
     * Always reached through getTakePhoto(), so it is created once and shared by onCreate, the
     * pick methods and the lifecycle forwards.
     */
    private TakePhoto takePhoto = null;//解析照片的对象
    /**
     * Set only when a permission check returns WAIT, so the pending call can be resumed once the
     * user answers.
     */
    private InvokeParam invokeParam = null;
    /**
     * Camera output file chosen by takePic; its Uri is handed to the capture.
     */
    private File takeImageFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addpicture);
        // The camera's output address and the compress settings come back after a recreation.
        getTakePhoto().onCreate(savedInstanceState);

        // getExtras() is used without a null check, so starting this screen without extras throws.
        // A recreated screen takes the paths it held from its saved state instead.
        Bundle paths = savedInstanceState != null ? savedInstanceState : this.getIntent().getExtras();
        // A missing key gives null, which the isEmpty checks below skip; a saved state only holds
        // as many keys as there were images.
        picturePath1 = paths.getString("picturePath1");
        picturePath2 = paths.getString("picturePath2");
        picturePath3 = paths.getString("picturePath3");

        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
        imageFilePathList = new ArrayList<>();

        imageAdd = View.inflate(AddPictureActivity.this, R.layout.item_image_add, null);
        imageAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the count as well, although the tile is also taken off the layout once
                // three images exist.
                if (imageFilePathList.size() < 3) {
                    // 0x1111 is the request code given to MPermissionUtil, and OnPermissionResult
                    // receives the outcome.
                    MPermissionUtil.requestPermissionsResult(AddPictureActivity.this, 0x1111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new OnPermissionResult());
                } else {
                    Toast.makeText(AddPictureActivity.this, "最多添加三张照片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Added first so it starts as the only child; each image view is later inserted at
        // getChildCount() - 1, just before it.
        flowLayout.addView(imageAdd);

        submitBtn = (Button) findViewById(R.id.btn_submit);
        backBtn = (ImageView) findViewById(R.id.btn_back);

        backBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // Each of the three restore blocks inserts its thumbnail before the add tile and appends
        // its path, so list order matches on-screen order.
        if (!TextUtils.isEmpty(picturePath1)) {
            final View v = View.inflate(AddPictureActivity.this, R.layout.item_image, null);
            // The tag carries the path so the delete handler can remove the matching list entry.
            v.setTag(picturePath1);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageDisposeDialogFragment imageDisposeDialogFragment = new ImageDisposeDialogFragment();
                    imageDisposeDialogFragment.setOnDisposeClickListener(new ImageDisposeDialogFragment.OnDisposeClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.dialog_textView_delete:
                                    flowLayout.removeView(v);
                                    // List.remove(Object) drops only the first equal string, so a
                                    // path present twice loses one entry per delete.
                                    imageFilePathList.remove(v.getTag().toString());
                                    // Only the step from three to two re-adds the tile; for
                                    // example deleting at two leaves one, and the tile is already
                                    // shown, so no second copy is added.
                                    if (imageFilePathList.size() == 2) {
                                        flowLayout.addView(imageAdd);
                                    }
                                    break;
                            }

                        }
                    });
                    imageDisposeDialogFragment.show(getSupportFragmentManager(), "imageDispose");
                }
            });
            ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
            imageView.setImageURI(Uri.fromFile(new File(picturePath1)));
            // With only the add tile present getChildCount() is 1, so the image goes to index 0;
            // with two images already shown it goes to index 2, still ahead of the tile.
            flowLayout.addView(v, flowLayout.getChildCount() - 1);
            imageFilePathList.add(picturePath1);
            if (imageFilePathList.size() == 3) {
                flowLayout.removeView(imageAdd);
            }
        }

        if (!TextUtils.isEmpty(picturePath2)) {
            final View v = View.inflate(AddPictureActivity.this, R.layout.item_image, null);
            v.setTag(picturePath2);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageDisposeDialogFragment imageDisposeDialogFragment = new ImageDisposeDialogFragment();
                    imageDisposeDialogFragment.setOnDisposeClickListener(new ImageDisposeDialogFragment.OnDisposeClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.dialog_textView_delete:
                                    flowLayout.removeView(v);
                                    imageFilePathList.remove(v.getTag().toString());
                                    if (imageFilePathList.size() == 2) {
                                        flowLayout.addView(imageAdd);
                                    }
                                    break;
                            }

                        }
                    });
                    imageDisposeDialogFragment.show(getSupportFragmentManager(), "imageDispose");
                }
            });

            // A long press removes the thumbnail at once without the confirmation dialog, using
            // the same list and tile bookkeeping.
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    flowLayout.removeView(view);
                    imageFilePathList.remove(view.getTag().toString());
                    if (imageFilePathList.size() == 2) {
                        flowLayout.addView(imageAdd);
                    }
                    return true;

                }
            });
            ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
            imageView.setImageURI(Uri.fromFile(new File(picturePath2)));
            flowLayout.addView(v, flowLayout.getChildCount() - 1);
            imageFilePathList.add(picturePath2);
            if (imageFilePathList.size() == 3) {
                flowLayout.removeView(imageAdd);
            }
        }


        if (!TextUtils.isEmpty(picturePath3)) {
            final View v = View.inflate(AddPictureActivity.this, R.layout.item_image, null);
            v.setTag(picturePath3);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageDisposeDialogFragment imageDisposeDialogFragment = new ImageDisposeDialogFragment();
                    imageDisposeDialogFragment.setOnDisposeClickListener(new ImageDisposeDialogFragment.OnDisposeClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.dialog_textView_delete:
                                    flowLayout.removeView(v);
                                    imageFilePathList.remove(v.getTag().toString());
                                    if (imageFilePathList.size() == 2) {
                                        flowLayout.addView(imageAdd);
                                    }
                                    break;
                            }

                        }
                    });
                    imageDisposeDialogFragment.show(getSupportFragmentManager(), "imageDispose");
                }
            });

            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    flowLayout.removeView(view);
                    imageFilePathList.remove(view.getTag().toString());
                    if (imageFilePathList.size() == 2) {
                        flowLayout.addView(imageAdd);
                    }
                    return true;

                }
            });
            ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
            imageView.setImageURI(Uri.fromFile(new File(picturePath3)));
            flowLayout.addView(v, flowLayout.getChildCount() - 1);
            imageFilePathList.add(picturePath3);
            if (imageFilePathList.size() == 3) {
                flowLayout.removeView(imageAdd);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                AddPictureActivity.this.finish();
                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                break;
            case R.id.btn_submit:
                if (imageFilePathList.isEmpty()) {
                    Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    // Paths map to extras by list position, so after deleting the first of two
                    // images the remaining one is sent as picturePath1.
                    intent.putExtra("picturePath1", imageFilePathList.get(0));
                    if (imageFilePathList.size() > 1) {
                        intent.putExtra("picturePath2", imageFilePathList.get(1));
                    }
                    if (imageFilePathList.size() > 2) {
                        intent.putExtra("picturePath3", imageFilePathList.get(2));
                    }
                    // The caller reads the paths from the result intent; finishing through back or
                    // the back key sets no result.
                    AddPictureActivity.this.setResult(RESULT_OK, intent);
                    AddPictureActivity.this.finish();
                    overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key finishes with the same animation as the back button and consumes the
            // event.
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // bind wraps TakePhotoImpl in a proxy whose calls pass through invoke() for a
            // permission check before they run.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // The compressed path is taken because both pick paths enable compression before starting.
        String imagePath = result.getImage().getCompressPath();
        final View v = View.inflate(AddPictureActivity.this, R.layout.item_image, null);
        v.setTag(imagePath);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageDisposeDialogFragment imageDisposeDialogFragment = new ImageDisposeDialogFragment();
                imageDisposeDialogFragment.setOnDisposeClickListener(new ImageDisposeDialogFragment.OnDisposeClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.dialog_textView_delete:
                                flowLayout.removeView(v);
                                imageFilePathList.remove(v.getTag().toString());
                                if (imageFilePathList.size() == 2) {
                                    flowLayout.addView(imageAdd);
                                }
                                break;
                        }

                    }
                });
                imageDisposeDialogFragment.show(getSupportFragmentManager(), "imageDispose");
            }
        });

        ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
        imageView.setImageURI(Uri.fromFile(new File(imagePath)));
        // Inserted before the add tile, which stays the last child.
        flowLayout.addView(v, flowLayout.getChildCount() - 1);
        imageFilePathList.add(imagePath);
        // The third image hides the add tile, so no further pick can start until one is deleted.
        if (imageFilePathList.size() == 3) {
            flowLayout.removeView(imageAdd);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    public void takeCancel() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the system result into TakePhoto's permission type, then lets PermissionManager
        // continue or drop the call saved in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means a request to the user is still pending, so the call is stored for
        // onRequestPermissionsResult.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    private void takePic() {
        // The capture goes into DCIM/camera on external storage, and createFile makes the folder
        // if needed and gives the file a time-stamped name.
        takeImageFile = new File(Environment.getExternalStorageDirectory(), "/DCIM/camera/");
        takeImageFile = createFile(takeImageFile, "IMG_", ".jpg");
        Uri imageUri = Uri.fromFile(takeImageFile);
        CropOptions cropOptions = (new CropOptions.Builder()).setAspectX(1).setAspectY(1).setWithOwnCrop(true).create();//裁切的设置，未启用
        // Only pixel compression is on and no raw copy is kept; the size limit is 1024 * 1024 * 2
        // = 2,097,152 bytes and the pixel limit is 1200.
        CompressConfig compressConfig = (new CompressConfig.Builder()).enableQualityCompress(false).enablePixelCompress(true).enableReserveRaw(false).setMaxSize(1024 * 1024 * 2).setMaxPixel(1200).create();
        getTakePhoto().onEnableCompress(compressConfig, false);

        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        TakePhotoOptions takePhotoOptions = builder.setCorrectImage(true).create();
        getTakePhoto().setTakePhotoOptions(takePhotoOptions);
        // The result returns through onActivityResult, which hands it to TakePhoto, which then
        // calls takeSuccess, takeFail or takeCancel.
        getTakePhoto().onPickFromCapture(imageUri);

    }

    /**
     * Uses the same compression and options as takePic but picks from the gallery, so no output
     * file is created here.
     */
    private void albumPic() {
        CropOptions cropOptions = (new CropOptions.Builder()).setAspectX(1).setAspectY(1).setWithOwnCrop(true).create();//裁切的设置，未启用

        CompressConfig compressConfig = (new CompressConfig.Builder()).enableQualityCompress(false).enablePixelCompress(true).enableReserveRaw(false).setMaxSize(1024 * 1024 * 2).setMaxPixel(1200).create();
        getTakePhoto().onEnableCompress(compressConfig, false);


        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        TakePhotoOptions takePhotoOptions = builder.setCorrectImage(true).create();
        getTakePhoto().setTakePhotoOptions(takePhotoOptions);
        getTakePhoto().onPickFromGallery();//不需要裁切图片
    }

    //创建存储的路径
    public static File createFile(File folder, String prefix, String suffix) {
        // Creates the folder and any missing parents when it is absent.
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        // The name is prefix + yyyyMMdd_HHmmss + suffix, so two files made in the same second in
        // one folder get the same name.
        String filename = prefix + dateFormat.format(new Date(System.currentTimeMillis())) + suffix;
        return new File(folder, filename);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto saves its own pending state first, then each path is written as
        // picturePath1..n in list order for onCreate to read back.
        getTakePhoto().onSaveInstanceState(outState);
        for (int i = 0; i < imageFilePathList.size(); i++) {
            outState.putString("picturePath" + (i + 1), imageFilePathList.get(i));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward TakePhoto never sees the camera or gallery result, and takeSuccess
        // is never called.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 自定义权限回调接口
     */
    private class OnPermissionResult implements MPermissionUtil.OnPermissionListener {

        @Override
        public void onPermissionGranted() {
            // Reached only after both permissions are granted; the chooser's take and album
            // options start the two pick paths.
            ImageChooseDialogFragment dialogFragment = new ImageChooseDialogFragment();
            dialogFragment.setOnChooseClickListener(new ImageChooseDialogFragment.OnChooseClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.dialog_textView_take:
                            takePic();
                            break;
                        case R.id.dialog_textView_album:
                            albumPic();
                            break;
                    }
                }
            });
            dialogFragment.show(getSupportFragmentManager(), "imageChoose");
        }

        @Override
        public void onPermissionDenied() {
            // On denial a tips dialog is shown, and the screen closes without a result once it is
            // dismissed.
            MPermissionUtil.showTipsDialog(AddPictureActivity.this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AddPictureActivity.this.finish();
                }
            });
        }
    }

}
