// Stand-in for the Firebase Auth SDK's user: a Google account on the device, named by its email.
package com.google.firebase.auth;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    /** The part of the email before '@'. */
    public String getDisplayName() {
        int at = email.indexOf('@');
        return at < 0 ? email : email.substring(0, at);
    }

    /** A stable id made from the email. */
    public String getUid() {
        // A name-based UUID without dashes gives 32 hex characters, equal for equal emails.
        return UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /** Accounts on the device carry no phone number. */
    public String getPhoneNumber() {
        return null;
    }

    /** An avatar address made from the uid; no photo service is reached here, so images fall back. */
    public Uri getPhotoUrl() {
        return Uri.parse("https://photos.example/" + getUid());
    }
}
