/*
 * Holds one order from the game and turns it into the JSON that VelvonexSDK.pay posts to the SDK
 * server. Each setter stores its string as given. toJson maps the fields to the server's names,
 * sending the game's orderId as cp_order_id, and adds the role fields only when a RoleInfo is set.
 */
package com.velvonex.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class PayInfo implements Serializable {
    private String productDescribe;
    /**
     * Sent as product_id, and also the product id passed to the store purchase.
     */
    private String velvonexProductId;
    private String productName;
    private String orderId;
    private String rate;
    private String notifyUrl;
    private String amount;
    private String count;
    private String currencyCode;
    private RoleInfo roleInfo;

    public void setProductDescribe(String productDescribe) {
        this.productDescribe = productDescribe;
    }

    public String getVelvonexProductId() {
        return velvonexProductId;
    }

    public void setVelvonexProductId(String velvonexProductId) {
        this.velvonexProductId = velvonexProductId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    /** The order as the SDK server takes it. */
    public JSONObject toJson() throws JSONException {
        // Unset fields drop out, since JSONObject.put with null removes the key; for example, with
        // no notifyUrl set the body has no notify_url.
        JSONObject o = new JSONObject()
                .put("product_id", velvonexProductId).put("product_name", productName)
                .put("product_desc", productDescribe).put("amount", amount).put("rate", rate)
                .put("currency", currencyCode).put("count", count)
                .put("cp_order_id", orderId).put("notify_url", notifyUrl);
        // Without a RoleInfo, none of the five role and server keys are sent.
        if (roleInfo != null) {
            o.put("role_id", roleInfo.roleId).put("role_name", roleInfo.roleName)
                    .put("role_level", roleInfo.roleLevel).put("server_id", roleInfo.serverId)
                    .put("server_name", roleInfo.serverName);
        }
        return o;
    }
}
