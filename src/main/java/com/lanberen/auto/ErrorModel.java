/*
 * Holds one Realm-stored error entry: a code, a flag for whether to send it, and English, Russian
 * and Serbian texts. Constructors store values through the a–d setters, and the public getters
 * read them back through f–j rather than from the fields.
 */
package com.lanberen.auto;

import io.realm.RealmObject;
import io.realm.ac;
import io.realm.internal.RealmObjectProxy;

public class ErrorModel extends RealmObject implements ac {

    private String errorCode;

    private boolean sendError;

    private String english;

    private String russian;

    private String serbian;

    /**
     * Empty strings and false are the defaults for an entry built with no arguments.
     */
    public ErrorModel() {
        this("", false, "", "", "");
        if (this instanceof RealmObjectProxy)
            ((RealmObjectProxy) this).realm$injectObjectContext();
    }

    public ErrorModel(String errorCode, boolean sendError, String en, String ru, String sr) {
        super();
        // This runs before the setters, so a proxy subclass has its object context before any
        // value is written.
        if (this instanceof RealmObjectProxy)
            ((RealmObjectProxy) this).realm$injectObjectContext();
        // a is overloaded: the String version sets the code and the boolean version sets the send
        // flag.
        a(errorCode);
        a(sendError);
        b(en);
        c(ru);
        d(sr);
    }

    public final String getErrorCode() {
        return f();
    }


    public final boolean isSendError() {
        return g();
    }

    public final String getEnglish() {
        return h();
    }

    public final String getRussian() {
        return i();
    }

    public final String getSerbian() {
        return j();
    }

    @Override
    public void a(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void a(boolean sendError) {
        this.sendError = sendError;
    }

    @Override
    public void b(String english) {
        this.english = english;
    }

    @Override
    public void c(String russian) {
        this.russian = russian;
    }

    @Override
    public void d(String serbian) {
        this.serbian = serbian;
    }

    @Override
    public String f() {
        return errorCode;
    }

    @Override
    public boolean g() {
        return sendError;
    }

    @Override
    public String h() {
        return english;
    }

    @Override
    public String i() {
        return russian;
    }

    @Override
    public String j() {
        return serbian;
    }
}
