package com.cyrovia.md5.app.home.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.md5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.invite.InviteActivity;
import app.ui.SettingsActivity;

/** The "me" tab, shown in a host as HomeActivity's pager shows it (HomeActivity itself stops at native code). */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void entriesOpenTheScreensTheyName() {
        // an installed app is signed: give the package a certificate for the tab's signature check to read
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MeFragment me = new MeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        me.getView().findViewById(R.id.rl_feedback).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        me.getView().findViewById(R.id.rl_logout).performClick();
        assertEquals(InviteActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
