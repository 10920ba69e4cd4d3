/*
 * Declares a BaseBean subclass that adds no members of its own.
 */
package com.tms.mastervpnzn.network.helper;

public class ThirdPartyDomainBean extends BaseBean {
}
