/*
 * Stand-in for the update-service SDK's UpdateResponse, written from its callers: the details of
 * an update; the stand-in agent never has one.
 */
package com.umeng.update;

public class UpdateResponse {
}
