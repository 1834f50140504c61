package com.obtador.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Patterns;

import com.obtador.models.AddressModel;
import com.obtador.models.CompanyEventModel;
import com.obtador.models.EventModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Text building for URLs, dates, phone numbers and the detail screens.
 */
public class StringUtils {

    /**
     * Lower-case keys in display order. makeWorkingHoursString looks these up as they stand, so
     * the hours map must use lower-case English day names.
     */
    private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday",
            "saturday", "sunday"};

    /**
     * Joins a base URL and a file name with one "/".
     */
    public static String makeUrlString(String base, String file) {
        // file is expected without a leading slash: "a/" + "b" and "a" + "b" both give "a/b".
        if (base.endsWith("/")) {
            return base + file;
        }
        return base + "/" + file;
    }

    /**
     * Date and time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String makeDateString(Date date) {
        // A new formatter on each call, as SimpleDateFormat is not thread-safe; Locale.US keeps
        // ASCII digits in every device language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /**
     * Upper-cases the first letter of every word: "main street" gives "Main Street".
     */
    public static String capitalizeString(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : c);
            // Only whitespace starts a word, so "o'neil-smith" gives "O'neil-smith", and other
            // letters keep their case: "ABC def" gives "ABC Def".
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /**
     * Groups a 10-digit number as 555-123-4567 and a 7-digit one as 123-4567; other text is
     * returned unchanged.
     */
    public static String insertDashes(String phone) {
        // Non-digits are dropped first, so "(555) 123.4567" gives 555-123-4567; a leading 1 makes
        // 11 digits, and the input comes back unchanged.
        String digits = phone.replaceAll("\\D", "");
        if (digits.length() == 10) {
            return digits.substring(0, 3) + "-" + digits.substring(3, 6) + "-" + digits.substring(6);
        }
        if (digits.length() == 7) {
            return digits.substring(0, 3) + "-" + digits.substring(3);
        }
        return phone;
    }

    /**
     * Shows a 10-digit number as (555) 123-4567; null gives "" and other text is only trimmed.
     */
    public static String reformatPhoneNumber(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.replaceAll("\\D", "");
        // The same digit rule as insertDashes applies, e.g. "555.123.4567" gives (555) 123-4567.
        if (digits.length() == 10) {
            return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
        }
        return phone.trim();
    }

    /**
     * Name shown for a review or comment author; an empty name shows as "Anonymous".
     */
    public static String makeUserName(String name) {
        // A name made only of blanks counts as empty too.
        if (name == null || name.trim().length() == 0) {
            return "Anonymous";
        }
        return name.trim();
    }

    /**
     * Title of a review dialog, e.g. "Review by bob".
     */
    public static String makeReviewUsername(Context context, String name) {
        return "Review by " + makeUserName(name);
    }

    /**
     * Title of a comment dialog, e.g. "Comment by bob".
     */
    public static String makeCommentUsername(Context context, String name) {
        return "Comment by " + makeUserName(name);
    }

    public static boolean isEmail(String text) {
        return Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }

    /**
     * "street, city", leaving out an empty part.
     */
    public static String makeAddressString(AddressModel address) {
        // A null or empty street gives just the city, with no leading ", ".
        StringBuilder builder = new StringBuilder();
        appendPart(builder, address.getStreet(), ", ");
        appendPart(builder, address.getCity(), ", ");
        return builder.toString();
    }

    public static CharSequence makeUnderlined(String text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        return spannable;
    }

    /**
     * One line per day present, Monday first: "Monday: 09:00 AM - 05:00 PM", joined with "\n".
     */
    public static String makeWorkingHoursString(Map<String, String> hours) {
        StringBuilder builder = new StringBuilder();
        for (String day : DAYS) {
            String time = hours.get(day);
            // A day missing from the map is skipped without leaving a blank line; its value, e.g.
            // "Closed", is shown as given.
            if (time != null) {
                appendPart(builder, capitalizeString(day) + ": " + time, "\n");
            }
        }
        return builder.toString();
    }

    public static String makePercents(int percents) {
        return percents + "%";
    }

    /**
     * Start, end and venue lines followed by the description; empty parts are left out.
     */
    public static String makeEventInfo(EventModel event, Context context) {
        StringBuilder builder = new StringBuilder();
        appendLabelled(builder, "Starts: ", event.getStartTime());
        appendLabelled(builder, "Ends: ", event.getStopTime());
        appendLabelled(builder, "Address: ", event.getAddress());
        // The description is set off from the labelled lines by a blank line, or starts the text
        // when they are all empty.
        appendPart(builder, event.getDescription(), "\n\n");
        return builder.toString();
    }

    /**
     * From, to and venue lines followed by the event text; empty parts are left out.
     */
    public static String makeCompanyEventInfo(CompanyEventModel event, Context context) {
        StringBuilder builder = new StringBuilder();
        appendLabelled(builder, "From: ", event.getFromDate());
        appendLabelled(builder, "To: ", event.getToDate());
        appendLabelled(builder, "Venue: ", event.getVenue());
        appendPart(builder, event.getText(), "\n\n");
        return builder.toString();
    }

    private static void appendLabelled(StringBuilder builder, String label, String value) {
        // A null or empty value drops its label too, so there is never an "Ends: " line with
        // nothing after it.
        if (!TextUtils.isEmpty(value)) {
            appendPart(builder, label + value, "\n");
        }
    }

    private static void appendPart(StringBuilder builder, String part, String separator) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        // The separator goes only between parts, never first or last: "a", "", "b" with ", " gives
        // "a, b".
        if (builder.length() > 0) {
            builder.append(separator);
        }
        builder.append(part);
    }
}
