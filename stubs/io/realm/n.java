// Stand-in for Realm's database class: the objects are a JSON array of objects, keyed by the
// model's field names, in the app asset that the configuration names, read once.
package io.realm;

import android.content.Context;

import org.json.JSONArray;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class n {
    final JSONArray objects;

    public n(Context context, RealmConfiguration configuration) {
        try (InputStream in = context.getAssets().open(configuration.assetName)) {
            objects = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | org.json.JSONException e) {
            throw new IllegalStateException("cannot read " + configuration.assetName, e);
        }
    }

    public <T> x<T> a(Class<T> modelClass) {
        return new x<>(this, modelClass);
    }

    /** Compacts the database: the objects live in memory, so there is nothing to compact. */
    public static boolean e(RealmConfiguration configuration) {
        return true;
    }
}
