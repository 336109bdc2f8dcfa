// Stand-in for the accessor interface that Realm generates for ErrorModel.
package io.realm;

public interface ac {
    void a(String errorCode);

    void a(boolean sendError);

    void b(String english);

    void c(String russian);

    void d(String serbian);

    String f();

    boolean g();

    String h();

    String i();

    String j();
}
