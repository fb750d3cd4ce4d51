/*
 * An empty group type; SecurityUserService.getUserGroup returns null for every user.
 */
package com.bralemex.framework.privilege.model;

public interface IGroup
{
}
