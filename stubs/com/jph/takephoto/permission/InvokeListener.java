package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

/** Stand-in for TakePhoto's InvokeListener (the library is not served by any registry): asked by TakePhotoInvocationHandler before each call on the TakePhoto proxy; WAIT or DENIED holds the call back. */
public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
