/*
 * A role holding only the id it was built with, such as a user_role.role_id value.
 */
package com.bralemex.framework.security.model;

public class SecurityRole implements ISecurityRole
{
    private String id ;
    
    public SecurityRole(String id)
    {
        this.id = id;
    }

    @Override
    public String getId()
    {
        return id;
    }
}
