package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

/** Stand-in for TakePhoto's TakePhoto interface (the library is not served by any registry): take a picture with the camera or pick one from the gallery, and get its path back through TakeResultListener. */
public interface TakePhoto {

    /** Starts the camera, which writes the picture to outPutUri. */
    void onPickFromCapture(Uri outPutUri);

    /** Starts the gallery picker. */
    void onPickFromGallery();

    /** Compresses every later result with config. showCompressDialog is ignored: no dialog is shown. */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void setTakePhotoOptions(TakePhotoOptions options);

    /** Takes back what onSaveInstanceState kept, when the activity is recreated (null otherwise). */
    void onCreate(Bundle savedInstanceState);

    /** Keeps the camera's output uri and the compress and photo options across a recreation. */
    void onSaveInstanceState(Bundle outState);

    /** Must receive the activity's results; results for other request codes are ignored. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
