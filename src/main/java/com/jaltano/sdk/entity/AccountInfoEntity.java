/*
 * The account's verified real name and id number.
 */
package com.jaltano.sdk.entity;

public class AccountInfoEntity {
    public String real_name;
    public String real_id;
}
