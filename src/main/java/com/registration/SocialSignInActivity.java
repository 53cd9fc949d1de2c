package com.registration;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.registration.view.UserRegisterationView;

/**
 * Base of the screens that sign the user in with Firebase. Subclasses get the user that is
 * already signed in (or null) once the registration view is bound, and the result of a sign-in
 * started from that view.
 */
public abstract class SocialSignInActivity extends AppCompatActivity {

    /**
     * Wires the view's sign-in button, then reports the current user through onUserSignedIn.
     */
    public void bindRegistrationView(UserRegisterationView view) {
        view.setOnSignInClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        // Runs right after wiring, even when nobody is signed in, so the subclass always gets one
        // call with the current user or null.
        onUserSignedIn(FirebaseAuth.getInstance().getCurrentUser());
    }

    private void signIn() {
        // A null user counts as failure; any other result goes to onSignInSuccess.
        FirebaseUser user = FirebaseAuth.getInstance().signIn();
        if (user != null) {
            onSignInSuccess(user);
        } else {
            onAuthFailed();
        }
    }

    public void showInfoDialog(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** The user already signed in when the view was bound, or null. */
    protected abstract void onUserSignedIn(FirebaseUser user);

    /**
     * Called only after the button's sign-in, always with a non-null user.
     */
    protected abstract void onSignInSuccess(FirebaseUser user);

    /**
     * Called when the button's sign-in returns no user.
     */
    protected abstract void onAuthFailed();
}
