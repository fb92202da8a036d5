/*
 * Holds six column-support flags plus a text label, with getters and setters. The seven-argument
 * constructor forces chosen flags to defaults by bitmask, and the no-argument constructor uses
 * mask 63 so name and phone start true and the rest false. equals and hashCode work from the six
 * flags; toString prints them and the label.
 */
package com.mirezo.simcontactsmanager.model;

public final class SupportedColumns {
    private boolean efidSupported;
    private boolean emailSupported;
    /**
     * Left out of equals and hashCode, so instances differing only in label are equal; null until
     * setLabel.
     */
    private String label;
    private boolean nameSupported;
    private boolean phoneSupported;
    private boolean indexSupported;
    private boolean anrSupported;
    
    public SupportedColumns() {
        // Mask 63 sets all six bits, so every argument is overridden: name and phone true, the
        // other four false.
        this(false, false, false, false, false, false, 63);
    }
    
    // Each set bit in mask replaces the matching argument with its default value
    public SupportedColumns(boolean nameSupported, boolean phoneSupported, boolean emailSupported, boolean efidSupported, boolean indexSupported, boolean anrSupported, int mask) {
        // Bits 1 and 2 default to true, bits 4 to 32 to false. Example: mask = 3 forces name and
        // phone true and keeps the other four as passed.
        if ((mask & 1) != 0) nameSupported = true;
        if ((mask & 2) != 0) phoneSupported = true;
        if ((mask & 4) != 0) emailSupported = false;
        if ((mask & 8) != 0) efidSupported = false;
        if ((mask & 16) != 0) indexSupported = false;
        if ((mask & 32) != 0) anrSupported = false;
        // Fields are assigned only after the mask step, so they hold the defaulted values, not the
        // raw arguments.
        this.nameSupported = nameSupported;
        this.phoneSupported = phoneSupported;
        this.emailSupported = emailSupported;
        this.efidSupported = efidSupported;
        this.indexSupported = indexSupported;
        this.anrSupported = anrSupported;
    }
    
    public final String getLabel() {
        return this.label;
    }
    
    public final boolean getAnrSupported() {
        return this.anrSupported;
    }
    
    public final boolean getEmailSupported() {
        return this.emailSupported;
    }
    
    public final boolean getNameSupported() {
        return this.nameSupported;
    }
    
    public final boolean getPhoneSupported() {
        return this.phoneSupported;
    }
    
    @Override
    public boolean equals(Object colObj) {
        // The same reference is equal at once; null fails the instanceof test and returns false.
        if (this != colObj) {
            if (colObj instanceof SupportedColumns) {
                SupportedColumns other = (SupportedColumns) colObj;
                // Compares the same six flags that hashCode combines, keeping equal objects'
                // hashes equal.
                if (this.nameSupported == other.nameSupported &&
                        this.phoneSupported == other.phoneSupported &&
                        this.emailSupported == other.emailSupported &&
                        this.efidSupported == other.efidSupported &&
                        this.indexSupported == other.indexSupported &&
                        this.anrSupported == other.anrSupported) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }
    
    /**
     * Changing the label leaves equals and hashCode results unchanged.
     */
    public final void setLabel(String colLabel) {
        this.label = colLabel;
    }
    
    @Override
    public int hashCode() {
        // Each flag becomes 0 or 1; with all six set the result is 29583456, well inside int
        // range.
        int name = this.nameSupported ? 1 : 0;
        int phone = this.phoneSupported ? 1 : 0;
        int email = this.emailSupported ? 1 : 0;
        int efid = this.efidSupported ? 1 : 0;
        int index = this.indexSupported ? 1 : 0;
        int anr = this.anrSupported ? 1 : 0;
        // Base-31 over the six flags, matching equals. Example: only anr set gives 1, only name
        // set gives 31^5 = 28629151.
        return ((((name * 31 + phone) * 31 + email) * 31 + efid) * 31 + index) * 31 + anr;
    }
    
    public final void setAnrSupported(boolean anrSupport) {
        this.anrSupported = anrSupport;
    }
    
    public final void setEfidSupported(boolean efidSupport) {
        this.efidSupported = efidSupport;
    }
    
    public final void setEmailSupported(boolean emailSupport) {
        this.emailSupported = emailSupport;
    }
    
    public final void setIndexSupported(boolean indexSupport) {
        this.indexSupported = indexSupport;
    }
    
    public final void setNameSupported(boolean nameSupport) {
        this.nameSupported = nameSupport;
    }
    
    public final void setPhoneSupported(boolean phoneSupport) {
        this.phoneSupported = phoneSupport;
    }
    
    @Override
    public String toString() {
        // An unset label prints as null; the no-argument instance gives true | true | false |
        // false | false | false | null.
        return "" + this.nameSupported + " | " + this.phoneSupported + " | " + this.emailSupported + " | " + this.efidSupported + " | " + this.indexSupported + " | " + this.anrSupported + " | " + this.label;
    }
}
