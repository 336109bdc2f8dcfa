// Stand-in for Monarchy, which no registry here serves and which needs real Realm: it opens the
// stand-in database and hands query results on as LiveData.
package com.zhuinden.monarchy;

import android.content.Context;

import androidx.lifecycle.LiveData;

import io.realm.RealmConfiguration;
import io.realm.n;
import io.realm.x;

import java.util.List;

public final class Monarchy {
    private static Context context;

    private final RealmConfiguration configuration;
    private n realm;

    public interface b_2<T> {
        x<T> a(n realm);
    }

    private Monarchy(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void init(Context context) {
        Monarchy.context = context.getApplicationContext();
    }

    /** Returns a LiveData that runs the query when it is first observed. */
    public <T> LiveData<List<T>> a(final b_2<T> query) {
        return new LiveData<List<T>>() {
            @Override
            protected void onActive() {
                if (getValue() == null) {
                    if (realm == null) {
                        realm = new n(context, configuration);
                    }
                    setValue(query.a(realm).findAll());
                }
            }
        };
    }

    public RealmConfiguration b() {
        return configuration;
    }

    public static final class Builder {
        private RealmConfiguration configuration;

        public Builder a(RealmConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Monarchy build() {
            return new Monarchy(configuration);
        }
    }
}
