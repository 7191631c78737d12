// Stand-in for org.litepal.LitePal, which no registry here serves: keeps the context.
package org.litepal;

import android.content.Context;

public final class LitePal {

    private static Context context;

    public static void initialize(Context c) {
        context = c;
    }
}
