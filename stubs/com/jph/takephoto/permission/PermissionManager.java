package com.jph.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for TakePhoto's PermissionManager (the library is not served by any registry):
 * onPickFromCapture needs CAMERA and WRITE_EXTERNAL_STORAGE, onPickFromGallery needs
 * WRITE_EXTERNAL_STORAGE, other TakePhoto methods need nothing. Missing permissions are requested
 * with REQUEST_PERMISSIONS, and a call parked meanwhile is replayed once they are granted.
 */
public class PermissionManager {
    private static final int REQUEST_PERMISSIONS = 0x3003;

    /**
     * TakePhoto's enum also has ONLY_CAMERA_DENIED and ONLY_STORAGE_DENIED, while this stub
     * reports any refusal as DENIED.
     */
    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED
    }

    /** GRANTED or NOT_NEED when the method may run now; WAIT after requesting what is missing. */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        String[] needed;
        if ("onPickFromCapture".equals(method.getName())) {
            needed = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if ("onPickFromGallery".equals(method.getName())) {
            needed = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            return TPermissionType.NOT_NEED;
        }
        if (Build.VERSION.SDK_INT < 23) {
            return TPermissionType.GRANTED;
        }
        Activity activity = contextWrap.getActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
        return TPermissionType.WAIT;
    }

    /** NOT_NEED for request codes that are not this class's own. */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return TPermissionType.NOT_NEED;
        }
        if (grantResults == null || grantResults.length == 0) {
            return TPermissionType.DENIED; // the request was interrupted
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return TPermissionType.GRANTED;
    }

    /**
     * GRANTED replays the parked call through its proxy, which checks again and now lets it through;
     * DENIED reports takeFail(null, "没有权限"); anything else does nothing.
     */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        if (type == TPermissionType.GRANTED) {
            if (invokeParam == null) {
                return;
            }
            try {
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        } else if (type == TPermissionType.DENIED) {
            listener.takeFail(null, "没有权限");
        }
    }
}
