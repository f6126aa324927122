package cn.com.broadlink.sdk.result.controller;

public class BLSubDevListResult extends cn.com.broadlink.sdk.result.controller.BLSubdevResult {

	private BLSubDevListInfo info;

	/**
	 * @return {@link #info}
	 */
	public BLSubDevListInfo getInfo() {
		return info;
	}

	/**
	 * @param info 要设置的 info
	 */
	public void setInfo(BLSubDevListInfo info) {
		this.info = info;
	}

}
