// Stand-in for Realm's query: findAll() makes one model object from each object of the database,
// filling the model's fields by reflection.
package io.realm;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class x<T> {
    private final n realm;
    private final Class<T> modelClass;

    x(n realm, Class<T> modelClass) {
        this.realm = realm;
        this.modelClass = modelClass;
    }

    /**
     * Unlike Realm's findAll, which returns a live RealmResults, this builds a new plain list of
     * fresh objects on every call.
     */
    public List<T> findAll() {
        List<T> results = new ArrayList<>();
        try {
            for (int i = 0; i < realm.objects.length(); i++) {
                JSONObject object = realm.objects.getJSONObject(i);
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : modelClass.getDeclaredFields()) {
                    if (object.has(field.getName())) {
                        field.setAccessible(true);
                        field.set(model, object.get(field.getName()));
                    }
                }
                results.add(model);
            }
        } catch (ReflectiveOperationException | org.json.JSONException e) {
            throw new IllegalStateException("cannot read " + modelClass.getName(), e);
        }
        return results;
    }
}
