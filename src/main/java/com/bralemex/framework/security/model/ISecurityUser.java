/*
 * A user's id, name and caption, the fields the security layer reads.
 */
package com.bralemex.framework.security.model;

public interface ISecurityUser
{
    public String getId() ;
    
    public String getName() ;
    
    public String getCaption() ;
}
