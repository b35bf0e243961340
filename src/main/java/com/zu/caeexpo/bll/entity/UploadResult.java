/*
 * A Result whose data is an Upload with its path string.
 */
package com.zu.caeexpo.bll.entity;

public class UploadResult extends Result<Upload> {
}
