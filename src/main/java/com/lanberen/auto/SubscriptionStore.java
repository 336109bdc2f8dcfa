/*
 * Stores one subscribed flag in the activity's private preferences; it reads as false until it is
 * first set.
 */
package com.lanberen.auto;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class SubscriptionStore {
  private final String subscribedKey;
  private final SharedPreferences preferences;

  public final void setIsSubscribed(boolean subscribed) {
    // apply writes to disk in the background, but isSubscribed sees the new value at once from
    // memory.
    preferences.edit().putBoolean(subscribedKey, subscribed).apply();
  }

  public final boolean isSubscribed() {
    return this.preferences.getBoolean(this.subscribedKey, false);
  }

  public SubscriptionStore(Activity activity) {
    super();
    this.subscribedKey = "subscribed";
    // getPreferences is scoped to this activity, so another activity will not see this flag.
    this.preferences = activity.getPreferences(Context.MODE_PRIVATE);
  }
}
