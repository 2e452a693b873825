/*
 * Shows a warning dialog that Back or an outside tap cannot dismiss. close_tv just closes it, and
 * huiyuan_tv opens VipActivity and then closes it.
 */
package com.rentevan.jiejing.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.activity.VipActivity;

public class DislikeDialog {
    private Activity activity;
    /**
     * Replaced on every showWarn call. The button handlers read this field when tapped, so they
     * close the most recently created dialog.
     */
    private Dialog dialog;
    private CallListener callListener;

    public interface CallListener {
        void onReturn();

        void onReStart();
    }

    public DislikeDialog(Activity activity) {
        this.activity = activity;
    }

    public void setCallListener(CallListener callListener) {
        this.callListener = callListener;
    }

    public void showWarn() {
        dialog = new Dialog(activity, R.style.Dialog);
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
                Intent intent = new Intent(activity, VipActivity.class);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });

        // Makes the two buttons the only way out of the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }
}
