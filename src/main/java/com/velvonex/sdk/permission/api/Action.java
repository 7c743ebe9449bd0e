/*
 * Callback given a result code plus the requested permissions, split into granted and denied
 * lists.
 */
package com.velvonex.sdk.permission.api;

import com.velvonex.sdk.permission.entity.PermissionParam;

import java.util.List;

public interface Action {
    void onAction(int code, List<PermissionParam> granted, List<PermissionParam> denied);
}
