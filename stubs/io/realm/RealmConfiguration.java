// Stand-in for Realm's RealmConfiguration: names the app asset that holds the database.
package io.realm;

public final class RealmConfiguration {
    final String assetName;

    private RealmConfiguration(String assetName) {
        this.assetName = assetName;
    }

    public static final class Builder {
        private String assetName;

        public Builder a(String assetName) {
            this.assetName = assetName;
            return this;
        }

        public RealmConfiguration a() {
            return new RealmConfiguration(assetName);
        }
    }
}
