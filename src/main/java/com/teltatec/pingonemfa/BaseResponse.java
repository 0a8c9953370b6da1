/*
 * Empty common supertype shared by the response model classes.
 */
package com.teltatec.pingonemfa;

public abstract class BaseResponse {
}
