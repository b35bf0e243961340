/*
 * A Result whose data is a bare String instead of an object.
 */
package com.zu.caeexpo.bll.entity;

public class StringResult extends Result<String> {
}
