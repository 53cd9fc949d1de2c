/*
 * Holds a code, label and value for one option; only the three-argument constructor sets them, so
 * the no-argument one leaves all three null.
 */
package com.garlelio.freemobilerecharge.data;

public class OptionItem {
    public OptionItem() {
    }

    public OptionItem(String code, String label, String value) {
        this.code = code;
        this.label = label;
        this.value = value;
    }

    private String code;
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
