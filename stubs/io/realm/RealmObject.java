// Stand-in for Realm's RealmObject: Realm needs its Gradle byte-code transform and Android-only
// native code, so it can't run here. Model classes extend it; it holds nothing.
package io.realm;

public abstract class RealmObject {
}
