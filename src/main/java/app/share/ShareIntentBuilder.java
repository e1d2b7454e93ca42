/*
 * Carries share data between the app's own source intents and the standard send intents other apps
 * receive. toIntent packs text, url, title, MIME type, file paths and URIs into custom extras;
 * buildShareIntent reads them back through the static getters and builds an ACTION_SEND or
 * ACTION_SEND_MULTIPLE intent with stream, subject and text extras. Both sides go through the same
 * key strings, so a key changed on one side must change on the other.
 */
package app.share;

import app.support.StringUtils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class ShareIntentBuilder{
    public String text;
    public String mimeType;
    public String url;
    /**
     * No setter fills these lists; toIntent leaves out each extra while its list is empty.
     */
    public ArrayList<String> filePaths;
    public ArrayList<Uri> uris;
    public String title;

    public ShareIntentBuilder() {
        filePaths =  new ArrayList<>();
        uris = new ArrayList<>();
    }

    /**
     * Expects a source made by toIntent; ShareHandler sets the target class on the result
     * afterwards.
     */
    public static Intent buildShareIntent(Intent source) {
        Intent target = new Intent();
        target.setComponent(source.getComponent());
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
        // activity.
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ArrayList<Uri> uris = resolveUris(source);
        // No streams gives a plain send, one a send with a single stream, two or more a
        // send-multiple with the list; three file paths, for example, become three file URIs.
        if (uris == null || uris.isEmpty()) {
            target.setAction(Intent.ACTION_SEND);
        } else if (uris.size() == 1) {
            target.setAction(Intent.ACTION_SEND);
            target.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            target.setAction(Intent.ACTION_SEND_MULTIPLE);
            target.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // The type comes from the source's extra, not from its intent type.
        target.setType(getMimeType(source));
        String content = getContent(source);
        String link = getUrl(source);
        String title = getTitle(source);
        if (StringUtils.isNotEmpty(title)) {
            target.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        // Text and link join with a space; with only a link the link becomes the text; with
        // neither, no text extras are added.
        if (StringUtils.isNotEmpty(content)) {
            if (StringUtils.isNotEmpty(link)) {
                content = content + " " + link;
            }
        } else {
            if (StringUtils.isNotEmpty(link)) {
                content = link;
            }
        }
        if (StringUtils.isNotEmpty(content)) {
            target.putExtra(Intent.EXTRA_TEXT, content);
            target.putExtra("Kdescription", content);
            target.putExtra("hide_if_no_img", false);
        }
        return target;
    }

    /**
     * A uri extra wins outright; file paths are converted only when it is absent, and with neither
     * an empty list comes back.
     */
    public static ArrayList<Uri> resolveUris(Intent intent) {
        ArrayList<Uri> uris = getUris(intent);
        if (uris != null) {
            return uris;
        }
        uris = new ArrayList<>();
        ArrayList<String> paths = getPaths(intent);
        if (paths == null) {
            return uris;
        }
        for (String path : paths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        return uris;
    }

    /**
     * True when either the paths or the uris hold more than one entry.
     */
    public static boolean hasMultipleItems(Intent intent) {
        ArrayList<String> paths = getPaths(intent);
        if (paths != null && paths.size() > 1) {
            return true;
        }
        ArrayList<Uri> uris = getUris(intent);
        return uris != null && uris.size() > 1;
    }

    public static ShareIntentBuilder create() {
        return new ShareIntentBuilder();
    }

    /**
     * Each getter returns null for a null intent or a missing extra.
     */
    public static ArrayList<String> getPaths(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringArrayListExtra("path");
    }

    public static ArrayList<Uri> getUris(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getParcelableArrayListExtra("uri");
    }

    public static String getContent(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("content");
    }

    public static String getMimeType(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("mine_type");
    }

    public static String getTitle(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("title");
    }

    public static String getUrl(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("url");
    }

    public Intent toIntent() {
        Intent intent = new Intent();
        // The MIME type goes into both the intent type and an extra, because buildShareIntent
        // reads only the extra.
        intent.setType(mimeType);
        intent.setAction(Intent.ACTION_SEND);
        // Null fields are still put and read back as null.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("mine_type", mimeType);
        intent.putExtra("content", text);
        if (!filePaths.isEmpty()) {
            intent.putStringArrayListExtra("path", filePaths);
        }
        if (!uris.isEmpty()) {
            intent.putParcelableArrayListExtra("uri", uris);
        }
        return intent;
    }

    public ShareIntentBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public ShareIntentBuilder setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public ShareIntentBuilder setUrl(String url) {
        this.url = url;
        return this;
    }


}
