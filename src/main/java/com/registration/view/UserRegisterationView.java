/*
 * Vertical, horizontally centred LinearLayout that builds one wrap-content sign-in button in code.
 * A listener given to setOnSignInClickListener goes to that button, and
 * SocialSignInActivity.bindRegistrationView uses this to start sign-in.
 */
package com.registration.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import pocket.freemobilerecharge.R;

/**
 * Holds the sign-in button of the login screen; SocialSignInActivity.bindRegistrationView wires it.
 */
public class UserRegisterationView extends LinearLayout {
    private Button signInButton;

    public UserRegisterationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        signInButton = new Button(context);
        // A fixed id lets findViewById locate the button from the activity.
        signInButton.setId(R.id.buttonGoogleSignIn);
        signInButton.setText(R.string.sign_in_google);
        addView(signInButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces any earlier listener, since the button holds only one.
     */
    public void setOnSignInClickListener(View.OnClickListener listener) {
        signInButton.setOnClickListener(listener);
    }
}
