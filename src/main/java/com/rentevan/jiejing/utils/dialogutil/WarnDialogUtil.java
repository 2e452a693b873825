/*
 * Shows one of two non-cancelable dialogs. showWarn offers a close button or a jump to
 * VipActivity, and showWarnqx reports the user's choice to the host through CallListener. Each
 * call stores the new Dialog in a field but gives its handlers a final local copy to dismiss.
 */
package com.rentevan.jiejing.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.activity.VipActivity;

/**
 * warn dialog
 */
public class WarnDialogUtil {
    private Activity activity;
    private Dialog dialog;
    /**
     * Must be set before a showWarnqx button is tapped, since it is called without a null check.
     */
    private CallListener callListener;

    public interface CallListener {
        void onExit();

        void onInit();
    }

    public WarnDialogUtil(Activity activity) {
        this.activity = activity;
    }

    public void setCallListener(CallListener callListener) {
        this.callListener = callListener;
    }

    public void showWarn() {
        // Each call builds a new Dialog; its handlers close that one, even after a later call.
        final Dialog dialog = this.dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_warn_lay, null);
        TextView close_tv = view.findViewById(R.id.close_tv);
        TextView huiyuan_tv = view.findViewById(R.id.huiyuan_tv);

        close_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        huiyuan_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VipActivity is launched from the stored activity before this dialog closes.
                Intent intent = new Intent(activity, VipActivity.class);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });

        // Back and outside taps are ignored, so the two buttons are the only way to close the
        // dialog.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Permission warning: exit calls onExit(), ask again calls onInit(); both dismiss it.
     */
    public void showWarnqx() {
        final Dialog dialog = this.dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_warnqx_lay, null);
        view.findViewById(R.id.exit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when the host's onExit runs.
                dialog.dismiss();
                callListener.onExit();
            }
        });
        view.findViewById(R.id.again_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A host that reacts to onInit by calling showWarnqx again gets a new dialog, and
                // this one is already dismissed.
                callListener.onInit();
            }
        });
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }
}
