/*
 * Builds a referral screen that shows the user's referral link and lets them copy it or share a
 * message containing it through several apps. onCreateView inflates the layout, derives the link
 * and the message from the current user's id, and gives each share target one click listener that
 * is set on both its row and its icon. Every listener reads the referralUrl and referralMessage
 * fields assigned earlier in that same call, so both must be set before any tap can arrive. The
 * app-specific targets check for the package with isAppInstalled and, when it is missing, open its
 * store page instead. urlEncode serves only the tweet link, and analytics events are logged
 * through FlurryAgent when the screen is shown and on most taps.
 */
package com.garlelio.freemobilerecharge.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvinia.util.AppConfig;
import com.lorvinia.util.Logger;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.garlelio.freemobilerecharge.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import pocket.freemobilerecharge.R;

/**
 * Fragment with no arguments or saved state of its own; everything it shows is rebuilt from the
 * user profile each time its view is created.
 */
public class ReferralFragment extends Fragment {


    /**
     * Tappable rows, one per share target; each row and its icon button below share one listener,
     * so a tap on either starts the same share.
     */
    private RelativeLayout facebookLayout, twitterLayout, googleLayout, lineLayout, whatsappLayout,
            smsLayout, moreLayout;

    private ImageButton facebookButton, twitterButton, googleButton, lineButton, whatsappButton,
            smsButton, moreButton;
    private TextView codeText, guideText;
    /**
     * Read once when the fragment object is built and used only to choose the clipboard API in the
     * copy handler.
     */
    int sdkVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Created anew in each onCreateView and used only for its decode call on the stored user id.
     */
    private AppConfig encoder = null;

