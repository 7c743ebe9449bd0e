/*
 * Plain mutable bean with four independent fields: a permission string, two text strings and a
 * necessary flag, each with its own getter and setter. Nothing is validated, so every string may
 * stay null, and the flag is false until it is set.
 */
package com.velvonex.sdk.permission.entity;

public class PermissionParam {
    private String permission;
    private String deniedText;
    private boolean necessary;
    private String necessaryText;

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getDeniedText() {
        return deniedText;
    }

    public void setDeniedText(String deniedText) {
        this.deniedText = deniedText;
    }

    public boolean isNecessary() {
        return necessary;
    }

    public void setNecessary(boolean necessary) {
        this.necessary = necessary;
    }

    public String getNecessaryText() {
        return necessaryText;
    }

    public void setNecessaryText(String necessaryText) {
        this.necessaryText = necessaryText;
    }
}
