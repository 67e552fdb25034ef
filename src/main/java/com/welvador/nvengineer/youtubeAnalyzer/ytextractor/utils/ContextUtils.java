/*
 * Keeps one process-wide Context in a static field, and uses it to put plain text on the system
 * clipboard and then show a short "Copied" toast.
 */
package com.welvador.nvengineer.youtubeAnalyzer.ytextractor.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ContextUtils {
    public static Context context = null;

    public static void init(Context c) {
        context = c;
    }

    /**
     * Requires init to have run first, because the clipboard service and the toast both come from
     * the static context. The clip label is always "clipboard".
     */
    public static void CopytoClip(String copy) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("clipboard", copy);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
    }
}
