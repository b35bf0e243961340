/*
 * A Result whose data is a Normal, so a reply carries both the outer int res and an inner String
 * res.
 */
package com.zu.caeexpo.bll.entity;

public class NormalResult extends Result<Normal> {
}
