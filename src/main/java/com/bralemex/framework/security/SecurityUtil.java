package com.bralemex.framework.security;

public class SecurityUtil
{
    /**
     * 拼装加密标签
     * @param encrypt 加密类型
     * @param mask 掩码
     * @return
     */
    public static String getEncryptStr(String encrypt,String mask){
        // For example, encrypt "MD5" with mask "x" gives "MD5(x)".
        StringBuffer str = new StringBuffer(encrypt).append("(").append(mask).append(")") ;
        return str.toString() ;
    }
}
