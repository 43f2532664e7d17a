/*
 * A payment that a pay plugin finished: the pay SDK type that took it and the price in cents.
 */
package com.zaltedor.opensdk;

public class PayResult {
    private final int paySdkType;
    private final int price;

    public PayResult(int paySdkType, int price) {
        this.paySdkType = paySdkType;
        this.price = price;
    }

    public int getPaySdkType() {
        return paySdkType;
    }

    public int getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "PayResult{paySdkType=" + paySdkType + ", price=" + price + "}";
    }
}
