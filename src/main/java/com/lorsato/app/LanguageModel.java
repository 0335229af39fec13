/*
 * Holds three strings of one language choice, its name, its native name and its code, set once in
 * the constructor and only read afterwards.
 */
package com.lorsato.app;

public class LanguageModel {

    private String name;
    private String nativeName;
    private String code;

    public LanguageModel(String name, String nativeName, String code) {
        this.name = name;
        this.nativeName = nativeName;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getNativeName() {
        return nativeName;
    }

    public String getCode() {
        return code;
    }
}
