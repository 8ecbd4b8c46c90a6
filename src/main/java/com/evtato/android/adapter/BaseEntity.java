/*
 * Contract for entities carrying display text, a server key, a string id, a numeric row id, a
 * category id and an enabled flag; create builds one from display text and server key.
 */
package com.evtato.android.adapter;

public interface BaseEntity {

    public abstract String getUniqueId();

    public abstract String getDisplayText();

    public abstract void setDisplayText(String displayText);

    public abstract String getServerKey();

    public abstract void setServerKey(String serverKey);

    public abstract void setUniqueRowId(long id);

    public abstract long getUniqueRowId();

    public abstract String getCategoryID();

    public abstract BaseEntity create(String displayText, String serverKey);

    public abstract boolean isEnabled();

    public abstract void setEnabled(boolean isEnabled);

}
