package com.cytevel.cytevel;

import android.content.Context;
import android.content.Intent;

public class SupportUtil {

    /**
     * Sends the text out as plain text through the system's chooser.
     */
    public static void share(String text, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Sent as text/plain even when the text holds HTML tags such as <b>.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Share"));
    }
}
