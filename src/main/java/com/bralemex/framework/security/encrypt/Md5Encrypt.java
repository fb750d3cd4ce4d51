/*
 * Hashes the string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters; null input
 * throws.
 */
package com.bralemex.framework.security.encrypt;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

/**
 * MD5加密：UTF-8字节的MD5十六进制串
 */
public class Md5Encrypt implements IEncrypt
{
    @Override
    public String encrypt(String str)
    {
        return DigestUtils.md5DigestAsHex(str.getBytes(StandardCharsets.UTF_8)) ;
    }
}
