package com.mirezo.simcontactsmanager.model;

/**
 * Which contact fields are supported, plus a label. equals and hashCode compare only the six
 * flags; the label takes no part.
 */
public final class SupportedColumns {
    private boolean efidSupported;
    private boolean emailSupported;
    private String label;
    private boolean nameSupported;
    private boolean phoneSupported;
    private boolean indexSupported;
    private boolean anrSupported;
    
    public SupportedColumns() {
        // Mask 63 sets all six bits, so every argument is replaced: name and phone true, the other
        // four false.
        this(false, false, false, false, false, false, 63);
    }
    
    // Each set bit in n replaces the matching argument with its default value
    public SupportedColumns(boolean bl, boolean bl2, boolean bl3, boolean bl4, boolean bl5, boolean bl6, int n) {
        // Bits 1 and 2 default to true, bits 4 to 32 to false. Example: n = 3 forces name and
        // phone true and keeps the other four as passed.
        if ((n & 1) != 0) bl = true;
        if ((n & 2) != 0) bl2 = true;
        if ((n & 4) != 0) bl3 = false;
        if ((n & 8) != 0) bl4 = false;
        if ((n & 16) != 0) bl5 = false;
        if ((n & 32) != 0) bl6 = false;
        this.nameSupported = bl;
        this.phoneSupported = bl2;
        this.emailSupported = bl3;
        this.efidSupported = bl4;
        this.indexSupported = bl5;
        this.anrSupported = bl6;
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
        // The same instance is equal at once; other types never are.
        if (this != colObj) {
            if (colObj instanceof SupportedColumns) {

                if (this.nameSupported == ((SupportedColumns)colObj).nameSupported &&
                        this.phoneSupported == ((SupportedColumns)colObj).phoneSupported &&
                        this.emailSupported == ((SupportedColumns)colObj).emailSupported &&
                        this.efidSupported == ((SupportedColumns)colObj).efidSupported &&
                        this.indexSupported == ((SupportedColumns)colObj).indexSupported &&
                        this.anrSupported == ((SupportedColumns)colObj).anrSupported) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }
    
    public final void setLabel(String colLabel) {
        this.label = colLabel;
    }
    
    @Override
    public int hashCode() {
        int n = this.nameSupported ? 1 : 0;
        int n2 = this.phoneSupported ? 1 : 0;
        int n3 = this.emailSupported ? 1 : 0;
        int n4 = this.efidSupported ? 1 : 0;
        int n5 = this.indexSupported ? 1 : 0;
        int n6 = this.anrSupported ? 1 : 0;
        // Base-31 over the six flags, matching equals. Example: only anr set gives 1, only name
        // set gives 31^5 = 28629151.
        return ((((n * 31 + n2) * 31 + n3) * 31 + n4) * 31 + n5) * 31 + n6;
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
    
    public final void setPhoneSupported(boolean nSupport) {
        this.phoneSupported = nSupport;
    }
    
    @Override
    public String toString() {
        // Flags in constructor order, then the label, joined by " | "; a null label prints as
        // "null".
        return "" + this.nameSupported + " | " + this.phoneSupported + " | " + this.emailSupported + " | " + this.efidSupported + " | " + this.indexSupported + " | " + this.anrSupported + " | " + this.label;
    }
}
