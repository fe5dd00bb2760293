/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.lansatro.tongkuan.modles;

public class SubjectComment {

}
