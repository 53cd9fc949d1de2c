package com.garlelio.freemobilerecharge;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pocket.freemobilerecharge.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void inflatesTheAppsLayoutFromGeneratedResources() {
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.pop_up_dialog_for_messages, null);
        assertNotNull(view.findViewById(cn.pedant.SweetAlert.R.id.title));
        assertNotNull(view.findViewById(R.id.done));
    }
}
