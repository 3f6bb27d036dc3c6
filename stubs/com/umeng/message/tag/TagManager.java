package com.umeng.message.tag;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Stand-in for the Umeng push SDK (not served). There is no push server: the device's tags, kept on the device. */
public class TagManager {

    /** The outcome of a change: "ok" and how many more tags the device may take. */
    public static class Result {
        public final String status;
        public final int remain;

        Result(String status, int remain) {
            this.status = status;
            this.remain = remain;
        }

        @Override
        public String toString() {
            return "status:" + status + ", remain:" + remain;
        }
    }

    private static final int MAX_TAGS = 64;
    private static final String KEY = "tags";

    private final SharedPreferences prefs;

    public TagManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Adds the tags; refused when the device would hold more than 64. */
    public synchronized Result add(String... tags) throws Exception {
        Set<String> all = new LinkedHashSet<String>(list());
        for (String tag : tags) {
            all.add(tag);
        }
        if (all.size() > MAX_TAGS) {
            throw new Exception("a device holds at most " + MAX_TAGS + " tags");
        }
        prefs.edit().putString(KEY, android.text.TextUtils.join("\n", all)).commit();
        return new Result("ok", MAX_TAGS - all.size());
    }

    public synchronized List<String> list() throws Exception {
        List<String> tags = new ArrayList<String>();
        String stored = prefs.getString(KEY, "");
        if (!stored.isEmpty()) {
            for (String tag : stored.split("\n")) {
                tags.add(tag);
            }
        }
        return tags;
    }
}
