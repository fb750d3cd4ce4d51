/*
 * A role, known only by its id.
 */
package com.bralemex.framework.security.model;

public interface ISecurityRole
{
    public String getId() ;
}
