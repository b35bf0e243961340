/*
 * A Result whose data is an SMSIdentiyingCode with its id and xml.
 */
package com.zu.caeexpo.bll.entity;

public class SMSIdentiyingCodeResult extends Result<SMSIdentiyingCode> {
}
