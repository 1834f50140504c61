package com.obtador.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obtador.R;

/**
 * Share intents for the app itself and for single items; each is offered through a chooser.
 */
public class ShareUtils {

    private static final String TEXT_PLAIN = "text/plain";
    /**
     * message/rfc822 narrows the chooser to apps that handle mail messages, unlike text/plain.
     */
    private static final String EMAIL_TYPE = "message/rfc822";

    /**
     * The app's "find out more" line followed by its store link.
     */
    public static String buildSharedText(Context context) {
        return context.getString(R.string.app_share_text_more) + "\n"
                + context.getString(R.string.google_play_link);
    }

    public static void shareAppWithEmail(Context context) {
        shareWithEmail(context, context.getString(R.string.app_name), buildSharedText(context));
    }

    public static void shareAppWithTwitter(Context context) {
        shareWithTwitter(context, buildSharedText(context));
    }

    public static void shareAppWithFacebook(Context context) {
        send(context, TEXT_PLAIN, context.getString(R.string.app_name), buildSharedText(context),
                "Share via Facebook");
    }

    public static void shareWithEmail(Context context, String subject, String text) {
        send(context, EMAIL_TYPE, subject, text, "Share via e-mail");
    }

    /**
     * The caption is shared as text with the link on its own line; the picture URL is not sent,
     * as a plain text share carries no remote image.
     */
    public static void shareWithFacebook(Context context, String title, String link, String caption,
            String picture) {
        // An empty or null link gives the caption alone, with no trailing line break.
        String text = TextUtils.isEmpty(link) ? caption : caption + "\n" + link;
        send(context, TEXT_PLAIN, title, text, "Share via Facebook");
    }

    public static void shareWithTwitter(Context context, String text) {
        // A null subject leaves EXTRA_SUBJECT out, so the post is only the text.
        send(context, TEXT_PLAIN, null, text, "Share via Twitter");
    }

    /**
     * Opens a new message with the text as its body and no recipient.
     */
    public static void shareWithSms(Context context, String text) {
        // With SENDTO, only apps for the smsto: scheme are offered; sms_body is the extra they
        // read as the message text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        context.startActivity(Intent.createChooser(intent, "Share via SMS"));
    }

    private static void send(Context context, String type, String subject, String text,
            String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        // A null subject is left out rather than sent as an empty extra.
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser shows the list even when the user has set a default app; if no app
        // matches, it shows an empty chooser rather than throwing.
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
