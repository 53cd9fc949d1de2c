/*
 * Named offer kinds, each tied to the lowercase string used in JSON. fromString compares
 * case-insensitively, and after forAr makes the same comparison, it yields null for unknown or
 * null text.
 */
package com.lorvinia.rubicko.model;

public enum  OffersType {
    INSTALL("install"),
    RETENTION("retention"),
    CPR("cpr"),
    CPI("cpi"),
    CPT("cpt"),
    WEB_ACTION("web_action"),
    WEB_VIEW("web_view"),
    /**
     * The string is plural: "normal_retentions" matches, but "normal_retention" gives null.
     */
    NORMAL_RETENTION("normal_retentions"),
    ACTUAL_RETENTION("actual_retentions"),
    ACTION("action");

    private String value;

    private OffersType(String value) {
        this.value = value;
    }
    public static OffersType fromString(String text) {
        for(OffersType b: OffersType.values()) {
            if (b.getValue().equalsIgnoreCase(text)) {
                return b;
            }
        }

        return forAr(text);
    }

    private static OffersType forAr(String text) {
        for(OffersType b: OffersType.values()) {
            if (b.getValue().equalsIgnoreCase(text)) {
                return b;
            }
        }
        return null;
    }


    public String getValue() {
        return value;
    }
}
