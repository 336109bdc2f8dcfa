// Stand-in for a toast library that no registry here serves: each call makes a plain Toast.
package a.a.a;

import android.content.Context;
import android.widget.Toast;

public final class b_2 {
    private b_2() {
    }

    public static Toast a(Context context, CharSequence text, int length) {
        return Toast.makeText(context, text, length);
    }

    public static Toast b(Context context, CharSequence text, int length) {
        return a(context, text, length);
    }

    public static Toast c(Context context, CharSequence text, int length) {
        return a(context, text, length);
    }
}
