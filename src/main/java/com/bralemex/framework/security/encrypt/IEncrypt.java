/*
 * Turns a password into the form SecurityUserService.login compares with the stored value.
 */
package com.bralemex.framework.security.encrypt;

public interface IEncrypt
{
    public String encrypt(String str) ;
}