    /**
     * Null until onCreateView runs; the copy handler and the message template both read it after
     * that.
     */
    private String referralUrl = null;

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        encoder = new AppConfig();

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_referral, container, false);

        facebookLayout = (RelativeLayout) rootView.findViewById(R.id.rel_facebook);
        twitterLayout = (RelativeLayout) rootView.findViewById(com.lorvinia.rubicko.R.id.rel_twitter);
        googleLayout = (RelativeLayout) rootView.findViewById(R.id.rel_google);
        lineLayout = (RelativeLayout) rootView.findViewById(R.id.rel_line);
        whatsappLayout = (RelativeLayout) rootView.findViewById(R.id.rel_wataspp);
        smsLayout = (RelativeLayout) rootView.findViewById(R.id.rel_sms);
        moreLayout = (RelativeLayout) rootView.findViewById(R.id.rel_more);
        guideText = (TextView) rootView.findViewById(R.id.textViewGUide);
        codeText = (TextView) rootView.findViewById(R.id.text_code);
        // The referral link carries the current user's id, decoded from its stored form,
        // substituted for the {refid} placeholder; this needs a loaded user profile with an
        // account before the view is built.
        referralUrl = "http://referral.example/refer?refer={refid}".replace("{refid}",
                encoder.decode(MyApplication.getInstance().getUserProfile().getUser().getUserId()));

        // The code text acts as a button: it shows a fixed prompt, and tapping it copies the full
        // link rather than the bare user id.
        codeText.setText("Tap to copy ");
        referralMessage = getString(R.string.referral_msg);
        // The share message is built from a resource template by two replacements: {code} takes
        // the decoded user id and {refurl} takes the full link built above, so the link must be
        // set before this step.
        referralMessage = referralMessage.replace("{code}",
                encoder.decode(MyApplication.getInstance().getUserProfile().getUser().getUserId()));
        referralMessage = referralMessage.replace("{refurl}", referralUrl);
        guideText.setText(getString(R.string.ref_guide));

        facebookButton = (ImageButton) rootView.findViewById(R.id.btn_facebook);
        twitterButton = (ImageButton) rootView.findViewById(R.id.btn_twitter);
        googleButton = (ImageButton) rootView.findViewById(R.id.btn_google);
        lineButton = (ImageButton) rootView.findViewById(R.id.btn_line);
        whatsappButton = (ImageButton) rootView.findViewById(R.id.btn_wataspp);
        smsButton = (ImageButton) rootView.findViewById(R.id.btn_sms);
        moreButton = (ImageButton) rootView.findViewById(R.id.btn_more);
        // Copies referralUrl to the clipboard and shows a confirmation toast; an empty link skips
        // both, so nothing is copied or shown.
        codeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("copy_referral_link");
                String text = referralUrl;
                if (text.length() != 0) {

                    // Devices before Honeycomb only offer the text-only clipboard
                    if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(text);
                        Toast.makeText(FacebookSdk.getApplicationContext(),
                                getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        // "Clip" is only the label attached to the clip data; the pasted content
                        // is the link text itself.
                        android.content.ClipData clip = android.content.ClipData.newPlainText(
                                "Clip", text);
                        Toast.makeText(FacebookSdk.getApplicationContext(),
                                getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
                        clipboard.setPrimaryClip(clip);
                    }
                }
            }
        });

        // Marks the row with the pressed background and logs the event, then sends the message as
        // plain text straight to the Facebook app when it is installed; otherwise it shows a toast
        // and opens the app's store page.
        View.OnClickListener facebookClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                facebookLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.relative_effect));
                boolean isFbInstalled = isAppInstalled("com.facebook.katana");
                FlurryAgent.logEvent("refer_via_fb");
                if (isFbInstalled) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, referralMessage);
                    // Setting the package makes the send go straight to this app without a
                    // chooser, which is why the install check must come first.
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);

                } else {
                    Toast.makeText(getActivity(), "Facebook not Installed", Toast.LENGTH_SHORT).show();
                    // The market scheme opens the store listing for the given package id.
                    Uri uri = Uri.parse("market://details?id=com.facebook.katana");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                }

            }
        };
        // Opens a tweet composer link instead of sending the text straight to the Twitter package;
        // the installed check still decides which branch runs.
        View.OnClickListener twitterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("refer_via_twitter");
                twitterLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.relative_effect));
                boolean isTwitterInstalled = isAppInstalled("com.twitter.android");

                if (isTwitterInstalled) {
                    Intent sendIntent = new Intent();
                    sendIntent.putExtra(Intent.EXTRA_TEXT, referralMessage);
                    sendIntent.setAction(Intent.ACTION_VIEW);
                    // The whole message is URL-encoded into the text parameter, so a message such
                    // as "Join now & earn" arrives as text=Join+now+%26+earn. Because the URL is
                    // https and no package is set, any handler of that link, app or browser, may
                    // open it.
                    sendIntent.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(referralMessage)));

                    startActivity(sendIntent);
                } else {
                    Toast.makeText(getActivity(), "twitter not Installed", Toast.LENGTH_SHORT).show();
                    Uri uri = Uri.parse("market://details?id=com.twitter.android");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                }
            }
        };
        // Same installed-app-or-store pattern as the Facebook listener, aimed at the Google+
        // package.
        View.OnClickListener googleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("refer_via_google");
                googleLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.relative_effect));
                boolean isGoogleInstalled = isAppInstalled("com.google.android.apps.plus");

                if (isGoogleInstalled) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, referralMessage);
                    shareIntent.setPackage("com.google.android.apps.plus");
                    startActivity(shareIntent);
                } else {
                    Toast.makeText(getActivity(), "google+ not Installed", Toast.LENGTH_SHORT).show();
                    Uri uri = Uri.parse("market://details?id=com.google.android.apps.plus");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                }

            }
        };
        // Follows the same pattern for Line but logs no analytics event; its store link also
        // requests the English listing through hl=en.
        View.OnClickListener lineClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.relative_effect));


                boolean isLineInstalled = isAppInstalled("jp.naver.line.android");

                if (isLineInstalled) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, referralMessage);
                    intent.setType("text/plain");
                    intent.setPackage("jp.naver.line.android");
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Line not Installed", Toast.LENGTH_SHORT).show();
                    Uri uri = Uri.parse("market://details?id=jp.naver.line.android&hl=en");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                }

            }
        };
        // Same pattern for WhatsApp, sending the message text directly to its package.
        View.OnClickListener whatsappClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("refer_via_watsapp");
                whatsappLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.relative_effect));
                boolean isWhatAppInstalled = isAppInstalled("com.whatsapp");
                if (isWhatAppInstalled) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, referralMessage);
                    intent.setType("text/plain");
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                    Uri uri = Uri.parse("market://details?id=com.whatsapp");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                }
            }
        };
        // Opens the messaging app through the mms-sms content type with the message prefilled in
        // the sms_body extra; no install check is made here.
        View.OnClickListener smsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("refer_via_sms");
                smsLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.relative_effect));
                Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("sms_body", referralMessage);
                startActivity(smsIntent);

            }
        };

        // Shares the plain-text message through a system chooser titled "Share Via", so the user
        // picks any app that accepts text.
        View.OnClickListener moreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("refer_via_more");
                moreLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.relative_effect));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, referralMessage);
                startActivity(Intent.createChooser(shareIntent, "Share Via"));
            }
        };
        // Each row and its icon receive the same listener instance, so either one triggers the
        // single share behaviour defined for that target.
        facebookLayout.setOnClickListener(facebookClickListener);
        facebookButton.setOnClickListener(facebookClickListener);
        twitterLayout.setOnClickListener(twitterClickListener);
        twitterButton.setOnClickListener(twitterClickListener);
        googleLayout.setOnClickListener(googleClickListener);
        googleButton.setOnClickListener(googleClickListener);
        lineLayout.setOnClickListener(lineClickListener);
        lineButton.setOnClickListener(lineClickListener);
        whatsappLayout.setOnClickListener(whatsappClickListener);
        whatsappButton.setOnClickListener(whatsappClickListener);
        smsLayout.setOnClickListener(smsClickListener);
        smsButton.setOnClickListener(smsClickListener);
        moreLayout.setOnClickListener(moreClickListener);
        moreButton.setOnClickListener(moreClickListener);

        return rootView;
    }


    /**
     * Set in onCreateView from the referral_msg template and read by every share listener; it
     * stays null until the view is built.
     */
    String referralMessage;


    /**
     * Logs a screen-view event each time the view is created, so rebuilding the view later logs
     * the event again.
     */
    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        FlurryAgent.logEvent("event_referral_screen");

    }


    /**
     * Asks the package manager for the package's info: a successful lookup returns true, and
     * NameNotFoundException maps to false. It calls getActivity, so the fragment must be attached
     * when it runs.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Form-encodes text as UTF-8 for a URL query, so spaces become + and reserved characters
     * become percent escapes; for example "a b&c" gives "a+b%26c". If the encoding is rejected, it
     * logs the error and returns the empty string, which leaves the tweet text blank.
     */
    private String urlEncode(String text) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.log("tag", "UTF-8 should always be supported" + e.getLocalizedMessage());
        }
        return encoded;

    }

}
