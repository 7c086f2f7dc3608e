/*
 * A plain bean for one purchase request, with no validation; the same object comes back in
 * PayCallBack.callBack together with a result code. Unset strings stay null.
 */
package com.branefen.bean;

/**
 * One purchase the game asks for: the store product, its type, the game server and the game's
 * own data for the order.
 */
public class PayInfo {
    private String serverId;
    private String productId;
    private String productType;
    private String skuType;
    /**
     * A plain int, so an amount that was never set reads 0, not null; no unit is fixed here.
     */
    private int amount;
    private String ext;
    private String notifyUrl;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
