package com.solrenor;

import androidx.core.text.HtmlCompat;

/**
 * The configured titles may carry HTML character codes ("&#233;", "&aacute;"); this turns them
 * into plain text for the tabs.
 */
public class EncodingHelper {

    public static String fromHtmlCodes(String text) {
        if (text == null) {
            return null;
        }
        return HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
    }
}
