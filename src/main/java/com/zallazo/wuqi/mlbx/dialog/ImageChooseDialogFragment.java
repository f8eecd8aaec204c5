/*
 * Dialog offering two choices, taking a photo or picking from the album. Either tap dismisses the
 * dialog and then passes the tapped view to the listener, which tells the choices apart by the
 * view's id.
 */
package com.zallazo.wuqi.mlbx.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallazo.wuqi.mlbx.R;

/**
 * 选择拍照或相册
 */
public class ImageChooseDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * This stays null until setOnChooseClickListener is called; taps made before then only close
     * the dialog.
     */
    private OnChooseClickListener onChooseClickListener = null;

    public interface OnChooseClickListener {
        void onClick(View view);
    }

    public void setOnChooseClickListener(OnChooseClickListener onChooseClickListener) {
        this.onChooseClickListener = onChooseClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_choose, container, false);
        view.findViewById(R.id.dialog_textView_take).setOnClickListener(this);
        view.findViewById(R.id.dialog_textView_album).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Dismissing first closes the dialog even when no listener is set, and before the listener
        // can open something new.
        dismiss();
        if (onChooseClickListener != null) {
            onChooseClickListener.onClick(view);
        }
    }
}
