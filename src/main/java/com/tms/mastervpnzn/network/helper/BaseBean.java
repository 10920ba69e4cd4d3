/*
 * Empty base type, used as the upper bound for OkGoHttp's type parameter.
 */
package com.tms.mastervpnzn.network.helper;

public class BaseBean {
}
