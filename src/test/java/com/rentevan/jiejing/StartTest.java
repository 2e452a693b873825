package com.rentevan.jiejing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.rentevan.jiejing.activity.MainActivity;
import com.rentevan.jiejing.activity.SplashActivity;
import com.rentevan.jiejing.activity.VideoLoginActivity;
import com.rentevan.jiejing.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    @Test
    public void firstStartAgreeGoesThroughSplashToLogin() throws Exception {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes_tv).performClick();
        Intent splash = waitForStart(SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Intent login = waitForStart(VideoLoginActivity.class);
        ActivityController<VideoLoginActivity> lc = Robolectric.buildActivity(VideoLoginActivity.class, login).setup();
        lc.get().findViewById(R.id.wx_cancle_tv).performClick();
        Intent main = waitForStart(MainActivity.class);
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class, main).setup();
        waitFor(() -> mc.get().findViewById(R.id.one_cityf_list) != null
                && ((androidx.recyclerview.widget.RecyclerView) mc.get().findViewById(R.id.one_cityf_list)).getAdapter() != null
                && ((androidx.recyclerview.widget.RecyclerView) mc.get().findViewById(R.id.one_cityf_list)).getAdapter().getItemCount() > 20);
        for (int i = 1; i < 5; i++) { mc.get().setCurrent(i); shadowOf(android.os.Looper.getMainLooper()).idle(); }
        mc.pause().stop().destroy();
    }
}
