/*
 * Dialog with a single delete option. A tap dismisses it and passes the tapped view to the
 * optional listener set through setOnDisposeClickListener.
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
 * 照片的处理：删除
 */
public class ImageDisposeDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * While this is null, a tap only closes the dialog and nothing else is told.
     */
    private OnDisposeClickListener onDisposeClickListener = null;

    public interface OnDisposeClickListener {
        void onClick(View view);
    }

    public void setOnDisposeClickListener(OnDisposeClickListener onDisposeClickListener) {
        this.onDisposeClickListener = onDisposeClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_dispose, container, false);
        // Only the delete row is wired up, so the view the listener receives is always that row.
        view.findViewById(R.id.dialog_textView_delete).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (onDisposeClickListener != null) {
            onDisposeClickListener.onClick(view);
        }
    }
}
