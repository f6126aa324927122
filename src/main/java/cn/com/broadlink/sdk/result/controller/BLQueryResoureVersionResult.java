/*
 * Holds a resource version list that starts empty; callers add to it in place through the getter.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

import java.util.ArrayList;
import java.util.List;

public class BLQueryResoureVersionResult extends BLBaseResult {
	private List<BLResourceVersion> versions = new ArrayList<BLResourceVersion>();

	public List<BLResourceVersion> getVersions() {
		return versions;
	}
}
