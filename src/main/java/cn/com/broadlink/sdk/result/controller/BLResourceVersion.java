/*
 * Empty class with no fields or methods, so it carries no data.
 */
package cn.com.broadlink.sdk.result.controller;

public class BLResourceVersion {
}
