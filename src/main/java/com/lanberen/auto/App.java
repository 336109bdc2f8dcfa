/*
 * Records itself in a static field on construction, then on creation turns on vector drawables
 * from resources and sets up Realm through Monarchy. initRealm calls Monarchy.init before the
 * first getMonarchy call, so the shared Monarchy is built right after initialization. The holder
 * creates that instance lazily, once, from a Realm configuration built with "final.realm", and
 * returns the same instance on later calls.
 */
package com.lanberen.auto;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.zhuinden.monarchy.Monarchy;

import io.realm.RealmConfiguration;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class App extends Application {
  public static final Companion companion = new Companion((DefaultConstructorMarker)null);
  private static App instance;

  public App() {
    // The field is set here, in the constructor, so it is non-null before onCreate runs.
    instance = this;
  }

  private final void initRealm() {
    Monarchy.init(this);
    // The returned value is discarded; the call only forces the lazy instance to be built now, at
    // startup.
    App.MonarchyHolder.INSTANCE.getMonarchy();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    this.initRealm();
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }

  public static final class MonarchyHolder {
    // Metadata of the lazily delegated "monarchy" property
    static final KProperty[] monarchyProperties;
    public static final MonarchyHolder INSTANCE = new MonarchyHolder();
    private static final Lazy monarchyLazy;

    static {
      monarchyProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MonarchyHolder.class), "monarchy", "getMonarchy()Lcom/zhuinden/monarchy/Monarchy;"))};
      // Kotlin's lazy with no mode argument is synchronized, so the initializer runs at most once
      // even under concurrent first calls.
      monarchyLazy = LazyKt.lazy(MonarchyHolder.MonarchyInitializer.INSTANCE);
    }

    private MonarchyHolder() {
    }

    public final Monarchy getMonarchy() {
      return (Monarchy)monarchyLazy.getValue();
    }

    // Builds the Monarchy instance on first access
    static final class MonarchyInitializer extends Lambda implements Function0 {
      public static final MonarchyInitializer INSTANCE = new MonarchyInitializer();

      MonarchyInitializer() {
        super(0);
      }

      @Override
      public Object invoke() {
        return this.createMonarchy();
      }

      public final Monarchy createMonarchy() {
        return new Monarchy.Builder()
                .a(new RealmConfiguration.Builder().a("final.realm").a())
                .build();
      }
    }
  }
}
