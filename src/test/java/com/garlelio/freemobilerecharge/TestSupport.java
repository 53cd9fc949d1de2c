package com.garlelio.freemobilerecharge;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

/** Shared by the tests: waiting for the backend stand-in's answers, and the device's Google account. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (answers arrive on Volley's threads), or fails after 20 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within 20 s");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * LocalBroadcastManager is a process-wide singleton, so the receivers of earlier tests' applications
     * stay registered in it: drops every receiver that belongs to an application other than this test's.
     */
    public static void dropEarlierApplicationsReceivers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app);
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        for (Object receiver : new ArrayList<>(((Map<?, ?>) receivers.get(manager)).keySet())) {
            for (Field field : receiver.getClass().getDeclaredFields()) {
                if (field.getName().startsWith("this$")) {
                    field.setAccessible(true);
                    Object owner = field.get(receiver);
                    if (owner instanceof Application && owner != app) {
                        manager.unregisterReceiver((BroadcastReceiver) receiver);
                    }
                }
            }
        }
    }

    /** Puts a Google account on the device, which the sign-in stand-in signs in with. */
    public static void addGoogleAccount(String email) {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(email, "com.google"));
    }
}
