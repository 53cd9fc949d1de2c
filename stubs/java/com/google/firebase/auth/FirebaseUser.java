// Stand-in for the Firebase Auth SDK's user: a Google account on the device, named by its email.
package com.google.firebase.auth;

import android.net.Uri;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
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
        return UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /** Accounts on the device carry no phone number. */
    public String getPhoneNumber() {
        return null;
    }

    /** The avatar address derived from the email (Gravatar's MD5 scheme). */
    public Uri getPhotoUrl() {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5")
                    .digest(email.trim().toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
            return Uri.parse("https://www.gravatar.com/avatar/" + String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
