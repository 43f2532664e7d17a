/*
 * The result of the YX SDK's init.
 */
package com.zaltedor.opensdk;

public class InitResult {
    @Override
    public String toString() {
        return "InitResult";
    }
}
