package com.alterio.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alterio.R;
import com.alterio.models.ShareData;

/**
 * Opens the system share sheet for the texts and links the server returns for a card.
 */
public class ShareHelper {

    /**
     * Shares text followed by url as plain text. Works with an application context too.
     */
    public static void shareCard(Context context, String text, String url) {
        String content = TextUtils.isEmpty(url) ? text : (TextUtils.isEmpty(text) ? url : text + " " + url);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);

        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_with));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void shareCard(Context context, ShareData shareData) {
        shareCard(context, shareData.text, shareData.url);
    }
}
